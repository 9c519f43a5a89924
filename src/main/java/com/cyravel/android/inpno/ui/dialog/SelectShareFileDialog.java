/*
 * Shows an untitled dialog offering up to two files to share, an image and a CSV, each as a row
 * labelled with its file name. The constructor stores the files and the context, inflates the
 * layout and calls initView, which hides any row whose file is null or absent on disk. Tapping a
 * visible row dismisses the dialog and passes that row's file to Util.shareFile with the context
 * given at construction.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.Util;

import java.io.File;

public class SelectShareFileDialog extends Dialog {

    private TextView imgShareView;
    private TextView csvShareView;

    private File csvFile;
    private File imgFile;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SelectShareFileDialog(Context context, File imgFile, File csvFile) {
        super(context);
        this.mContext = context;
        this.imgFile = imgFile;
        this.csvFile = csvFile;

        // requestWindowFeature must come before setContentView; if it is called after the content
        // is set, the framework throws instead of applying it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        setContentView(contentView);
        initView(contentView);
    }

    private void initView(View contentView) {
        imgShareView = (TextView) contentView.findViewById(R.id.tv_share_img);
        csvShareView = (TextView) contentView.findViewById(R.id.tv_share_file);

        // A row stays hidden when its file is null or does not exist, so that row's click listener
        // cannot fire and shareFile is never reached with that file.
        if (imgFile != null && imgFile.exists()) {
            imgShareView.setText(imgFile.getName());
            imgShareView.setVisibility(View.VISIBLE);
        } else {
            imgShareView.setVisibility(View.GONE);
        }

        if (csvFile != null && csvFile.exists()) {
            csvShareView.setText(csvFile.getName());
            csvShareView.setVisibility(View.VISIBLE);
        } else {
            csvShareView.setVisibility(View.GONE);
        }

        imgShareView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                dismiss();
                Util.shareFile(mContext, imgFile);
            }
        });

        csvShareView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                dismiss();
                Util.shareFile(mContext, csvFile);
            }
        });
    }
}
