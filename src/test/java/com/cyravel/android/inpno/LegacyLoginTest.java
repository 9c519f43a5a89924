/*
 * Drives two legacy login screens that are built directly with Robolectric. The first is the login
 * form, where the button state follows the fields and the clear icons and links are checked. The
 * second is the active-account screen, whose title, button label and number come from a bundle
 * carried in its intent. The first test also sets the shared Variable login fields, because the
 * login click is checked against them.
 */
package com.cyravel.android.inpno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.android.inpno.ui.PasswordActivity;
import com.cyravel.android.inpno.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The legacy LoginActivity (its login check, clear icons and links) and LoginActiveAccountActivity, started by the host. */
public class LegacyLoginTest extends HostTest {

    @Test
    public void loginScreenEnablesLoginAndOpensRegister() throws Exception {
        // setup() runs the activity through create, start and resume, so its views are in place
        // and their listeners attached before any text is typed.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loginButton = login.findViewById(R.id.tv_login);
        View clear = login.findViewById(R.id.tel_num_clear);
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000015");
        // With only the number filled, its clear icon shows but the login button stays disabled.
        // Filling the password next is what enables it.
        assertTrue(clear.isShown());
        assertFalse(loginButton.isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("Passw0rd15");
        assertTrue(loginButton.isEnabled());
        Variable.PHONE_NUMBER = "13900000099"; // what the 我的 tab's login leaves
        Variable.PASSWORD = MD5Util.ObtainMD5String("Passw0rd15");
        // The stored number differs from the typed one, so this click must be refused with the
        // toast below and must leave Variable.PHONE_NUMBER as it was.
        click(loginButton);
        assertEquals("请输入正确的用户名或手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000099", Variable.PHONE_NUMBER);
        Variable.PHONE_NUMBER = "13800000015";
        click(loginButton);
        // Once the stored number matches the typed one, the second click adds no toast, so the
        // count stays at the one toast from the refused attempt.
        assertEquals(1, ShadowToast.shownToastCount()); // the right number and password pass
        // Each clear icon empties only its own field.
        click(login.findViewById(R.id.login_clear_password));
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        click(clear);
        assertEquals("", ((EditText) login.findViewById(R.id.et_number)).getText().toString());
        click(login.findViewById(R.id.tv_forget_psd));
        // The forgot-password link opens PasswordActivity, while the login screen stays in use for
        // the steps below.
        assertTrue(next(login) instanceof PasswordActivity);
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000015");
        ((EditText) login.findViewById(R.id.et_password)).setText("Passw0rd15");
        ((EditText) login.findViewById(R.id.et_number)).setText("");
        // Emptying the number hides its clear icon and disables login, even though the password
        // field is still filled.
        assertFalse(clear.isShown());
        assertFalse(loginButton.isEnabled());

        click(login.findViewById(R.id.tv_register));
        assertTrue(next(login) instanceof RegisterActivity);
        // Unlike the forgot-password link, the register link also finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void activeAccountScreenFollowsItsExtras() throws Exception {
        // The screen reads its options from a Bundle stored under the "extra" key of the intent,
        // not from top-level extras.
        Bundle extra = new Bundle();
        extra.putBoolean("bind_mobile", true);
        extra.putString("tel_num", "13800000015");
        Activity bind = Robolectric.buildActivity(LoginActiveAccountActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        // With bind_mobile true, the title and submit label switch to the binding texts and the
        // passed tel_num is shown.
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tip)).getText().toString());
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.btn_submits)).getText().toString());
        assertEquals("13800000015", ((TextView) bind.findViewById(R.id.tel_num)).getText().toString());
        ((EditText) bind.findViewById(R.id.vericode)).setText("123456");
        // The submit button follows the code field: it is enabled once the field has text and
        // disabled again when it is emptied.
        assertTrue(bind.findViewById(R.id.btn_submits).isEnabled());
        ((EditText) bind.findViewById(R.id.vericode)).setText("");
        assertFalse(bind.findViewById(R.id.btn_submits).isEnabled());

        // The same bundle, now with IS_FORGET true as well, is used for a second screen. With both
        // flags set, the title shows the reset-password text.
        extra.putBoolean("IS_FORGET", true);
        Activity reset = Robolectric.buildActivity(LoginActiveAccountActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tip)).getText().toString());
    }
}
