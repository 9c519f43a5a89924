/*
 * Runs the trial cap and the VIP exemption with one account. First a fresh account's run must
 * still be going at 290 s and stopped by 305 s. At that stop it opens ReportActivity and clears
 * road_in_process. Then an order is inserted and marked paid on the test server, and a second
 * RoadActivity with the KPI report and result saving off runs six minutes without stopping. A
 * manual stop then starts no activity and leaves no CSV.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.server.Billing;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.time.Duration;


/** A trial (non-VIP) road test stops after 5 minutes of test time; a VIP's runs on. */
public class RoadTrialLimitTest extends RoadHost {

    @Test
    public void trialStopsAfterFiveMinutesVipRunsOn() throws Exception {
        String token = registerAndLogin("13800000041", "Passw0rd1");
        RoadActivity trial = openRoad(token);
        startTest(trial, "trial", 0);
        long started = SystemClock.elapsedRealtime();
        File trialCsv = new File(Util.getOutdoorLogPath(trial), "trial.csv");
        // At least three rows must be logged before the clock is advanced, so the run is really
        // recording when time is skipped.
        waitFor(() -> rows(trialCsv).size() >= 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 290000 - SystemClock.elapsedRealtime()));
        // At 290 s the run is still under the 300 s cap; 15 s more brings it to 305 s, and the
        // start button must be back.
        assertTrue(trial.findViewById(R.id.pause_resume).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(trial.findViewById(R.id.start).isShown());
        assertEquals(ReportActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        // road_in_process is reset to an empty string, so no resume would be offered after this
        // stop.
        assertEquals("", SPUtil.getString(trial, "road_in_process"));

        // Paid: the app reads appVip at its next launch. With the KPI report and saving off, the stop keeps nothing.
        JSONObject order = new JSONObject(call("npo-payment-service/order/insert", token,
                "{\"goodsId\":\"G1663920781573\",\"daysType\":\"1\",\"goodsType\":\"1\",\"provinceType\":\"0\"}"));
        // The order id comes from the insert response's data.id, and markOrderPaid must report
        // success.
        assertTrue(Billing.markOrderPaid(server, order.getJSONObject("data").getString("id")));
        SPUtil.putBoolean(app, "show_kpi", false);
        SPUtil.putBoolean(app, "save_result", false);
        RoadActivity vip = openRoad(token);
        startTest(vip, "vip", 0);
        File vipCsv = new File(Util.getOutdoorLogPath(vip), "vip.csv");
        waitFor(() -> rows(vipCsv).size() >= 3);
        // Six minutes is past the 5 minute cap, so the pause button still showing proves the VIP
        // run was not stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertTrue(vip.findViewById(R.id.pause_resume).isShown());
        click(vip.findViewById(R.id.stop));
        confirm();
        assertTrue(vip.findViewById(R.id.start).isShown());
        // With show_kpi off no report screen is started, and with save_result off the log file is
        // gone.
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertFalse(vipCsv.exists());
    }
}
