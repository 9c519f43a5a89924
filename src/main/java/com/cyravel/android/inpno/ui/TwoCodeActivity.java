/*
 * Shows the layout_two_code screen with no behaviour beyond what BaseActivity provides.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;

import com.cyravel.android.inpno.R;

public class TwoCodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_code);
    }
}
