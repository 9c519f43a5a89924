/*
 * Runs the one-key road test from the 我的 tab and checks its timer, its log and its upload.
 * RoadHost supplies an LTE cell and a location fix. The dialog then counts down five minutes while
 * writing rows to 一键测试.csv, and it closes itself once the time is up. The test server then
 * receives an upload, and its fields and copied CSV are compared with the local log. uploaded() is
 * polled until the server holds exactly one road upload whose record can be read.
 */
package com.cyravel.android.inpno.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.ui.RoadHost;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.util.Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.csv.CSVRecord;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** One-key test: the dialog with 我的 (SettingFragment) as its callback runs a timed road log and uploads it. */
public class OneKeyTestDialogTest extends RoadHost {

    @Test
    public void timedTestWritesRoadLogAndUploadsIt() throws Exception {
        SettingFragment settings = settingTab("13800000071");
        MainActivity main = (MainActivity) settings.getActivity();
        lte();
        fix(39.9, 116.4);
        // The dialog is opened only after the screen already holds a location.
        waitFor(() -> main.getLocation() != null);
        OneKeyTestDialog dialog = new OneKeyTestDialog(main, settings);
        dialog.show();
        click(dialog.findViewById(R.id.tv_start));
        // The start is taken on the looper's uptime clock, so the end can be timed against the
        // countdown exactly.
        long started = SystemClock.uptimeMillis();
        assertEquals("05:00", ((TextView) dialog.findViewById(R.id.count_down)).getText().toString());
        File log = new File(Util.getOutdoorLogPath(main), "一键测试.csv");
        waitFor(() -> rows(log).size() >= 3);
        // Advances to 299 s after the start, less whatever time has already passed, which is one
        // second before the 05:00 countdown ends. Two more seconds reach 301 s, and by then the
        // dialog has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 299000 - SystemClock.uptimeMillis()));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());

        waitFor(() -> uploaded() != null);
        File upload = uploaded();
        JsonObject fields = JsonParser.parseString(new String(Files.readAllBytes(new File(upload, "upload.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("fields");
        assertEquals("一键测试", fields.get("description").getAsString());
        assertEquals("道路", fields.get("scene").getAsString());
        assertEquals("1000", fields.get("interval").getAsString());
        assertEquals("86002", fields.get("operatorId").getAsString());
        // The uploaded CSV must match the local log byte for byte.
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(new File(upload, "一键测试.csv").toPath()));
        for (CSVRecord row : rows(log)) {
            // Each row has as many columns as the default header and holds the LTE values seeded
            // by lte().
            assertEquals(Variable.DEFAULT_CSV_HEADER.length, row.size());
            assertEquals("LTE", row.get("generation"));
            assertEquals(String.valueOf(CI), row.get("ci"));
            assertEquals("-90", row.get("rsrp"));
        }
    }

    /** The server's folder of the one road log upload, once its record is written. */
    private static File uploaded() {
        File[] uploads = new File(server.getUploadDir(), "road").listFiles();
        // No folder, or more than one, returns null so that waitFor keeps polling.
        if (uploads == null || uploads.length != 1) return null;
        try {
            // Reading the fields of upload.json throws while the file is missing, only partly
            // written, or has no fields object, and that case counts as not written yet.
            JsonParser.parseString(new String(Files.readAllBytes(new File(uploads[0], "upload.json").toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("fields").get("cities");
            return uploads[0];
        } catch (Exception notYet) {
            return null;
        }
    }
}
