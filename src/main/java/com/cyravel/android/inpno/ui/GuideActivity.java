package com.cyravel.android.inpno.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.SPUtil;

/**
 * Notes for a first-run user, opened from the splash; opening it marks guide_read, which lets the
 * splash's agree box be ticked.
 */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        SPUtil.putBoolean(this, "guide_read", true);
        findViewById(R.id.btn_guide_done).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                finish();
            }
        });
    }
}
