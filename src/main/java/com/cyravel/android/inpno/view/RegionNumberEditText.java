/*
 * An edit text that clamps typed numbers to a range set by setRegion. A watcher parses the text on
 * every change. A value above max is replaced by max at once. A value below min is replaced by min
 * only when no digits appended to it could land in range. After a replacement, the cursor moves to
 * the end and a toast names the limit.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.ToastUtil;

public class RegionNumberEditText extends AppCompatEditText {
    /**
     * -1 for either bound means no range, and the watcher leaves the text alone until setRegion is
     * called.
     */
    private int max = -1;
    private int min = -1;

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextWatcher();
    }

    /**
     * Note the argument order, max before min; it also switches the keyboard to numeric input.
     */
    public void setRegion(int max, int min) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        this.max = max;
        this.min = min;
    }

    /**
     * Returns true when appending digits to num could reach [min, max]. With min 100 and max 500:
     * 4 tries 4, then 40 to 49, then 400 to 499, which reaches min, so true. 7 tries 7, then 70 to
     * 79, then 700 exceeds max, so false.
     */
    private boolean canReachRange(int num) {
        long lo = num;
        long hi = num;
        // Longs keep the times-ten steps from overflowing. The loop ends once the smallest
        // extension passes max, and a num of 0 or less fails at once.
        while (lo > 0 && lo <= max) {
            if (hi >= min) {
                return true;
            }
            lo *= 10;
            hi = hi * 10 + 9;
        }
        return false;
    }

    private void setTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start >= 0 && min != -1 && max != -1) {
                    try {
                        // Empty or non-integer text, including numbers beyond int range, throws
                        // and is left as typed. A value below min is only replaced once no further
                        // digits could bring it into range.
                        int num = Integer.parseInt(s.toString());
                        if (num > max) {
                            CharSequence txt = String.valueOf(max);
                            // setText fires this watcher again with max. That value is in range
                            // when min ≤ max, so the nested call changes nothing.
                            setText(txt);
                            // Without this, setText would leave the cursor at the start of the
                            // replaced text.
                            setSelection(txt.length());
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.limit_max, max));
                        } else if (num < min && !canReachRange(num)) {
                            CharSequence txt = String.valueOf(min);
                            setText(txt);
                            setSelection(txt.length());
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.limit_min, min));
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
