/*
 * Rebuilds what a road test killed mid-run leaves behind: a 241-row CSV log in the outdoor log
 * folder, the road_in_process and road_freq_ms preferences, and an OutdoorFileStateBean saved in
 * Realm. It then opens RoadActivity, accepts the resume prompt and follows the same run to its
 * end. The checks are that the chronometer starts at the logged span, that a new fix is appended
 * to the same file, and that the trial limit counts the logged minutes. At the stop,
 * ReportActivity is started and the stored record keeps its scene and takes the file's final
 * length.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import io.realm.Realm;

/** A road test the app was killed in is offered again at the first fix, resumed into the same log, and its time counts. */
public class RoadResumeTest extends RoadHost {

    @Test
    public void interruptedTestResumesIntoSameLogAndKeepsItsTime() throws Exception {
        // What the killed test left: 241 rows a second apart (4 minutes), the process keys and the start record.
        SPUtil.putString(app, "login_name", "13800000051");
        // The log lives in the app's outdoor log folder, so the resume path finds it where a real
        // run would have written it.
        File csv = new File(Util.getOutdoorLogPath(app), "halted.csv");
        csv.getParentFile().mkdirs();
        // Every row has as many columns as DEFAULT_CSV_HEADER and ends in CRLF like the header, so
        // the parser sees a well-formed file.
        StringBuilder log = new StringBuilder(String.join(",", Variable.DEFAULT_CSV_HEADER)).append("\r\n");
        for (int i = 0; i < 241; i++) {
            String[] row = new String[Variable.DEFAULT_CSV_HEADER.length];
            Arrays.fill(row, "");
            // Minutes come from i / 60 and seconds from i % 60, so i = 0 gives 10:00:00 and i =
            // 240 gives 10:04:00, exactly the 04:00 the chronometer must show.
            row[0] = String.format("2024-05-01 10:%02d:%02d", i / 60, i % 60);
            row[1] = "LTE";
            // Longitude moves 0.0001 per row, so each point sits at a different place on the
            // track.
            row[2] = String.valueOf(116.4 + i * 0.0001);
            row[3] = "39.9";
            row[9] = "-100";
            row[10] = "5.0";
            row[11] = "-10";
            log.append(String.join(",", row)).append("\r\n");
        }
        Files.write(csv.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
        // The absolute path marks this file as the run in process, and the 1000 ms interval
        // matches the record's setIntervalMs.
        SPUtil.putString(app, "road_in_process", csv.getAbsolutePath());
        SPUtil.putInt(app, "road_freq_ms", 1000);
        OutdoorFileStateBean start = new OutdoorFileStateBean();
        start.setFileName("halted.csv");
        start.setDesc("halted");
        start.setIntervalMs(1000);
        start.setScene("高铁");
        start.setOperatorId(86002);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Realm writes must happen inside a transaction, and copyToRealmOrUpdate replaces any
        // record that has the same key.
        realm.copyToRealmOrUpdate(start);
        realm.commitTransaction();

        RoadActivity road = openRoad(registerAndLogin("13800000051", "Passw0rd1"));
        confirm();
        // Taken right after the prompt is accepted, this is the base for the later idle, which
        // lands 50 s after the resume however long the waits below take.
        long resumed = SystemClock.elapsedRealtime();
        assertTrue(road.findViewById(R.id.pause_resume).isShown());
        // This shows the elapsed time is restored from the log, not restarted at zero.
        assertEquals("04:00", road.mChronometer.getText().toString());
        waitFor(() -> points(road).size() == 240);
        fix(39.9002, 116.4);
        // The file must grow past the rows it was seeded with, which proves the resumed run writes
        // into halted.csv rather than a new log.
        waitFor(() -> points(road).size() == 241 && rows(csv).size() > 243);
        // Only the first seven characters are compared, so extra digits in the written latitude do
        // not fail the check.
        assertEquals("39.9002", rows(csv).get(rows(csv).size() - 1).get("latitude").substring(0, 7));

        // A trial: the 5 minutes count the resumed part too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumed + 50000 - SystemClock.elapsedRealtime()));
        // At 50 s after the resume the test time is 4:50, under the 5 minute cap, so the run goes
        // on; 15 s more makes it 5:05, and the run must have stopped.
        assertTrue(road.findViewById(R.id.pause_resume).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(road.findViewById(R.id.start).isShown());
        assertEquals(ReportActivity.class.getName(), shadowOf(road).getNextStartedActivity().getComponent().getClassName());
        // first() throws if no record matches, so a missing record fails the test here.
        OutdoorFileStateBean record = realm.where(OutdoorFileStateBean.class).equalTo("fileName", "halted.csv").findAll().first();
        assertEquals("高铁", record.getScene());
        // The record's size equals the file's length after the stop, so it was updated after the
        // last row was written.
        assertEquals(csv.length(), record.getFileSize());
    }
}
