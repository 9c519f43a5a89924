/*
 * A row for one color range, with a color swatch, a number field and a checkbox. setData fills the
 * row from a range bean: it parses the color, checks the box and shows the range maximum. When the
 * bean has no maximum, the row becomes the open-ended top range: it shows "+∞", disables the field
 * and hides the checkbox, and getValue then reports Integer.MAX_VALUE. Tapping the swatch while
 * the box is checked opens a color picker, and only a confirmed color changes the row. Unchecking
 * asks ICheckedListener.onDisable, and the field is disabled only if that call returns true.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.ui.dialog.ColorPickerDialog;
import com.cyravel.android.inpno.ui.dialog.OnColorPickerListener;
import com.cyravel.android.inpno.util.Util;

public class ColorShowItem extends RelativeLayout implements OnColorPickerListener {

    /**
     * Stays null with the XML constructor; unchecking then always disables the field.
     */
    private ICheckedListener mListener;
    /**
     * Stays black until setData or a confirmed color replaces it.
     */
    private int mBgColor;

    private ImageView mIvColor;
    private TextView mTvSign;
    private EditText mEtColor;
    private AppCompatCheckBox mCbColor;

    public ColorShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorShowItem(Context context, ICheckedListener listener) {
        super(context);
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_color_show_item, null);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Util.dp2px(5);
        addView(view, lp);
        mBgColor = Color.BLACK;
        mTvSign = (TextView) view.findViewById(R.id.tv_sign);
        mIvColor = (ImageView) view.findViewById(R.id.iv_color);

        mIvColor.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // mCbColor is assigned later in init, which runs before any click can arrive.
                if (mCbColor.isChecked()) {
                    new ColorPickerDialog(getContext(), mBgColor, false, ColorShowItem.this).show();
                }
            }
        });

        mEtColor = (EditText) view.findViewById(R.id.et_color);
        mCbColor = (AppCompatCheckBox) view.findViewById(R.id.cb);
        mCbColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean success = true;
                // Only unchecking asks the listener; checking always enables the field.
                if (!isChecked) {
                    if (mListener != null) {
                        success = mListener.onDisable(buttonView);
                    }
                }
                // If onDisable returns false, the box stays unchecked but the field stays enabled.
                if (success) {
                    if (isChecked) {
                        mEtColor.setEnabled(true);
                    } else {
                        mEtColor.setEnabled(false);
                    }
                }
            }
        });

    }


    public void setDefValue(int defValue) {
        mEtColor.setText(String.valueOf(defValue));
    }

    public int getValue() {
        // Field text that is not an integer, such as an empty field, makes parseInt throw
        // NumberFormatException.
        return isInfinite() ? Integer.MAX_VALUE : Integer.parseInt(mEtColor.getText().toString());
    }

    public int getColor() {
        return mBgColor;
    }

    public boolean isChecked() {
        return mCbColor.isChecked();
    }

    public boolean isInfinite() {
        // The checkbox is hidden only by setData for a bean with no maximum.
        return mCbColor.getVisibility() == GONE;
    }

    public void setData(SysColorRangeInfo.ColorRangeBean colorBean) {
        if (colorBean != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a name it does not know.
            mBgColor = Color.parseColor(colorBean.getColorValue());
            mIvColor.setBackgroundColor(mBgColor);
            mCbColor.setChecked(true);
            String rangeMax = colorBean.getRangeMax();
            if (!TextUtils.isEmpty(rangeMax)) {
                mEtColor.setText(colorBean.getRangeMax());
            } else {
                mEtColor.setText("+∞");
                mEtColor.setEnabled(false);
                mTvSign.setText("<");
                mCbColor.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onColorChange(ColorPickerDialog dialog, int color) {

    }

    @Override
    public void onColorCancel(ColorPickerDialog dialog) {

    }

    @Override
    public void onColorConfirm(ColorPickerDialog dialog, int color) {
        // Only a confirmed color is applied; the change and cancel callbacks leave the row as it
        // is.
        if (mIvColor != null) {
            mBgColor = color;
            mIvColor.setBackgroundColor(mBgColor);
        }
    }

    /**
     * Returning true from onDisable lets the row disable its number field.
     */
    public interface ICheckedListener {
        boolean onDisable(CompoundButton buttonView);
    }
}
