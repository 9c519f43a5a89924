// Stands in for the jzxiang TimePickerDialog: a date and a time picker from the platform; the sure
// button returns the chosen moment (not before the minimum) in millis.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener mListener;
    private String mCancel = "cancel", mSure = "sure", mTitle = "";
    private long mMin, mSelected = System.currentTimeMillis();
    private int mThemeColor = Color.DKGRAY;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper spinners = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        final DatePicker datePicker = new DatePicker(spinners);
        final TimePicker timePicker = new TimePicker(spinners);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(mSelected, mMin));
        if (mMin > 0) {
            datePicker.setMinDate(mMin);
        }
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));

        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(pickers);
        TextView title = new TextView(getActivity());
        title.setText(mTitle);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(mThemeColor);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setView(scroll)
                .setNegativeButton(mCancel, null)
                .setPositiveButton(mSure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // The time picker has no lower bound, so a time before the minimum on its
                        // first day is silently raised to it here; the library's wheels keep such
                        // times from being chosen at all.
                        mSelected = Math.max(chosen.getTimeInMillis(), mMin);
                        if (mListener != null) {
                            mListener.onDateSet(TimePickerDialog.this, mSelected);
                        }
                    }
                })
                .create();
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancel = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSure = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitle = text;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            mDialog.mMin = millis;
            return this;
        }

        public Builder setSelectorMillseconds(long millis) {
            mDialog.mSelected = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        /** The platform pickers show all fields, not cyclic, in their own style: these are kept out. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setWheelItemTextNormalColorId(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColorId(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
