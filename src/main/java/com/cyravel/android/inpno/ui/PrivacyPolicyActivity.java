/*
 * Shows the privacy policy layout under BaseActivity's title bar, and sets the screen title once
 * the layout is in place.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.R;

/**
 * Static screen with the privacy policy, opened from the settings.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The title view may be null, so the title is set only when it exists.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.screen_privacy_policy_title);
        }
    }
}
