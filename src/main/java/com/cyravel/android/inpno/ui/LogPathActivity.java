/*
 * Lists three folder paths as text and gives each one a button that hands that folder to a content
 * picker. The outdoor and indoor paths come from Util and are read again on each click, while the
 * picture path is the fixed Variable.FILE_DIRECTOR_PIC constant. openAssignFolder turns a path
 * into a URI: through a FileProvider from Android N onward, where plain file URIs cannot be handed
 * to other apps, and as a raw file URI before that.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.Util;

import java.io.File;

public class LogPathActivity extends BaseActivity {

    private TextView mOutdoorPathView = null;
    private TextView mIndoorPathView = null;
    private TextView mPicPathView = null;
    private TextView mLteView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_path_layout);
        initView();
        setData();
    }

    private void initView() {
        mOutdoorPathView = findViewById(R.id.tv_outdoor_log_path);
        mIndoorPathView = findViewById(R.id.tv_indoor_log_path);
        mPicPathView = findViewById(R.id.tv_pic_path);
    }

    /**
     * The shown text and the path opened on click come from separate Util calls, so a click opens
     * whatever path Util returns at that moment.
     */
    private void setData() {
        String outdoorString = "室外测试Log路径:\n" + Util.getOutdoorLogPath(this);
        mOutdoorPathView.setText(outdoorString);
        findViewById(R.id.tv_open_outdoor_log).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openAssignFolder(Util.getOutdoorLogPath(LogPathActivity.this));
            }
        });
        String indoorString = "室内测试Log路径:\n" + Util.getIndoorLogPath(this);
        mIndoorPathView.setText(indoorString);
        findViewById(R.id.tv_open_indoor_log).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openAssignFolder(Util.getIndoorLogPath(LogPathActivity.this));
            }
        });
        String picString = "室内测试平面图路径:\n" + Variable.FILE_DIRECTOR_PIC;
        mPicPathView.setText(picString);
        findViewById(R.id.tv_open_pic_log).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openAssignFolder(Variable.FILE_DIRECTOR_PIC);
            }
        });
    }

    /**
     * Opens a content picker on path, or on its parent directory when path is a file. Nothing
     * happens when path does not exist.
     */
    private void openAssignFolder(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            File fileParent = file.isDirectory() ? file : new File(file.getParent());
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".FileProvider" and must match a
                // FileProvider registered for this app, or getUriForFile throws; the read grant
                // lets the picker open the content URI.
                data = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", fileParent);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before N the file URI is passed as it is, and only this branch adds
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data = Uri.fromFile(fileParent);
            }
            intent.setDataAndType(data, "*/*");
            // A failure to start, such as no app handling ACTION_GET_CONTENT, is caught so the
            // screen stays open.
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

}
