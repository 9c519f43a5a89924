/*
 * Shows the activity_help_text layout as a screen with no state or logic of its own.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.R;

public class HelpTextActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_text);
    }
}
