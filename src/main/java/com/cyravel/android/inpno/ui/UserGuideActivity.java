package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyravel.android.inpno.R;

/**
 * How to run the indoor and Wi-Fi floor-plan tests; shown when such a test starts while the
 * user-guide switch is on.
 */
public class UserGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.screen_user_guide_title);
        }
    }
}
