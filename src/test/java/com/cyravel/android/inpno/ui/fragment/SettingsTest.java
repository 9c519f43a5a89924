/*
 * Covers the signed-in side of the 我的 tab: the settings screen and what each of its rows opens,
 * account deletion, logout behind a confirm dialog, forced logout when the token is no longer
 * valid, and three switches stored through SPUtil. Each test registers and logs in with
 * LoginTest's static helpers, then works on that same tab. answer checks a dialog's message before
 * pressing one of its buttons. loggedOut combines the view and preference conditions that every
 * logout path must reach.
 */
package com.cyravel.android.inpno.ui.fragment;

import static com.cyravel.android.inpno.ui.fragment.LoginTest.login;
import static com.cyravel.android.inpno.ui.fragment.LoginTest.myTab;
import static com.cyravel.android.inpno.ui.fragment.LoginTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.ui.EditActivity;
import com.cyravel.android.inpno.ui.PasswordActivity;
import com.cyravel.android.inpno.ui.PrivacyPolicyActivity;
import com.cyravel.android.inpno.ui.ServiceTermsActivity;
import com.cyravel.android.inpno.ui.SettingsActivity;
import com.cyravel.android.inpno.ui.UserGuideActivity;
import com.cyravel.android.inpno.ui.UserServiceActivity;
import com.cyravel.android.inpno.ui.WifiActivity;
import com.cyravel.android.inpno.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, logout and forced logout, the switches of 我的. */
public class SettingsTest extends HostTest {

    /**
     * Takes the newest AlertDialog, so it must be called right after the click that opens it. The
     * message check makes sure the button press goes to the intended dialog.
     */
    private static void answer(String question, int button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(button));
    }

    /**
     * Logged out here means all of these hold: the login form is shown, the user info is hidden,
     * and the stored token and login name both equal the empty string.
     */
    private static boolean loggedOut(View tab) {
        return tab.findViewById(R.id.rl_login).isShown() && !tab.findViewById(R.id.rl_user_info).isShown()
                && "".equals(SPUtil.getString(tab.getContext(), "mobile_token"))
                && "".equals(SPUtil.getString(tab.getContext(), "login_name"));
    }

    @Test
    public void settingsOpensItsScreensAndLogsOff() throws Exception {
        registerAndLogin("13800000009", "Passw0rd9");
        View tab = myTab();
        Activity main = (Activity) tab.getContext();
        login(tab, "13800000009", "Passw0rd9");
        // SettingsActivity is started for a result, so its request intent is kept for returnResult
        // at the end.
        click(row(tab, R.id.lv_root, "设置"));
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity settings = next(main);
        assertTrue(settings instanceof SettingsActivity);
        View screen = settings.getWindow().getDecorView();
        // Each row click is followed by next(settings), so each assertion looks at the screen that
        // this row started.
        click(row(screen, R.id.rv_settings, "服务条款"));
        assertTrue(next(settings) instanceof ServiceTermsActivity);
        click(row(screen, R.id.rv_settings, "隐私政策"));
        assertTrue(next(settings) instanceof PrivacyPolicyActivity);
        click(row(screen, R.id.rv_settings, "用户服务"));
        assertTrue(next(settings) instanceof UserServiceActivity);
        click(row(screen, R.id.rv_settings, "修改密码"));
        assertTrue(next(settings) instanceof PasswordActivity);
        click(row(screen, R.id.rv_settings, "修改个人信息"));
        // getNextStartedActivity only reads the intent; EditActivity is not built. The intent must
        // carry the logged-in user as a Serializable UserInfo under "userInfo".
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("13800000009", ((UserInfo) edit.getSerializableExtra("userInfo")).getPhone());

        click(row(screen, R.id.rv_settings, "注销账号"));
        // Confirming deletes the account by finishing SettingsActivity with RESULT_CODE_LOG_OUT.
        // The tab logs out only once returnResult delivers that code.
        answer("确定注销账号吗？", DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.RESULT_CODE_LOG_OUT, shadowOf(settings).getResultCode());
        returnResult(main, request, settings);
        assertTrue(loggedOut(tab));
    }

    @Test
    public void logoutAndForcedLogout() throws Exception {
        registerAndLogin("13800000010", "Passw0rd10");
        View tab = myTab();
        Activity main = (Activity) tab.getContext();
        login(tab, "13800000010", "Passw0rd10");
        click(tab.findViewById(R.id.tv_exit_login));
        // The negative button must leave the user logged in. The positive one must clear the
        // views, the preferences and Variable.TOKEN.
        answer("确定退出登录吗？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tab.findViewById(R.id.rl_user_info).isShown());
        click(tab.findViewById(R.id.tv_exit_login));
        answer("确定退出登录吗？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(loggedOut(tab));
        assertEquals("", Variable.TOKEN);

        login(tab, "13800000010", "Passw0rd10");
        // This replaces only the in-memory token and leaves the stored one alone. The order-list
        // screen opened next must then meet a rejected token, show 登录失效，请重新登录, log the tab out and
        // empty Variable.TOKEN again.
        Variable.TOKEN = "a-token-the-server-no-longer-knows";
        click(tab.findViewById(R.id.ll_order_list));
        next(main);
        waitFor(() -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(loggedOut(tab));
        assertEquals("", Variable.TOKEN);
    }

    @Test
    public void switchesAreStoredAndTheGuideFollowsThem() throws Exception {
        registerAndLogin("13800000011", "Passw0rd11");
        View tab = myTab();
        login(tab, "13800000011", "Passw0rd11");
        // All three switches start selected. Each click must clear the selection and store false.
        // The reads pass true as the default, so a key that was never written would fail them.
        for (String label : new String[]{"生成 KPI 报告", "保存测试结果", "显示操作引导"}) {
            View on = row(tab, R.id.lv_root, label).findViewById(R.id.iv_switch);
            assertTrue(on.isSelected());
            click(on);
            assertFalse(on.isSelected());
        }
        assertFalse(SPUtil.getBoolean(tab.getContext(), "show_kpi", true));
        assertFalse(SPUtil.getBoolean(tab.getContext(), "save_result", true));
        assertFalse(SPUtil.getBoolean(tab.getContext(), "remind_guide", true));

        // Sets an active, connected Wi-Fi network on the shadow ConnectivityManager and broadcasts
        // CONNECTIVITY_ACTION, so that WifiActivity has a connected network when start_test is
        // pressed.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        wifi.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        // With the guide switch off, start_test shows a dialog and starts no activity. The read
        // below passes false as the default, so only a written true passes. Once the switch is
        // back on, the same button opens UserGuideActivity.
        click(wifi.findViewById(R.id.start_test));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(wifi).getNextStartedActivity());
        ShadowAlertDialog.getLatestDialog().dismiss();
        click(row(tab, R.id.lv_root, "显示操作引导").findViewById(R.id.iv_switch));
        assertTrue(SPUtil.getBoolean(tab.getContext(), "remind_guide", false));
        click(wifi.findViewById(R.id.start_test));
        assertEquals(UserGuideActivity.class.getName(), shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());
    }
}
