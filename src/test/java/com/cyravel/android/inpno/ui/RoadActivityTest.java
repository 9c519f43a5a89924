/*
 * Runs one outdoor drive test end to end. It covers the start checks for Wi-Fi and a login token,
 * a logged test with map points, a full download load, a pause and resume, and the stop. It then
 * reads the CSV the test wrote, the report intent and the Realm record, so each step is checked in
 * the stored output.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.DownUpControlView;

import org.apache.commons.csv.CSVRecord;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;

/** Outdoor drive test: tab 1 → RoadActivity, from the first fix to the report and the stored record. */
public class RoadActivityTest extends RoadHost {

    @Test
    public void driveTestLogsRowsPointsReportAndRecord() throws Exception {
        String token = registerAndLogin("13800000031", "Passw0rd1");
        RoadActivity road = openRoad(token);
        View start = road.findViewById(R.id.start);

        wifi(true);
        click(start);
        // Starting while on Wi-Fi is refused with the indoor notice.
        assertEquals(road.getString(R.string.notice_wifi_indoor), ShadowToast.getTextOfLatestToast());
        wifi(false);
        // An empty token blocks the start with a login toast; the real token is put back before
        // the test starts.
        SPUtil.putString(app, "mobile_token", "");
        click(start);
        assertEquals(road.getString(R.string.toast_login_first), ShadowToast.getTextOfLatestToast());
        SPUtil.putString(app, "mobile_token", token);

        // Scene 2 is stored as 高速 in the record checked at the end.
        startTest(road, "drive1", 2);
        assertTrue(ShadowToast.showedToast("试用版仅支持测试5分钟"));
        File csv = new File(Util.getOutdoorLogPath(road), "drive1.csv");
        // Each fix moves 0.0002° of latitude, and each one adds a map point.
        for (int i = 1; i <= 3; i++) {
            fix(39.9 + i * 0.0002, 116.4);
            int moves = i;
            waitFor(() -> points(road).size() == moves);
        }

        // The download load runs whole transfers, one after another, until switched off.
        DownUpControlView load = null;
        ViewGroup icons = road.findViewById(R.id.ll_icons);
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (icons.getChildAt(i) instanceof DownUpControlView) load = (DownUpControlView) icons.getChildAt(i);
        }
        // The first child toggles the load, and confirm answers its dialog.
        click(load.getChildAt(0));
        confirm();
        File payload = new File(Variable.FILE_DIRECTOR_TEST_DOWNLOAD, "testSpeed.dat");
        // Waits for the full 50 MiB payload, 52428800 bytes, to be on disk.
        waitFor(() -> payload.length() == 50L * 1024 * 1024);
        // Then waits until the newest row logs a download rate of 0 before switching the load off.
        waitFor(() -> "0".equals(rows(csv).get(rows(csv).size() - 1).get("download_rate")));
        click(load.getChildAt(0));

        click(road.findViewById(R.id.pause_resume));
        confirm();
        // Pause and resume are recorded in whole seconds so they can be compared with log_time
        // below.
        long paused = System.currentTimeMillis() / 1000;
        fix(39.9010, 116.4);
        // A fix sent while paused must add no point, even after more than 3 s.
        waitFor(() -> System.currentTimeMillis() / 1000 > paused + 3);
        assertEquals(3, points(road).size());
        click(road.findViewById(R.id.pause_resume));
        confirm();
        long resumed = System.currentTimeMillis() / 1000;
        fix(39.9012, 116.4);
        // After resuming, the new fix adds the fourth point and at least 8 rows are logged.
        waitFor(() -> points(road).size() == 4 && rows(csv).size() >= 8);
        // All four points share one colour because every row has RSRP -90.
        assertEquals(Collections.nCopies(4, Color.parseColor("#99FF33")), points(road));

        click(road.findViewById(R.id.stop));
        confirm();
        assertTrue(start.isShown());
        List<CSVRecord> rows = rows(csv);
        SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // log_time is written in GMT+8, so it is parsed in that zone.
        logTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        List<String> times = new ArrayList<>();
        for (CSVRecord row : rows) times.add(row.get("log_time"));
        for (CSVRecord row : rows) {
            // At a 500 ms interval, no second may hold more than two rows.
            assertTrue("one row per 0.5 s", Collections.frequency(times, row.get("log_time")) <= 2);
            assertEquals(Variable.DEFAULT_CSV_HEADER.length, row.size());
            assertEquals("LTE", row.get("generation"));
            assertEquals("-90", row.get("rsrp"));
            assertEquals(String.valueOf(CI), row.get("ci"));
            long second = logTime.parse(row.get("log_time")).getTime() / 1000;
            // No row falls strictly inside the paused seconds.
            assertFalse(row.get("log_time"), second > paused && second < resumed);
        }
        // The first row predates the load, so its rate is empty.
        assertEquals("", rows.get(0).get("download_rate"));
        assertEquals(39.9012, Double.parseDouble(rows.get(rows.size() - 1).get("latitude")), 1e-5);

        Intent report = shadowOf(road).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ReportData data = (ReportData) report.getSerializableExtra("reportData");
        assertEquals("drive1", data.getName());
        // Every row's RSRP of -90 lands in the fourth bucket, (-95,-85], at index 3, so that count
        // equals the row count.
        assertEquals(rows.size(), data.getRsrps()[3]);
        OutdoorFileStateBean record = Realm.getDefaultInstance().where(OutdoorFileStateBean.class)
                .equalTo("fileName", "drive1.csv").findAll().first();
        assertEquals("drive1", record.getDesc());
        assertEquals("高速", record.getScene());
        // The 0.5 s interval chosen in startTest is kept as 500 ms.
        assertEquals(500, record.getIntervalMs());
        assertEquals(86002, record.getOperatorId());
        assertEquals(csv.length(), record.getFileSize());
        assertEquals("", SPUtil.getString(road, "road_in_process"));
    }
}
