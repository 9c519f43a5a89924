/*
 * Screen for importing base-station data from a CSV file and for downloading a CSV template.
 * Picking a file opens a system chooser. A path ending in .csv is parsed by CSVUtil on a pooled
 * background thread, which posts a success or error message to a SmartHandler whose callback is
 * this activity. handleMessage closes the progress dialog, shows the result and logs how many
 * SiteBean rows Realm now holds. The download button deletes any old template file and runs
 * GetSiteModelTask, and it shows the file path when the download succeeds.
 */
package com.cyravel.android.inpno;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.task.GetSiteModelTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.PickUtils;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ThreadPoolUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.view.spinner.KeyValueBean;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFileActivity extends BaseActivity implements SmartHandler.Callback {

    /**
     * Message codes sent from the import thread and matched in handleMessage.
     */
    private final static int MSG_INIT_LTE_SUCCESS = 0x102;
    private final static int MSG_INIT_LTE_ERROR = 0x103;
    private static int TASK_ID_DOWNLOAD_CSV = 1;
    private NiceSpinner mSpinnerOperator = null;
    private TextView mSelectFileView = null, mDownloadView = null,fileView=null;
    private SmartHandler<ImportFileActivity> mHandler;

    private List<KeyValueBean> mParentLists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_file_layout);
        initView();
        // Created after initView but before any file can be picked, so the import thread always
        // finds the handler set.
        mHandler = new SmartHandler<>(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mSpinnerOperator = findViewById(R.id.ns_operator);

        // Keys and labels are given to the spinner in this order.
        mParentLists.add(new KeyValueBean("86002", "移动"));
        mParentLists.add(new KeyValueBean("86003", "联通"));
        mParentLists.add(new KeyValueBean("86001", "电信"));
        mSpinnerOperator.attachDataSource(mParentLists);

        mSelectFileView = findViewById(R.id.tv_choose_file);
        mSelectFileView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // 选择文件。
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is offered here; the .csv check happens later, in
                // onActivityResult.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1001 is the one that onActivityResult matches.
                startActivityForResult(intent, 1001);
            }
        });
        fileView = findViewById(R.id.tv_choose_file_info);
        mDownloadView = findViewById(R.id.tv_download);
        mDownloadView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                downloadModel();
            }
        });
    }

    /**
     * 描述：下载基站模板.
     */
    private void downloadModel() {
        File file = new File(Variable.FILE_OTHER_INFO, "cell_template.csv");
        // Removes an existing template first; a directory with that name is left as it is.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        GetSiteModelTask task = new GetSiteModelTask(this);
        task.setId(TASK_ID_DOWNLOAD_CSV);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult result) {
                // A null result changes nothing on screen.
                if (result != null) {
                    if (result.isSuccess()) {
                        fileView.setVisibility(View.VISIBLE);
                        // Shows the path of the template file checked above.
                        fileView.setText(file.getPath());
                        ToastUtil.showToast(ImportFileActivity.this, "下载成功");
                    } else {
                        fileView.setVisibility(View.GONE);
                        ToastUtil.showToast(ImportFileActivity.this, "下载失败，请重新下载");
                    }
                }
            }
        });
        task.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, is ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String filePath = PickUtils.getPath(this, uri);

            // The check is case-sensitive, so a name ending in .CSV is skipped with no message.
            if (filePath.endsWith(".csv")) {
                DialogUtil.getInstance().showProgress(ImportFileActivity.this, "导入中...", false);
                // Parsing runs off the calling thread. The result comes back only as a message
                // code, and the dialog stays up until handleMessage runs.
                ThreadPoolUtil.executeCachedThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        if (CSVUtil.getInstance().saveLteSql(filePath, ImportFileActivity.this)) {
                            msg.what = MSG_INIT_LTE_SUCCESS;
                        } else {
                            msg.what = MSG_INIT_LTE_ERROR;
                        }
                        mHandler.sendMessage(msg);
                    }
                });
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed for any message, before the code is checked.
        DialogUtil.getInstance().dismissProgress();
        if (mHandler != null) {
            switch (msg.what) {
                case MSG_INIT_LTE_SUCCESS:
                    ToastUtil.showToast(this, "导入成功");
                    break;
                case MSG_INIT_LTE_ERROR:
                    ToastUtil.showToast(this, "解析错误，请重新导入");
                    break;
            }

            // A separate Realm instance is opened only to count rows and is closed right away. The
            // count covers all SiteBean rows, not just those from this import, and it is only
            // logged.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<SiteBean> siteList = realm.where(SiteBean.class).findAll();
            int total = siteList.size();
            realm.close();
            Log.i("CSVUTIL", "总数量 ==== " + total);
        }
    }
}
