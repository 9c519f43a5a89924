/*
 * Computes an angle from a height H, a length L and a value B entered in text fields, and writes
 * the rounded result into field A. Defaults are filled in and a result is shown on create. After
 * that, any edit to H, L or B clears A, and the result is computed again only when the tv_range
 * view is clicked or the Done action is pressed in A.
 */
package com.cyravel.android.inpno.ui.other;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.view.RegionNumberEditText;

/**
 * 覆盖计算
 */
public class CoverActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private EditText mEtH;

    private EditText mEtL;

    private RegionNumberEditText mEtA;

    private RegionNumberEditText mEtB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        initViews();
    }

    private void initViews() {
        mEtH = (EditText) findViewById(R.id.value_h);
        mEtL = (EditText) findViewById(R.id.value_l);
        mEtA = (RegionNumberEditText) findViewById(R.id.value_a);
        // Only field A listens for editor actions, so pressing Done there is the keyboard route to
        // recalculation.
        mEtA.setOnEditorActionListener(this);
        mEtB = (RegionNumberEditText) findViewById(R.id.value_b);
        mEtB.setRegion(90, 0);
        findViewById(R.id.tv_range).setOnClickListener(this);
        setDefaultValues();
    }

    private void setDefaultValues() {
        mEtH.setText(String.valueOf(30));
        mEtH.setSelection(mEtH.getText().length());
        mEtL.setText(String.valueOf(500));
        mEtL.setSelection(mEtL.getText().length());
        mEtB.setText(String.valueOf(6));
        mEtB.setSelection(mEtB.getText().length());
        // Runs before the text watchers are added below, so the initial result in A is not cleared
        // by onTextChanged.
        showRange();

        mEtH.addTextChangedListener(this);
        mEtB.addTextChangedListener(this);
        mEtL.addTextChangedListener(this);
    }

    /**
     * 计算角度并展示.
     */
    private void showRange() {
        // Empty fields are filled with "0" first so the parsing below never sees an empty string.
        // Each fill fires onTextChanged and blanks A, which is why A is written last.
        if(TextUtils.isEmpty(mEtH.getText())){
            mEtH.setText("0");
        }
        if(TextUtils.isEmpty(mEtL.getText())){
            mEtL.setText("0");
        }
        if(TextUtils.isEmpty(mEtB.getText())){
            mEtB.setText("0");
        }
        // Integer.parseInt throws NumberFormatException for text that is not an integer or is out
        // of int range; L is parsed as a long.
        int h = Integer.parseInt(mEtH.getText().toString());
        int b = Integer.parseInt(mEtB.getText().toString());
        long l = Long.parseLong(mEtL.getText().toString());
        // The result is atan(h / l) in degrees plus half of b, so 7 adds 3.5. With defaults 30,
        // 500 and 6, this is 3.43 + 3, which rounds to 6. An l of 0 gives 90 degrees, or NaN when
        // h is also 0, which Math.round turns into 0.
        double range = (Math.atan((double) h / (double) l) * 180d / Math.PI) + b / 2d;
        // Negative inputs, such as a negative h or b, can push the sum below zero; it is clamped
        // to 0.
        if (range < 0) {
            range = 0;
        }

        mEtA.setText(String.valueOf(Math.round(range)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_range) {
            showRange();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            showRange();
        }
        // Returning false leaves the action to the default handling.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to H, L or B blanks A, so a stale result is never shown beside changed inputs.
        mEtA.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
