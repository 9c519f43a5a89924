/*
 * Lets the user pick a test size of 5, 10, 20 or 50 MB from a spinner and reports the choice
 * through an IDialogCallback. Start passes the stored type and the chosen size in MB to
 * onGetParams, then dismisses. Cancel and the back key report onNegativeClick instead. The type
 * given at construction is not used here; it is only handed back unchanged together with the size.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.IDialogCallback;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

public class SpeedSizeDialog extends Dialog {

    private IDialogCallback mListener;
    private int type;
    private List<KeyValueBean> mSizeList;
    private NiceSpinner mNsSize;

    public SpeedSizeDialog(Context context, IDialogCallback listener, int type) {
        super(context);
        this.mListener = listener;
        this.type = type;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_speed_size, null);
        setContentView(contentView);
        initViews(contentView);
    }

    private void initViews(View contentView) {
        mNsSize = (NiceSpinner) findViewById(R.id.ns_size);

        // Each entry's key is the size in MB as a string and its value is the label shown; Start
        // parses the key back to an int, so keys must stay numeric.
        mSizeList = new ArrayList<>();
        mSizeList.add(new KeyValueBean("5", "5 MB"));
        mSizeList.add(new KeyValueBean("10", "10 MB"));
        mSizeList.add(new KeyValueBean("20", "20 MB"));
        mSizeList.add(new KeyValueBean("50", "50 MB"));

        mNsSize.attachDataSource(mSizeList);

        setClickEvent(contentView);

    }

    private void setClickEvent(View contentView) {
        // 开始
        TextView startView = (TextView) contentView.findViewById(R.id.tv_start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The spinner's selected index picks the list entry, e.g. index 2 gives key
                    // "20" and a size of 20.
                    int size = Integer.parseInt(mSizeList.get(mNsSize.getSelectedIndex()).getKey());
                    mListener.onGetParams(type, size);
                    dismiss();
                }
            }
        });

        // 取消
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (mListener != null) {
                                       mListener.onNegativeClick(SpeedSizeDialog.this);
                                   }
                                   // dismiss does not fire the cancel listener, so onNegativeClick
                                   // runs once per Cancel tap, not twice.
                                   dismiss();
                               }
        });

        // 点击外面或者按返回键
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onNegativeClick(SpeedSizeDialog.this);
                }
            }
        });

        // Outside touches are ignored, but the back key still cancels the dialog and so still
        // reaches onCancel above.
        setCanceledOnTouchOutside(false); // 点击外面不能取消
    }
}
