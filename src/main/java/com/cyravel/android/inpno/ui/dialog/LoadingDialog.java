/*
 * Builds a dialog in code from three Builder flags, all true by default: whether to show the
 * message, whether back cancels it, and whether a touch outside cancels it. create lays out a
 * rounded, translucent panel with a spinner and the optional message. It then makes the window
 * background transparent, so only the panel shows.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small indeterminate loading dialog, optionally with a "加载中..." line; built through Builder.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so create is the only way to obtain one.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private boolean mShowMessage = true;
        private boolean mCancelable = true;
        private boolean mCancelOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setShowMessage(boolean showMessage) {
            mShowMessage = showMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            mCancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            // Must come before setContentView, because Android rejects window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = mContext.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout panel = new LinearLayout(mContext);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            panel.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            // Black at 0xCC alpha, about 80% opaque, with corners of 8 dp.
            bg.setColor(0xCC000000);
            bg.setCornerRadius(8 * density);
            panel.setBackground(bg);
            panel.addView(new ProgressBar(mContext));
            if (mShowMessage) {
                TextView message = new TextView(mContext);
                message.setText("加载中...");
                message.setTextColor(Color.WHITE);
                message.setPadding(0, pad / 2, 0, 0);
                panel.addView(message);
            }
            dialog.setContentView(panel);
            // The transparent window lets the panel's rounded corners show instead of the default
            // dialog frame.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOutside);
            return dialog;
        }
    }
}
