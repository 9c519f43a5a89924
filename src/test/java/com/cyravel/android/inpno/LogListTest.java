/*
 * Exercises the log lists reached from MainActivity against a stub server that the host holds.
 * Outdoor, indoor and Wi-Fi logs are written to disk and recorded, then listed, searched, opened,
 * shared, deleted and uploaded. The app starts uploads as service intents that Robolectric only
 * records, so runUploads feeds each one to a single LogFileUploadService instance. Each file's
 * OutdoorFileStateBean row in Realm carries its upload status and is gone once the upload
 * completes. stored, uploaded and icon read that state back from Realm, from the server's upload
 * folder and from each row's icon resource.
 */
package com.cyravel.android.inpno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.server.StubServer;
import com.cyravel.android.inpno.service.LogFileUploadService;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.ui.ReportActivity;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.ringprogressbar.RingProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The log lists of 我的, their reports, share, delete and uploads through LogFileUploadService. */
public class LogListTest extends HostTest {
    /**
     * The share path checked below contains the login name and the project id, so each test's
     * distinct name gives it its own log folder.
     */
    private static final String PHONE = "13900000021", PHONE2 = "13900000022";
    /**
     * Created on the first pass through runUploads and reused after that, so every upload intent
     * in a test reaches the same service object.
     */
    private LogFileUploadService service;

    @Test
    public void outdoorListOpensSharesDeletesAndUploadsWithRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", PHONE);
        SPUtil.putInt(app, "project_id", 1); // the project that the log screens' spinner stores with no project list
        String dir = Util.getOutdoorLogPath(app);
        // road1 is recorded with status "2", the failed state, so its row shows the retry icon.
        // road2 has an empty status and shows the upload icon.
        File failed = TestLogs.write(Variable.DEFAULT_CSV_HEADER, dir, "road1", 30, TestLogs.roadRows());
        TestLogs.outdoorRecord(failed, "2");
        File fresh = TestLogs.write(Variable.DEFAULT_CSV_HEADER, dir, "road2", 5, TestLogs.roadRows());
        TestLogs.outdoorRecord(fresh, "");

        MainActivity main = (MainActivity) settingTab(PHONE).getActivity();
        click(main.findViewById(R.id.ll_outdoor_report));
        OutdoorLogActivity list = (OutdoorLogActivity) next(main);
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        waitFor(() -> rv.getChildCount() == 2);
        // road2 lists first and road1 second. The row icons tell an unsent log (upload) from a
        // failed one (sync).
        assertEquals("road2.csv", text(rv.getChildAt(0), R.id.tv_file_name));
        assertEquals(android.R.drawable.ic_menu_upload, icon(rv.getChildAt(0)));
        assertEquals(android.R.drawable.ic_popup_sync, icon(rv.getChildAt(1)));

        ((EditText) list.findViewById(R.id.et_search)).setText("road1");
        // Typing filters the rows down to the matching name, and clearing the search brings both
        // rows back.
        waitFor(() -> rv.getChildCount() == 1 && "road1.csv".equals(text(rv.getChildAt(0), R.id.tv_file_name)));
        click(list.findViewById(R.id.iv_clear));
        waitFor(() -> rv.getChildCount() == 2);

        // A row click starts ReportActivity with a serializable "reportData" extra. The started
        // intent is only recorded, so the list stays on top for the next steps.
        click(rv.getChildAt(0));
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertNotNull(report.getSerializableExtra("reportData"));

        // Sharing wraps an ACTION_SEND intent in a chooser. Its stream URI points at the CSV
        // inside the folder for the login name and the project.
        click(rv.getChildAt(0).findViewById(R.id.iv_share));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(PHONE + "/1/road2.csv"));

        // No server: the upload fails and the row offers a retry.
        int port = server.getPort();
        // The port is kept so that the restarted stub can be reached at the same address.
        server.stop();
        click(rv.getChildAt(0).findViewById(R.id.upload_state_icon));
        // After the failed upload, the row falls back to the retry icon and Realm stores status
        // "2" for the log.
        runUploads();
        waitFor(() -> icon(rv.getChildAt(0)) == android.R.drawable.ic_popup_sync);
        assertEquals("2", stored("road2.csv").getStatus());

        // The restarted stub writes into a new temporary folder, so the single upload read below
        // is the only one in it.
        server = StubServer.start(port, new File("stubs/server/data"), Files.createTempDirectory("stub-server").toFile());
        // While the server holds its reply, the row shows the upload under way with its progress.
        synchronized (server) {
            // Inside the lock, the row must show the uploading icon with its ring at 100 before
            // the block ends and the server's monitor is released.
            click(rv.getChildAt(0).findViewById(R.id.upload_state_icon));
            runUploads();
            waitFor(() -> icon(rv.getChildAt(0)) == android.R.drawable.stat_sys_upload
                    && ((RingProgressBar) rv.getChildAt(0).findViewById(R.id.rpb_progress_ring)).getProgress() == 100);
        }
        // Once the lock is released, the row ends on the done icon and road2's Realm row is
        // deleted.
        waitFor(() -> icon(rv.getChildAt(0)) == android.R.drawable.checkbox_on_background);
        assertNull(stored("road2.csv"));
        // Outdoor uploads land under a "road" folder, with one subfolder per upload that holds the
        // CSV and an upload.json.
        File upload = new File(server.getUploadDir(), "road").listFiles()[0];
        assertTrue(Arrays.equals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(new File(upload, "road2.csv").toPath())));
        String meta = new String(Files.readAllBytes(new File(upload, "upload.json").toPath()), "UTF-8");
        // meta is passed as the message, so a failing check prints the whole upload.json.
        assertTrue(meta, meta.contains("\"interval\":\"1000\"") && meta.contains("\"operatorId\":\"86002\"") && meta.contains("\"cities\":\"1101\""));

        // A long press on road1 opens a popup, and its first child is clicked. That step is
        // expected to remove both the file and its Realm row.
        rv.getChildAt(1).performLongClick();
        click(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0));
        waitFor(() -> rv.getChildCount() == 1);
        assertFalse(failed.exists());
        assertNull(stored("road1.csv"));
        // Clearing a search shows the whole list again, without the deleted log.
        ((EditText) list.findViewById(R.id.et_search)).setText("road");
        click(list.findViewById(R.id.iv_clear));
        // getItemCount reads the adapter rather than the laid-out children, so the count is right
        // even before a new layout pass.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void indoorAndWifiListsUploadLogWithFloorPlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", PHONE2);
        SPUtil.putInt(app, "project_id", 1); // the project that the log screens' spinner stores with no project list
        File plan = TestLogs.picture("plan.png");
        // One indoor log with three rows, recorded with plan.png as its floor plan.
        File indoor = TestLogs.write(Variable.INDOOR_CSV_HEADER, Util.getIndoorLogPath(app), "floor3_", 1, Arrays.asList(
                TestLogs.indoor(-90, 5, -10, 0.1f, 0.2f), TestLogs.indoor(-80, 9, -9, 0.3f, 0.2f), TestLogs.indoor(-70, 15, -8, 0.5f, 0.2f)));
        TestLogs.indoorRecord(app, indoor, plan);
        String wifiDir = Util.getWifiLogPath(app);
        // wifi_blank.png is a copy of the plan under FILE_OTHER_INFO. hall is recorded with it and
        // lists with no picture, while lobby, recorded with plan.png, shows one.
        File blank = new File(Variable.FILE_OTHER_INFO, "wifi_blank.png");
        blank.getParentFile().mkdirs();
        Files.copy(plan.toPath(), blank.toPath());
        File hall = TestLogs.write(Variable.WIFI_CSV_HEADER, wifiDir, "hall", 20, Arrays.asList(
                TestLogs.wifi("2026-01-01 10:00:00", 0.1f, 0.1f, -50), TestLogs.wifi("2026-01-01 10:00:01", 0.2f, 0.1f, -60),
                TestLogs.wifi("2026-01-01 10:00:02", 0.3f, 0.1f, -70)));
        TestLogs.wifiRecord(hall, blank);
        File lobby = TestLogs.write(Variable.WIFI_CSV_HEADER, wifiDir, "lobby", 2, Arrays.asList(
                TestLogs.wifi("2026-01-01 11:00:00", 0.1f, 0.1f, -40), TestLogs.wifi("2026-01-01 11:00:01", 0.2f, 0.1f, -45),
                TestLogs.wifi("2026-01-01 11:00:02", 0.3f, 0.1f, -80)));
        TestLogs.wifiRecord(lobby, plan);

        MainActivity main = (MainActivity) settingTab(PHONE2).getActivity();
        click(main.findViewById(R.id.ll_indoor_report));
        IndoorLogActivity indoorList = (IndoorLogActivity) next(main);
        RecyclerView rv = indoorList.findViewById(R.id.rv_file_list);
        waitFor(() -> rv.getChildCount() == 1);
        // After the upload, uploaded("indoor") expects a single upload folder that holds the CSV
        // and the floor plan besides upload.json.
        click(rv.getChildAt(0).findViewById(R.id.upload_state_icon));
        runUploads();
        waitFor(() -> icon(rv.getChildAt(0)) == android.R.drawable.checkbox_on_background);
        assertEquals(Arrays.asList("floor3_.csv", "plan.png"), uploaded("indoor"));
        click(rv.getChildAt(0).findViewById(R.id.iv_share));
        // For indoor logs, share opens a dialog with its image-share option visible.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_img).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // The indoor list is finished before the Wi-Fi list is opened from the same main activity.
        indoorList.finish();

        click(main.findViewById(R.id.ll_wifi_report));
        WifiLogActivity wifiList = (WifiLogActivity) next(main);
        RecyclerView wv = wifiList.findViewById(R.id.rv_file_list);
        waitFor(() -> wv.getChildCount() == 2);
        // lobby lists before hall, so row 0 has a picture and row 1 has none.
        assertEquals("lobby.csv", text(wv.getChildAt(0), R.id.tv_file_name));
        assertNotNull(((ImageView) wv.getChildAt(0).findViewById(R.id.iv_file)).getDrawable());
        assertNull(((ImageView) wv.getChildAt(1).findViewById(R.id.iv_file)).getDrawable());
        click(wv.getChildAt(0).findViewById(R.id.upload_state_icon));
        runUploads();
        waitFor(() -> icon(wv.getChildAt(0)) == android.R.drawable.checkbox_on_background);
        assertEquals(Arrays.asList("lobby.csv", "plan.png"), uploaded("wifi"));
    }

    @Test
    public void uploadServiceRunsThreeOfAKindAtOnceAndQueuesTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", "queue");
        List<String> waiting = new ArrayList<>();
        // Collects the file names of outdoor broadcasts whose STATUS is STATUS_TASK_START.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (intent.getIntExtra(LogFileUploadService.STATUS, -1) == LogFileUploadService.STATUS_TASK_START) {
                    waiting.add(((OutdoorFileStateBean) intent.getSerializableExtra(LogFileUploadService.DATA)).getFileName());
                }
            }
        }, new android.content.IntentFilter(LogFileUploadService.getOutdoorAction()));
        // All four uploads are started before runUploads hands any of them to the service.
        for (int i = 1; i <= 4; i++) {
            File log = TestLogs.write(Variable.DEFAULT_CSV_HEADER, Util.getOutdoorLogPath(app), "queue" + i, 0, TestLogs.roadRows());
            OutdoorFileStateBean bean = new OutdoorFileStateBean();
            bean.setFileName(log.getName());
            Bundle bundle = new Bundle();
            bundle.putSerializable(LogFileUploadService.UPLOAD_BEAN, bean);
            bundle.putString(LogFileUploadService.TYPE, LogFileUploadService.OUTDOOR);
            LogFileUploadService.startUpload(app, bundle);
        }
        runUploads();
        // Right after the service takes all four intents, the first three are at status "1" and
        // the fourth at "0", which matches three running uploads of one kind with the rest queued.
        assertEquals(Arrays.asList("1", "1", "1", "0"), Arrays.asList(stored("queue1.csv").getStatus(),
                stored("queue2.csv").getStatus(), stored("queue3.csv").getStatus(), stored("queue4.csv").getStatus()));
        waitFor(() -> stored("queue1.csv") == null && stored("queue2.csv") == null && stored("queue3.csv") == null
                && stored("queue4.csv") == null);
        // STATUS_TASK_START reaches the receiver for queue4 alone.
        assertEquals(Arrays.asList("queue4.csv"), waiting);
        List<String> sent = new ArrayList<>();
        // Each upload has its own subfolder. Gathering their names and dropping upload.json and
        // any other non-queue entries should leave exactly the four CSVs.
        for (File upload : new File(server.getUploadDir(), "road").listFiles()) sent.addAll(Arrays.asList(upload.list()));
        sent.removeIf(name -> !name.startsWith("queue"));
        java.util.Collections.sort(sent);
        assertEquals(Arrays.asList("queue1.csv", "queue2.csv", "queue3.csv", "queue4.csv"), sent);

        // A queued log whose file is gone is marked failed, so it holds no place among the three.
        OutdoorFileStateBean gone = new OutdoorFileStateBean();
        gone.setFileName("gone.csv");
        Bundle bundle = new Bundle();
        bundle.putSerializable(LogFileUploadService.UPLOAD_BEAN, gone);
        bundle.putString(LogFileUploadService.TYPE, LogFileUploadService.OUTDOOR);
        LogFileUploadService.startUpload(app, bundle);
        runUploads();
        // Status "2" is the same failed value that the refused outdoor upload got in the first
        // test.
        assertEquals("2", stored("gone.csv").getStatus());
    }

    /** The host's part: runs the upload service for what the app started (Robolectric only records it). */
    private void runUploads() {
        Intent intent;
        // getNextStartedService removes each recorded intent as it is read. The loop therefore
        // ends once all are consumed, including any recorded during the loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents for other services are consumed and skipped.
            if (!intent.getComponent().getClassName().equals(LogFileUploadService.class.getName())) continue;
            if (service == null) service = Robolectric.setupService(LogFileUploadService.class);
            // onStartCommand is called directly, with flags 0 and start id 1 each time.
            service.onStartCommand(intent, 0, 1);
        }
    }

    private static OutdoorFileStateBean stored(String name) {
        // Opens and closes its own Realm instance. copyFromRealm detaches the bean so its fields
        // stay readable after the close. It returns null when no row has that name, which is how a
        // finished upload shows.
        Realm realm = Realm.getDefaultInstance();
        io.realm.RealmResults<OutdoorFileStateBean> found = realm.where(OutdoorFileStateBean.class).equalTo("fileName", name).findAll();
        OutdoorFileStateBean bean = found.isEmpty() ? null : realm.copyFromRealm(found.get(0));
        realm.close();
        return bean;
    }

    private static List<String> uploaded(String kind) {
        File[] dirs = new File(server.getUploadDir(), kind).listFiles();
        // Exactly one upload folder must exist for the kind.
        assertEquals(1, dirs.length);
        List<String> names = new ArrayList<>(Arrays.asList(dirs[0].list()));
        names.remove("upload.json");
        java.util.Collections.sort(names);
        return names;
    }

    private static int icon(View row) {
        // Drawables are compared by the resource id they were created from, which is why the tests
        // compare against android.R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.upload_state_icon)).getDrawable()).getCreatedFromResId();
    }
}
