/*
 * Shows one of two text resources in a single text view, chosen by a string extra: "1" picks the
 * publishers-info text, and anything else picks the function introduction. Callers build the
 * launching intent with newIntent, and onCreate reads the extra before it binds and fills the
 * view.
 */
package com.cyravel.android.inpno.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.cyravel.android.inpno.R;

/**
 * Describe : 功能介绍界面
 */

public class IntroductionActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "extraType";
    private TextView mContentView = null;
    private String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_introduction_layout);
        initData();
        initView();
        setData();
    }

    private void initView() {
        mContentView = findViewById(R.id.tv_content);
    }

    private void initData() {
        String extraType = getIntent().getStringExtra(EXTRA_TYPE);
        // A missing extra becomes an empty string, so the switch in setData never receives null,
        // which would throw, and falls to the default text instead.
        type = extraType != null ? extraType : "";
    }

    private void setData() {
        switch (type) {
            case "1":
                mContentView.setText(getString(R.string.content_publishers_info));
                break;
            default:
                mContentView.setText(getString(R.string.content_function_introduction));
                break;
        }
    }

    public static Intent newIntent(Context context, String type) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }
}
