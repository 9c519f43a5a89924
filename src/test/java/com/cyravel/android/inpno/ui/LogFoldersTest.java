/*
 * Drives the log path screen and the photo list for a user whose login name is stored under
 * "login_name". The path test writes an outdoor log, reaches the screen through the 我的 settings
 * list, and checks both the displayed folders and the picker intent. The photo test first opens an
 * empty list, then stores indoor logs linked to a floor-plan picture and checks which records
 * become list items.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.TestLogs;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The log path screen of 我的, the photo list of floor plans with their logs. */
public class LogFoldersTest extends HostTest {
    /**
     * Login name shared by both tests; it becomes a folder level in every expected log path.
     */
    private static final String PHONE = "13900000038";

    @Test
    public void logPathShowsAndOpensTheFoldersLogsAreWrittenTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", PHONE);
        // Gives the outdoor log folder a file before the screen opens; the indoor folder gets
        // none.
        TestLogs.write(Variable.DEFAULT_CSV_HEADER, Util.getOutdoorLogPath(app), "road", 0, TestLogs.roadRows());
        MainActivity main = (MainActivity) settingTab(PHONE).getActivity();
        click(row(main.getWindow().getDecorView(), R.id.lv_root, "日志路径"));
        Activity paths = next(main);
        // Each log path is the base folder, then the login name, then a 0 level; the floor-plan
        // path has neither.
        assertEquals("室外测试Log路径:\n" + Variable.FILE_DIRECTOR_LOG + "/" + PHONE + "/0", text(paths, R.id.tv_outdoor_log_path));
        assertEquals("室内测试Log路径:\n" + Variable.FILE_DIRECTOR_LOG_INDOOR + "/" + PHONE + "/0", text(paths, R.id.tv_indoor_log_path));
        assertEquals("室内测试平面图路径:\n" + Variable.FILE_DIRECTOR_PIC, text(paths, R.id.tv_pic_path));

        click(paths.findViewById(R.id.tv_open_outdoor_log));
        Intent open = shadowOf(paths).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        // The outdoor folder is handed out as a FileProvider content URI, not as a file path.
        assertEquals("content://com.cyravel.android.inpno.FileProvider/external/inpno/log/" + PHONE + "/0", open.getDataString());
        click(paths.findViewById(R.id.tv_open_indoor_log));
        // The indoor button starts no activity here, where no indoor log has been written.
        assertNull(shadowOf(paths).getNextStartedActivity());
    }

    @Test
    public void photoListShowsFloorPlansOfIndoorLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", PHONE);
        Robolectric.buildActivity(PhotoListActivity.class).setup();
        // With no indoor records yet, the list reports that there are no pictures in a toast.
        assertEquals("暂无图片信息", ShadowToast.getTextOfLatestToast());

        File plan = TestLogs.picture("floor.png");
        File log = TestLogs.write(Variable.INDOOR_CSV_HEADER, Util.getIndoorLogPath(app), "floor2_", 0, Arrays.asList(
                TestLogs.indoor(-90, 5, -10, 0.1f, 0.2f), TestLogs.indoor(-80, 9, -9, 0.3f, 0.2f)));
        TestLogs.indoorRecord(app, log, plan);
        // A second record on the same plan, whose log file is deleted right after, must not appear
        // as an item.
        File gone = TestLogs.write(Variable.INDOOR_CSV_HEADER, Util.getIndoorLogPath(app), "deleted", 0, Arrays.asList(
                TestLogs.indoor(-90, 5, -10, 0.1f, 0.2f)));
        TestLogs.indoorRecord(app, gone, plan);
        gone.delete();

        Activity photos = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        RecyclerView rv = photos.findViewById(R.id.rv_photo_list);
        // Item views and the plan thumbnail load asynchronously, so the test waits for exactly one
        // child holding a bitmap drawable. That single child also shows the deleted log's record
        // was dropped.
        waitFor(() -> rv.getChildCount() == 1
                && ((ImageView) rv.getChildAt(0).findViewById(R.id.iv_file)).getDrawable() instanceof BitmapDrawable);
        ViewGroup item = (ViewGroup) rv.getChildAt(0);
        assertEquals("floor2_.csv", text(item, R.id.tv_file_name));
        // The size text comes from the same formatter applied to the log file's byte length.
        assertEquals(com.cyravel.android.inpno.util.FileUtil.getFileSize(log.length()), text(item, R.id.tv_file_size));
        assertNotNull(text(item, R.id.tv_file_time));
    }
}
