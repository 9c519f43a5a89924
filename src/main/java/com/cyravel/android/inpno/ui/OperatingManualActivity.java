/*
 * Shows the operating manual screen: the title is displayed, a download footer fetches the PDF
 * into Variable.FILE_OTHER_INFO, and the preview link opens the local copy in the QbSdk file
 * reader. onCreate binds views, resolves the file path and deletes any old copy, then sets
 * visibility and listeners. A successful download opens the preview and hides the footer. A
 * failure restores the download button and removes the file, and onDestroy deletes it again.
 */
package com.cyravel.android.inpno.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.task.DownloadManualTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.HashMap;

/**
 * 操作手册
 */
public class OperatingManualActivity extends BaseActivity {
    /**
     * Given to the download task and checked in its result listener, so that only this task's
     * callback acts on the screen.
     */
    private static final int TASK_ID_DOWNLOAD_MANUAL = 1;/*下载文件*/
    private Activity mActivity;
    private TextView mTitleView = null;/*标题*/
    private TextView mNotPreviewView = null;/*文件格式不支持预览提示*/
    private TextView mPreviewView = null;/*预览*/
    private LinearLayout mFooterLayout = null;/*footer布局*/
    private LinearLayout mFooterDownloadLayout = null;/*footer布局下载布局*/
    private LinearLayout mProgressLayout = null;/*进度布局*/
    /**
     * Local copy of the manual built in initData from Variable.FILE_OTHER_INFO and title; it is
     * deleted on create, after a failed download and on destroy.
     */
    private File file;
    /**
     * Serves both as the displayed title and as the file name the download task writes to.
     */
    private String title = "智规智优APPV4.0-操作手册.pdf";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_manual);
        mActivity = this;
        initView();/*初始化页面控件*/
        initData();
        setData();
        setListener();
    }

    /*初始化页面控件*/
    private void initView() {
        mTitleView = findViewById(R.id.tv_resource_title);
        mNotPreviewView = findViewById(R.id.tv_preview_null);
        mPreviewView = findViewById(R.id.tv_resource_preview);
        mFooterLayout = findViewById(R.id.ll_footer);
        mFooterDownloadLayout = findViewById(R.id.ll_footer_download);
        mProgressLayout = findViewById(R.id.ll_progress);
    }

    private void initData(){
        file = new File(Variable.FILE_OTHER_INFO,title);
        // Removing any earlier copy means each visit starts with a fresh download.
        deleteFile();
    }

    /*初始化页面数据*/
    private void setData() {
        mTitleView.setText(title);
        mNotPreviewView.setVisibility(View.VISIBLE);
        // The footer with the download button is hidden only when a regular file is present; after
        // initData's delete it is normally visible.
        mFooterLayout.setVisibility(file.exists() && !file.isDirectory() ? View.GONE : View.VISIBLE);
    }

    /*设置监听事件*/
    private void setListener() {
        mPreviewView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (file.exists() && !file.isDirectory()) {
                    preview();
                } else {
                    Toast.makeText(mActivity, "请先下载文件后在预览", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mFooterDownloadLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Swaps the download button for the progress view, so the button cannot be tapped
                // again while the task runs.
                mFooterDownloadLayout.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.VISIBLE);
                download();
            }
        });
    }

    private void download(){
        DownloadManualTask task = new DownloadManualTask(mActivity,"1",Variable.FILE_OTHER_INFO,title);
        task.setId(TASK_ID_DOWNLOAD_MANUAL);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                // Null results and other task ids are ignored, which leaves the progress view
                // showing.
                if (cyravelNetTask.getId() == TASK_ID_DOWNLOAD_MANUAL && cyravelNetResult != null){
                    if (cyravelNetResult.isSuccess()){
                        preview();
                        mFooterLayout.setVisibility(View.GONE);
                    }else {
                        mFooterLayout.setVisibility(View.VISIBLE);
                        mFooterDownloadLayout.setVisibility(View.VISIBLE);
                        mProgressLayout.setVisibility(View.GONE);
                        // Removing whatever the failed task wrote keeps the exists() checks in
                        // setData and the preview listener from treating it as a usable manual.
                        deleteFile();
                        Toast.makeText(mActivity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        task.execute();
    }

    private void deleteFile(){
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }

    /*显示*/
    private void preview() {
        // Does nothing when the file is missing; otherwise QbSdk opens the path with the style and
        // local options, and its result callback is ignored.
        if (file.exists() && !file.isDirectory()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("style", "1");
            map.put("local","true");
            QbSdk.openFileReader(mActivity, file.getPath(), map, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting on exit means the manual is not kept on the device after the screen closes.
        deleteFile();
    }
}
