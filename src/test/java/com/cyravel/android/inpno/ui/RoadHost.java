package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Overlay;
import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/** The road-test screens' host: a China Mobile LTE phone, location fixes and a user who logs in at launch. */
public abstract class RoadHost extends HostTest {
    protected static final int CI = 12345678;
    protected Application app;

    @Before
    public void launchable() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The phone on LTE data, its serving cell (CI) reporting RSRP -90 dBm to the screens that listen. */
    protected static void lte() {
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, CI, 101, 4321, 1825, -90, -10, 12));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Connects Wi-Fi (or LTE data) and lets the connectivity broadcast go out. */
    protected void wifi(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, on ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Launches the app with the stored token (auto-login), taps 室外 and waits for the first fix to show the controls. */
    protected RoadActivity openRoad(String token) throws Exception {
        return outdoor(launch(token));
    }

    /** Taps the 室外 tab and waits for the first fix to show the road test's controls. */
    protected RoadActivity outdoor(MainActivity main) throws Exception {
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1));
        RoadActivity road = (RoadActivity) next(main);
        // The window manager's "app visible", which Robolectric never sends: the chronometer runs only in a visible window.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(road.getWindow().getDecorView(), "getViewRootImpl"),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        lte();
        assertFalse(road.findViewById(R.id.start).isShown());
        fix(39.9, 116.4);
        waitFor(() -> road.findViewById(R.id.start).isShown());
        return road;
    }

    /** 开始测试 → batch dialog: description, scene (0 道路 … 3 其他), the shortest interval (0.5 s) → 开始. */
    protected void startTest(RoadActivity road, String description, int scene) throws Exception {
        click(road.findViewById(R.id.start));
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.et_desc)).setText(description);
        click(batch.findViewById(R.id.ns_scene));
        shadowOf(app).getLatestListPopupWindow().performItemClick(scene);
        View seekBar = batch.findViewById(R.id.seek_bar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, seekBar.getHeight() / 2f, 0));
        }
        click(batch.findViewById(R.id.tv_start));
        assertFalse(batch.isShowing());
        assertTrue(road.findViewById(R.id.pause_resume).isShown());
    }

    /** Answers OK to the question the screen shows last. */
    protected static void confirm() throws Exception {
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The coloured points of the drive on the map (10 m circles), as their fill colours. */
    protected static List<Integer> points(RoadActivity road) {
        List<Integer> colours = new ArrayList<>();
        for (Overlay overlay : overlays(road.mBaiduMap)) {
            if (overlay instanceof Circle && ((Circle) overlay).getRadius() == 10) {
                colours.add(ReflectionHelpers.<Integer>getField(overlay, "fillColor"));
            }
        }
        return colours;
    }

    /** The data rows of a road log, by header name. */
    protected static List<CSVRecord> rows(File csv) throws Exception {
        try (Reader in = new FileReader(csv)) {
            List<CSVRecord> rows = CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(in).getRecords();
            // A last row the writer is still appending is not there yet.
            if (!rows.isEmpty() && !rows.get(rows.size() - 1).isConsistent()) rows.remove(rows.size() - 1);
            return rows;
        }
    }
}
