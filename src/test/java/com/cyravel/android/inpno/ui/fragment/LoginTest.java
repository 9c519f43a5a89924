/*
 * Drives the login area of a guest's 我的 tab with Robolectric: password login, login by user name,
 * SMS-code login behind a picture captcha, and registration through RegisterActivity. Each test
 * builds a new MainActivity with myTab and acts on its views with HostTest's type and click
 * helpers. Replies come back asynchronously, so each test polls with waitFor until they reach the
 * views, the SPUtil preferences or a toast. After a login, state is checked in three places: the
 * visible layouts, the stored preferences ("login_name", "mobile_token", "password") and the user
 * that api/user/get returns for the stored token.
 */
package com.cyravel.android.inpno.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.RegisterActivity;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.util.MD5Util;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.view.BottomBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** Password login, SMS-code login, register: from the 我的 tab of a guest. */
public class LoginTest extends HostTest {

    /** The 我的 tab a guest lands on in a new MainActivity. */
    static View myTab() {
        // setup() takes the activity through create, start, resume and visible, so the BottomBar
        // has attached its current fragment and that fragment's view exists before getView is
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((BottomBar) main.findViewById(R.id.bottom_bar)).getCurrentFragment().getView();
    }

    /** Logs in on the 我的 tab with phone and password, as the password-login test does; waits for the user info. */
    static void login(View tab, String phone, String password) throws Exception {
        type(tab, R.id.et_number, phone);
        type(tab, R.id.et_password, password);
        click(tab.findViewById(R.id.tv_login));
        // Two waits are needed. The stored login name shows that the login reply was handled, and
        // the non-empty phone view shows that the user info has been drawn. It may land later than
        // the name, so asserting on the view after only the first wait could fail.
        waitFor(() -> phone.equals(SPUtil.getString(tab.getContext(), "login_name")));
        waitFor(() -> ((TextView) tab.findViewById(R.id.tv_phone)).getText().length() > 0);
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void returnResult(Activity from, Intent request, Activity screen) {
        // The screen must already be finishing so that its result code and result intent are
        // final. receiveResult then delivers them to the starter's onActivityResult, matched by
        // the original request intent.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The user the server stand-in holds for this token (api/user/get). */
    static JSONObject serverUser(String token) throws Exception {
        // Uses HostTest's call with the token, and returns the reply's "data" object. It returns
        // null if the reply has no such object, because optJSONObject does not throw.
        return new JSONObject(call("npo-walker-service/api/user/get", token, null)).optJSONObject("data");
    }

    @Test
    public void passwordLoginShowsUserAndStoresToken() throws Exception {
        registerAndLogin("13800000004", "Passw0rd1");
        View tab = myTab();
        // With both fields empty, the toast is asserted at once with no waitFor, so this check
        // must not depend on any network reply.
        click(tab.findViewById(R.id.tv_login));
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
        type(tab, R.id.et_number, "13800000004");
        type(tab, R.id.et_password, "Wrong0pass");
        click(tab.findViewById(R.id.tv_login));
        // A wrong password needs a round trip, so the toast is polled, and the login layout must
        // still be shown afterwards.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tab.findViewById(R.id.rl_login).isShown());

        login(tab, "13800000004", "Passw0rd1");
        assertEquals("用户登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(tab.findViewById(R.id.rl_user_info).isShown());
        assertFalse(tab.findViewById(R.id.rl_login).isShown());
        // The phone is masked as its first three digits, four stars and its last four digits, so
        // 13800000004 becomes 138****0004.
        assertEquals("138****0004", text(tab, R.id.tv_phone));
        assertEquals("ter", text(tab, R.id.tv_name));
        assertEquals("t@example.com", text(tab, R.id.tv_email));
        String token = SPUtil.getString(tab.getContext(), "mobile_token");
        // The token in the preferences must equal the in-memory Variable.TOKEN, and the server
        // must map that token back to this phone.
        assertEquals(Variable.TOKEN, token);
        assertEquals("13800000004", serverUser(token).getString("phone"));
        // The "password" preference holds the MD5 digest of the typed password rather than the
        // text itself.
        assertEquals(MD5Util.ObtainMD5String("Passw0rd1"), SPUtil.getString(tab.getContext(), "password"));
    }

    @Test
    public void userNameLoginShowsUser() throws Exception {
        registerAndLogin("19900000012", "Passw0rd12");
        View tab = myTab();
        // The number field also accepts a user name, "u" followed by the phone, which is how this
        // test expects registerAndLogin to name the account. Success shows as the masked phone
        // 199****0012.
        type(tab, R.id.et_number, "u19900000012");
        type(tab, R.id.et_password, "Passw0rd12");
        click(tab.findViewById(R.id.tv_login));
        waitFor(() -> "199****0012".equals(text(tab, R.id.tv_phone)));
    }

    @Test
    public void smsCodeLoginCreatesUser() throws Exception {
        View tab = myTab();
        // This switches the form to SMS-code mode. The captcha picture loads asynchronously, so
        // its drawable is polled.
        click(tab.findViewById(R.id.ll_login_type_order));
        assertTrue(tab.findViewById(R.id.ll_order_login).isShown());
        ImageView picture = tab.findViewById(R.id.iv_get_code);
        waitFor(() -> picture.getDrawable() != null);
        String first = server.lastCaptchaText();
        Object firstPicture = picture.getDrawable();
        type(tab, R.id.et_code_number, "13900000005");
        // Types a captcha that is sure to differ from the real one: "ABCD", or "ABCE" when "ABCD"
        // is the real text.
        type(tab, R.id.et_pic_order, first.equals("ABCD") ? "ABCE" : "ABCD");
        TextView getCode = tab.findViewById(R.id.tv_get_code);
        click(getCode);
        waitFor(() -> "请输入正确的图形验证码".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong captcha the picture must be replaced: the check compares drawables by
        // identity, not by content. The captcha text must also change, and no SMS code may exist
        // for the phone.
        waitFor(() -> picture.getDrawable() != firstPicture);
        assertNotEquals(first, server.lastCaptchaText());
        assertNull(server.smsCodeFor("13900000005"));

        // The answer is typed in lower case, so the captcha check must accept it without regard to
        // case.
        type(tab, R.id.et_pic_order, server.lastCaptchaText().toLowerCase());
        click(getCode);
        // After a send, the button is disabled and counts down, showing 59s first. idleFor(60s)
        // runs the main looper's delayed ticks to the end, after which it reads 重新获取 and is
        // enabled again.
        waitFor(() -> !getCode.isEnabled());
        assertEquals("59s后获取", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        String code = server.smsCodeFor("13900000005");
        // This is the same sure-to-be-wrong trick as the captcha: 000000 is typed, or 111111 if
        // 000000 is the real code.
        type(tab, R.id.et_order, code.equals("000000") ? "111111" : "000000");
        click(tab.findViewById(R.id.tv_order_login));
        // Without the privacy tick box, login is refused at once without a reply. Ticking the box
        // lets the wrong code reach the server and draw the expiry toast.
        assertEquals("请阅读服务条款和隐私政策", ShadowToast.getTextOfLatestToast());
        click(tab.findViewById(R.id.iv_select_privacy_service));
        click(tab.findViewById(R.id.tv_order_login));
        waitFor(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tab.findViewById(R.id.rl_login).isShown());

        // The right code logs in a phone that was never registered. The server then holds a user
        // with that phone, and login_name stores it.
        type(tab, R.id.et_order, code);
        click(tab.findViewById(R.id.tv_order_login));
        waitFor(() -> "139****0005".equals(text(tab, R.id.tv_phone)));
        assertTrue(tab.findViewById(R.id.rl_user_info).isShown());
        assertEquals("13900000005", SPUtil.getString(tab.getContext(), "login_name"));
        assertEquals("13900000005", serverUser(SPUtil.getString(tab.getContext(), "mobile_token")).getString("phone"));
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        View tab = myTab();
        // The tab's context is MainActivity itself, cast so its shadow can report the activities
        // it started.
        Activity main = (Activity) tab.getContext();
        click(tab.findViewById(R.id.tv_register));
        // peek leaves the started intent queued for next(main). The intent is kept so the result
        // can later be matched to this request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity register = next(main);
        assertTrue(register instanceof RegisterActivity);
        type(register.getWindow().getDecorView(), R.id.et_user_name, "abc");
        click(register.findViewById(R.id.tv_register));
        // The other fields are still empty, yet the length message for the three-letter name is
        // the one shown. So the user name is checked before the empty fields.
        assertEquals("用户名长度为6到16位", ShadowToast.getTextOfLatestToast());
        type(register.getWindow().getDecorView(), R.id.et_user_name, "newuser6");
        type(register.getWindow().getDecorView(), R.id.et_phone, "13700000006");
        type(register.getWindow().getDecorView(), R.id.et_psd, "Passw0rd6");
        type(register.getWindow().getDecorView(), R.id.et_nickname, "Newbie");
        type(register.getWindow().getDecorView(), R.id.et_email, "new@example.com");
        // A five-digit value in et_order draws 微令错误, while six digits are accepted.
        type(register.getWindow().getDecorView(), R.id.et_order, "12345");
        click(register.findViewById(R.id.tv_register));
        assertEquals("微令错误", ShadowToast.getTextOfLatestToast());
        type(register.getWindow().getDecorView(), R.id.et_order, "123456");
        click(register.findViewById(R.id.tv_register));
        // Registration finishes the screen with RESULT_OK asynchronously. Only after returnResult
        // hands that result to MainActivity does the tab show the new user. tv_name shows only the
        // last three characters of the nickname, so "Newbie" becomes "bie".
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        returnResult(main, request, register);
        waitFor(() -> "137****0006".equals(text(tab, R.id.tv_phone)));
        assertTrue(tab.findViewById(R.id.rl_user_info).isShown());
        assertEquals("bie", text(tab, R.id.tv_name));
        assertEquals("13700000006", SPUtil.getString(tab.getContext(), "login_name"));
        JSONObject user = serverUser(SPUtil.getString(tab.getContext(), "mobile_token"));
        assertEquals("Newbie", user.getString("username"));
        assertEquals("new@example.com", user.getString("email"));
    }
}
