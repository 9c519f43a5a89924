/*
 * Shows the service terms layout under BaseActivity's title bar, and sets the screen title once
 * the layout is in place.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.R;

/**
 * Static screen with the service terms, opened from the settings.
 */
public class ServiceTermsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_terms);
        // The title view may be null, so the title is set only when it exists.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.screen_service_terms_title);
        }
    }
}
