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

import org.junit.Test;
import org.robolectric.Robolectric;

/** The legacy LoginActivity (its register link) and LoginActiveAccountActivity, started by the host. */
public class LegacyLoginTest extends HostTest {

    @Test
    public void loginScreenEnablesLoginAndOpensRegister() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loginButton = login.findViewById(R.id.tv_login);
        View clear = login.findViewById(R.id.tel_num_clear);
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000015");
        assertTrue(clear.isShown());
        assertFalse(loginButton.isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("Passw0rd15");
        assertTrue(loginButton.isEnabled());
        ((EditText) login.findViewById(R.id.et_number)).setText("");
        assertFalse(clear.isShown());
        assertFalse(loginButton.isEnabled());

        click(login.findViewById(R.id.tv_register));
        assertTrue(next(login) instanceof RegisterActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void activeAccountScreenFollowsItsExtras() throws Exception {
        Bundle extra = new Bundle();
        extra.putBoolean("bind_mobile", true);
        extra.putString("tel_num", "13800000015");
        Activity bind = Robolectric.buildActivity(LoginActiveAccountActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tip)).getText().toString());
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.btn_submits)).getText().toString());
        assertEquals("13800000015", ((TextView) bind.findViewById(R.id.tel_num)).getText().toString());
        ((EditText) bind.findViewById(R.id.vericode)).setText("123456");
        assertTrue(bind.findViewById(R.id.btn_submits).isEnabled());
        ((EditText) bind.findViewById(R.id.vericode)).setText("");
        assertFalse(bind.findViewById(R.id.btn_submits).isEnabled());

        extra.putBoolean("IS_FORGET", true);
        Activity reset = Robolectric.buildActivity(LoginActiveAccountActivity.class,
                new Intent().putExtra("extra", extra)).setup().get();
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tip)).getText().toString());
    }
}
