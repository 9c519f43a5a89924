/*
 * Checks the app's launch paths: the first-run guide and guest entry from SplashActivity,
 * MainActivity after a recreate, auto-login with a stored token against an unknown one, and the
 * update offer when the test server reports a newer version. Activities are built with
 * Robolectric, and the main looper is moved by hand. Timed steps such as the splash delay are
 * checked by idling to just before and just after them. Network results come back off the main
 * thread, so those checks poll with waitFor.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.view.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Start-up, auto-login, update. */
public class StartTest extends HostTest {

    @Test
    public void firstStartShowsGuideThenMainOnMyTab() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity screen = splash.get();
        // The color_range preference must already be written when the splash has finished setup.
        assertNotNull(SPUtil.getString(screen, "color_range"));
        // The agreement checkbox starts disabled, before the guide has been read.
        assertFalse(screen.findViewById(R.id.cb_guide).isEnabled());
        ((ViewPager) screen.findViewById(R.id.vp_guide)).setCurrentItem(2);
        // With the pager on its third page (index 2), the guide link opens GuideActivity and sets
        // guide_read.
        click(screen.findViewById(R.id.tv_guide));
        Activity guide = next(screen);
        assertTrue(guide instanceof GuideActivity);
        assertTrue(SPUtil.getBoolean(screen, "guide_read", false));
        click(guide.findViewById(R.id.btn_guide_done));
        // The splash is paused and resumed as it would be when the guide closes, and only after
        // this does the test tick the checkbox.
        splash.pause().resume();
        click(screen.findViewById(R.id.cb_guide));
        click(screen.findViewById(R.id.enter_app));
        assertEquals("登录为游客！", ShadowToast.getTextOfLatestToast());
        // After 2900 ms nothing has started, and after 200 ms more (3100 ms) MainActivity has, so
        // the splash delay ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MainActivity main = (MainActivity) next(screen);
        assertTrue(screen.isFinishing());
        // The bottom bar holds five tabs, and a first start lands on the SettingFragment.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildCount());
        assertTrue(((BottomBar) main.findViewById(R.id.bottom_bar)).getCurrentFragment() instanceof SettingFragment);
        // The running version is stored on the first start as 1.0.0.
        assertEquals("1.0.0", SPUtil.getString(main, "version"));
    }

    @Test
    public void mainRecreatedWithUnopenedTabsShowsItsTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A recreate while most tabs were never opened; idling lets the restored fragments attach
        // before the check.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BottomBar bar = main.get().findViewById(R.id.bottom_bar);
        // The current tab's fragment must be both added and visible after the restore.
        assertTrue(bar.getCurrentFragment().isAdded() && bar.getCurrentFragment().isVisible());
    }

    @Test
    public void storedTokenLogsInAndUnknownTokenIsGuest() throws Exception {
        // Both preferences are written before the splash is built, so they are there when it
        // starts.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "version", "1.0.0");
        SPUtil.putString(RuntimeEnvironment.getApplication(), "mobile_token", registerAndLogin("13800000001", "Passw0rd1"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Login is answered off the main thread, so the test waits for the next activity rather
        // than reading it at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("自动登录成功！", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals("13800000001", ((UserInfo) intent.getSerializableExtra("userInfo")).getPhone());
        assertEquals("13800000001", SPUtil.getString(splash, "login_name"));
        // A freshly registered account is not VIP.
        assertFalse(Variable.isVip);

        // An unknown token falls back to guest entry, and no userInfo extra is passed on.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "mobile_token", "no-such-token");
        Activity guest = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
        assertEquals("登录为游客！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).peekNextStartedActivity().getSerializableExtra("userInfo"));
    }

    @Test
    public void newerServerVersionDownloadsAndInstalls() throws Exception {
        server.setAppVersion("1.0.0");
        Activity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no dialog expected there is nothing to wait for, so the test drains the looper,
        // sleeps half a second for the version check, and drains again before asserting.
        waitFor(() -> true);
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        same.finish();

        server.setAppVersion("1.0.1");
        // Install requests are allowed, so the positive button goes on to download and install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> Intent.ACTION_VIEW.equals(actionOf(shadowOf(main).peekNextStartedActivity())));
        // The install intent carries the APK MIME type and a content Uri from the app's
        // FileProvider authority.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.cyravel.android.inpno.FileProvider", install.getData().getAuthority());
        File apk = new File(Variable.FILE_DIRECTOR_APK, "inpno.apk");
        // The saved APK must match the server's file byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/inpno.apk").toPath()),
                Files.readAllBytes(apk.toPath())));
    }

    /**
     * Returns null for a null intent, so waitFor can poll before any activity has been started.
     */
    private static String actionOf(Intent intent) {
        return intent == null ? null : intent.getAction();
    }
}
