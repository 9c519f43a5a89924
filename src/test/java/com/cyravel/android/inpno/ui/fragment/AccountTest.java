/*
 * Covers the account screens reached from the 我的 tab: resetting a forgotten password, editing the
 * profile, opening the business card and choosing an avatar. Each test registers a new phone
 * number through HostTest. It then uses LoginTest helpers to log in on the tab, to hand a finished
 * screen's result back to MainActivity, and to read the user as the server stores it. For screens
 * started for a result, the request intent is taken from the shadow before next() opens them,
 * because returnResult needs it.
 */
package com.cyravel.android.inpno.ui.fragment;

import static com.cyravel.android.inpno.ui.fragment.LoginTest.login;
import static com.cyravel.android.inpno.ui.fragment.LoginTest.myTab;
import static com.cyravel.android.inpno.ui.fragment.LoginTest.returnResult;
import static com.cyravel.android.inpno.ui.fragment.LoginTest.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.ui.EditActivity;
import com.cyravel.android.inpno.ui.PasswordActivity;
import com.cyravel.android.inpno.ui.SelectFaviconActivity;
import com.cyravel.android.inpno.ui.TwoCodeActivity;
import com.cyravel.android.inpno.util.MD5Util;
import com.cyravel.android.inpno.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, edit profile, business card and avatar: from the 我的 tab. */
public class AccountTest extends HostTest {

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        registerAndLogin("13800000007", "Passw0rd7");
        View tab = myTab();
        Activity main = (Activity) tab.getContext();
        click(tab.findViewById(R.id.tv_forget_psd));
        Activity password = next(main);
        assertTrue(password instanceof PasswordActivity);
        View screen = password.getWindow().getDecorView();
        // The captcha image must load before the server's last captcha text belongs to this
        // screen.
        waitFor(() -> ((ImageView) password.findViewById(R.id.iv_get_code)).getDrawable() != null);
        type(screen, R.id.et_phone, "13800000007");
        type(screen, R.id.et_pic_order, server.lastCaptchaText());
        click(password.findViewById(R.id.tv_get_check_code));
        // The button turning into a 59 s countdown shows the SMS request was accepted, so the code
        // can then be read from the server.
        waitFor(() -> "59s后获取".equals(text(screen, R.id.tv_get_check_code)));
        type(screen, R.id.et_new_psw, "NewPassw0rd");
        // The confirmation differs in its last letter, so the first confirm is refused with the
        // mismatch toast until the field is retyped.
        type(screen, R.id.et_confirm_psw, "NewPassw0rb");
        type(screen, R.id.et_check_code, server.smsCodeFor("13800000007"));
        click(password.findViewById(R.id.tv_confirm));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_confirm_psw, "NewPassw0rd");
        click(password.findViewById(R.id.tv_confirm));
        waitFor(password::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is stored locally as its MD5 string.
        assertEquals(MD5Util.ObtainMD5String("NewPassw0rd"), SPUtil.getString(password, "password"));

        // Logging in with the new password must work, and the server must know the session's user
        // by this phone number.
        login(tab, "13800000007", "NewPassw0rd");
        assertEquals("13800000007", serverUser(SPUtil.getString(main, "mobile_token")).getString("phone"));
    }

    @Test
    public void editProfileKeepsEmptyFieldsAndShowsTheNewName() throws Exception {
        registerAndLogin("13800000008", "Passw0rd8");
        View tab = myTab();
        Activity main = (Activity) tab.getContext();
        login(tab, "13800000008", "Passw0rd8");
        click(tab.findViewById(R.id.iv_edit));
        // The request intent is read before next() consumes it, because returnResult needs it
        // later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity edit = next(main);
        assertTrue(edit instanceof EditActivity);
        View screen = edit.getWindow().getDecorView();
        assertEquals("tester", text(screen, R.id.et_nickname));
        assertEquals("t@example.com", text(screen, R.id.et_email));
        type(screen, R.id.et_nickname, "Alice");
        type(screen, R.id.et_email, "");
        click(withText(screen, "确定"));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Hands the edit screen's result back to MainActivity so that the tab refreshes.
        returnResult(main, request, edit);
        assertEquals("ice", text(tab, R.id.tv_name));
        assertEquals("t@example.com", text(tab, R.id.tv_email));
        assertEquals("Alice", serverUser(SPUtil.getString(main, "mobile_token")).getString("username"));
        assertEquals("t@example.com", serverUser(SPUtil.getString(main, "mobile_token")).getString("email"));
    }

    @Test
    public void businessCardAndAvatarChoice() throws Exception {
        registerAndLogin("13800000014", "Passw0rd14");
        View tab = myTab();
        Activity main = (Activity) tab.getContext();
        login(tab, "13800000014", "Passw0rd14");
        click(tab.findViewById(R.id.iv_card));
        assertTrue(next(main) instanceof TwoCodeActivity);

        click(tab.findViewById(R.id.riv_user_avatar));
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The avatar picker is opened with index 0.
        assertEquals(0, request.getIntExtra("index", -1));
        Activity select = next(main);
        assertTrue(select instanceof SelectFaviconActivity);
        GridView grid = select.findViewById(R.id.gridView);
        // Grid position 3 is saved as favicon 3 and shown as drawable 004, the fourth in the set.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        click(select.findViewById(R.id.confirm));
        returnResult(main, request, select);
        assertEquals(3, SPUtil.getInt(main, "favicon", 0));
        ImageView avatar = tab.findViewById(R.id.riv_user_avatar);
        assertEquals(R.drawable.ic_child_favicon_004, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
