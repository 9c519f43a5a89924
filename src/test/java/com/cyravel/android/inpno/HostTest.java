package com.cyravel.android.inpno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrength;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.cyravel.android.inpno.server.StubServer;
import com.cyravel.android.inpno.service.NetRateService;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.ui.SplashActivity;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.util.MD5Util;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.view.BottomBar;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The host's part for tests: the server stand-in and the server setting, the bound NetRateService,
 * the runtime permissions, and helpers to follow the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected static StubServer server;
    /** The phone's external storage, kept for the whole class as Variable's static paths are. */
    private static Path storage;
    private static long lastClickMs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/data"), Files.createTempDirectory("stub-server").toFile());
        System.setProperty("cicdi.base.url", server.getBaseUrl());
        storage = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void host() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        NetRateService service = Robolectric.setupService(NetRateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetRateService.class),
                service.onBind(new Intent(app, NetRateService.class)));
    }

    /** Registers a user on the server stand-in as the app's register screen does and logs in; returns the token. */
    protected static String registerAndLogin(String phone, String password) throws Exception {
        String md5 = MD5Util.ObtainMD5String(password);
        call("npo-login-service/api/user/register", null, "{\"clientType\":\"2\",\"staffCode\":\"u" + phone + "\",\"mobilephone\":\""
                + phone + "\",\"password\":\"" + md5 + "\",\"nickname\":\"tester\",\"email\":\"t@example.com\"}");
        return new JSONObject(call("npo-walker-service/api/user/Ulogin", null,
                "{\"phone\":\"" + phone + "\",\"password\":\"" + md5 + "\"}")).getString("data");
    }

    /** Asks the server stand-in as the app does: with the user's token when one is given, GET when json is null, else POST. */
    protected static String call(String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + path);
        if (token != null) request.header("x-access-token", token);
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds, letting the network threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A tap (down, then up 50 ms later) at a point of the view. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks a shown, enabled view as a user does: OnClickEffectiveListener drops a click within 500 ms of the last. */
    protected static void click(View view) throws InterruptedException {
        long wait = lastClickMs + 510 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        assertTrue("cannot click " + view, view.isEnabled() && view.isShown());
        view.performClick();
        lastClickMs = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the text field with this id under root, as the keyboard does. */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Creates, starts and resumes the activity that {@code from} started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An LTE cell as telephony lists it (the serving one registered); RSRP in dBm, RSRQ and RSSNR in dB. */
    protected static CellInfoLte lteCell(boolean registered, int ci, int pci, int tac, int earfcn, int rsrp, int rsrq, int rssnr) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).setPci(pci).setTac(tac).setEarfcn(earfcn).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(rsrq).setRssnr(rssnr).build())
                .build();
    }

    /**
     * Seeds the phone: operator 46000 "中国移动", IMEI 861234567890123, IMSI 460001234567890, a connected mobile
     * network of the given TelephonyManager.NETWORK_TYPE_*, the cell list (serving cell first); then reports the
     * first cell's signal strength to the phone-state listeners (delivered as the main looper runs). Seed after the
     * screen or service that listens is up: a listener hears only what is reported after it registered.
     */
    protected static void seedCells(int networkType, CellInfo... cells) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setNetworkOperator("46000");
        phone.setNetworkOperatorName("中国移动");
        phone.setImei("861234567890123");
        phone.setDeviceId("861234567890123");
        phone.setSubscriberId("460001234567890");
        phone.setNetworkType(networkType);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, networkType, true, NetworkInfo.State.CONNECTED));
        phone.setAllCellInfo(Arrays.asList(cells));
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(cells[0].getCellSignalStrength())).build());
    }

    /**
     * Reports a GPS fix (WGS-84) to the platform LocationManager's listeners, as the Baidu location stand-in reads it.
     * The platform drops a fix whose elapsed-realtime stamp is not a second newer than the last: advance the looper clock.
     */
    protected static void simulateFix(double latitude, double longitude, double altitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /**
     * A GPS fix at the WGS84 point, a second after the last one: the location client asks for one a second, and the
     * platform drops a fix whose elapsed-realtime stamp is not that much newer.
     */
    protected static void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        simulateFix(latitude, longitude, 0, 5);
    }

    /** The overlays the map stand-in holds (it keeps them to itself), in the order they were added. */
    protected static List<Overlay> overlays(BaiduMap map) {
        return ReflectionHelpers.getField(map, "mOverlays");
    }

    /** The polygons the map stand-in holds, in the order they were added. */
    protected static List<Polygon> polygons(BaiduMap map) throws Exception {
        List<Polygon> polygons = new ArrayList<>();
        for (Overlay overlay : overlays(map)) {
            if (overlay instanceof Polygon) polygons.add((Polygon) overlay);
        }
        return polygons;
    }

    /** The view showing this text in root's tree, or the row holding it for a list row's label. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.getId() == R.id.label ? (View) root.getParent().getParent() : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list with this label, scrolling the list to it as a user does. */
    protected static View row(View root, int listId, String label) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; withText(list, label) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return withText(list, label);
    }

    /** Launches the app (past its guide) with the stored token: the splash logs in and opens the main screen. */
    protected static MainActivity launch(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "version", "1.0.0");
        SPUtil.putString(app, "mobile_token", token);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainActivity) next(splash);
    }

    /** Registers a new user, logs in through the splash with the stored token as the app does and opens 我的; returns its fragment. */
    protected static SettingFragment settingTab(String phone) throws Exception {
        MainActivity main = launch(registerAndLogin(phone, "Passw0rd1"));
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(4));
        return (SettingFragment) ((BottomBar) main.findViewById(R.id.bottom_bar)).getCurrentFragment();
    }

    /**
     * The phone's geocoder (@Config(shadows = ...)): every reverse look-up answers {@link #places} and is kept in
     * {@link #asked}; Robolectric's own keeps its answer per instance, and the stand-ins ask a new one each time.
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        public static List<Address> places = new ArrayList<>();
        public static List<double[]> asked = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked.add(new double[]{latitude, longitude});
            return places;
        }
    }
}
