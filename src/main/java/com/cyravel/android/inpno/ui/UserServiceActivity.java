/*
 * Displays the layout_user_service content, opened from the settings list's user service row,
 * reading no extras and returning no result.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.R;

public class UserServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_service);
    }
}
