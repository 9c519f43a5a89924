/*
 * Builds an indoor log folder with two CSV logs of different ages and a text file, then opens the
 * file browser on it with the csv filter. It drives the browser through its list, opens a report
 * from one row and deletes another. Through TestLogs, hall also gets a Realm record and a
 * floor-plan picture, so its row can show an image thumbnail. The stairs log has neither, and it
 * is the one deleted.
 */
package com.cyravel.android.inpno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.ui.ReportActivity;
import com.cyravel.android.inpno.util.DataParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The log file browser started with the extras FindFragment puts for indoor logs. */
public class SelectFileListTest extends HostTest {

    @Test
    public void browserListsCsvLogsOpensReportAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataParser.setColorInfo(app);
        String dir = Variable.FILE_DIRECTOR_LOG_INDOOR;
        File plan = TestLogs.picture("hall.png");
        // hall is dated 10 minutes back and stairs 1 minute back, so the newer stairs log is
        // expected in row 0 and hall in row 1.
        File hall = TestLogs.write(Variable.INDOOR_CSV_HEADER, dir, "hall_", 10, Arrays.asList(TestLogs.indoor(-90, 5, -10, 0.1f, 0.2f),
                TestLogs.indoor(-80, 9, -9, 0.3f, 0.2f), TestLogs.indoor(-70, 15, -8, 0.5f, 0.2f)));
        TestLogs.indoorRecord(app, hall, plan);
        File stairs = TestLogs.write(Variable.INDOOR_CSV_HEADER, dir, "stairs_", 1, Arrays.asList(TestLogs.indoor(-95, 5, -10, 0.1f, 0.2f),
                TestLogs.indoor(-85, 9, -9, 0.3f, 0.2f), TestLogs.indoor(-75, 15, -8, 0.5f, 0.2f)));
        // Not a CSV, so the csv filter must leave it out, which keeps the list at two rows.
        new File(dir, "notes.txt").createNewFile();

        Intent intent = new Intent(app, SelectFileListActivity.class).putExtra("localPath", dir).putExtra("fileType", "csv");
        Activity browser = Robolectric.buildActivity(SelectFileListActivity.class, intent).setup().get();
        assertEquals(View.GONE, browser.findViewById(R.id.tv_download).getVisibility());
        RecyclerView rv = browser.findViewById(R.id.rv_file_list);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("stairs_.csv", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        // Only hall has a picture record, so only its row's icon turns into a bitmap once the
        // thumbnail loads.
        waitFor(() -> ((ImageView) rv.getChildAt(1).findViewById(R.id.iv_file)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        click(rv.getChildAt(1));
        Intent report = shadowOf(browser).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ReportData data = (ReportData) report.getSerializableExtra("reportData");
        assertEquals("hall_", data.getName());
        // The highest of hall's three RSRP values, -90, -80 and -70.
        assertEquals(-70f, data.getLotusRsrp().getMax(), 0f);

        rv.getChildAt(0).performLongClick();
        // The long press shows a popup whose first entry deletes the file: one row remains, and
        // only stairs is removed from disk.
        click(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0));
        waitFor(() -> rv.getChildCount() == 1);
        assertFalse(stairs.exists());
        assertTrue(hall.exists());
    }
}
