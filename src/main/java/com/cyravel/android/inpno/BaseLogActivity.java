/*
 * Base screen that lists log files in a swipe-enabled list with a search box; subclasses supply
 * the data, search and delete steps. onCreate sets the layout, opens a Realm instance and reads
 * the file path and type from the launching Intent. It then sets up the list and, last, the
 * listeners, because the listeners need the views that initView finds. Typing calls search with
 * the new text, and the clear icon empties the box. A right-side swipe button calls swipeDelete
 * with the row position. The report helpers build ReportData from a file and open a report screen,
 * and the Realm instance is closed in onDestroy.
 */
package com.cyravel.android.inpno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.ui.ReportActivity;
import com.cyravel.android.inpno.ui.WifiReportActivity;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

public abstract class BaseLogActivity extends BaseActivity {

    /**
     * Intent extra keys read by initBundle. A caller that starts this screen must put the path and
     * type under these names.
     */
    public static final String LOCAL_FILE_PATH = "localPath";
    public static final String FILE_TYPE = "fileType";
    protected Context mContext;
    protected Bundle bundle;
    /**
     * Both fields stay null when the Intent carries no extras.
     */
    protected String mPath, mType;
    protected SwipeMenuRecyclerView mRecyclerView = null;
    protected EditText mSearchEdit = null;
    protected ImageView mClearView = null;
    /**
     * Opened in onCreate and closed in onDestroy, so it can only be used between those two calls.
     */
    protected Realm realm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_file_list_layout);
        mContext = this;
        realm = Realm.getDefaultInstance();
        initBundle();
        initView();
        setListener();
    }

    /**
     * 将状态为0或1的记录的状态置为2
     */
    protected void initStatus() {
        // The static flag makes this reset run once, until something sets the flag back to false.
        // The flag is set before the work, so a later call skips the reset even if this one
        // throws.
        if (!Variable.UploadOpen) {
            Variable.UploadOpen = true;
            // Status is stored as a string, so the query matches the texts "0" and "1", not
            // numbers.
            RealmResults<OutdoorFileStateBean> outdoorList = realm.where(OutdoorFileStateBean.class)
                    .equalTo("status", "1").or().equalTo("status", "0").findAll();
            RealmResults<IndoorFileStateBean> indoorList = realm.where(IndoorFileStateBean.class)
                    .equalTo("status", "1").or().equalTo("status", "0").findAll();
            RealmResults<WifiFileStateBean> wifiList = realm.where(WifiFileStateBean.class)
                    .equalTo("status", "1").or().equalTo("status", "0").findAll();
            // A transaction is begun only when none is open yet. The commit below closes whichever
            // one is open, and Realm allows writes to managed objects only inside a transaction.
            if (realm.isClosed() || !realm.isInTransaction()) {
                realm.beginTransaction();
            }
            for (OutdoorFileStateBean bean : outdoorList) {
                bean.setStatus("2");
            }
            for (IndoorFileStateBean bean : indoorList) {
                bean.setStatus("2");
            }
            for (WifiFileStateBean bean : wifiList) {
                bean.setStatus("2");
            }
            realm.commitTransaction();
        }
    }

    private void initBundle() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mPath = bundle.getString(LOCAL_FILE_PATH);
            mType = bundle.getString(FILE_TYPE);
        }
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_file_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setLongPressDragEnabled(false); // 关闭拖拽。
        mRecyclerView.setItemViewSwipeEnabled(false); // 关闭滑动删除。

        mSearchEdit = findViewById(R.id.et_search);
        mClearView = findViewById(R.id.iv_clear);
    }

    private void setListener() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE, rather than GONE, keeps the space the icon takes in the layout.
                if (s.length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.INVISIBLE);
                }
                // Called on every change, so subclasses also receive "" when the box is emptied.
                search(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Setting empty text fires onTextChanged, which hides this icon and runs search
                // with "".
                mSearchEdit.setText("");
            }
        });
    }

    protected abstract void initData();

    protected abstract void swipeDelete(int position);

    protected abstract void setData();

    protected abstract void search(String text);

    /**
     * Has the same effect as the clear icon: the text watcher hides the icon and searches with an
     * empty string.
     */
    public void clear() {
        mSearchEdit.setText("");
    }

    /**
     * 滑动删除菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            SwipeMenuItem deleteItem = new SwipeMenuItem(BaseLogActivity.this)
                    .setBackgroundColorResource(R.color.color_base_info_red)
                    .setText("删除")
                    .setTextColorResource(R.color.white).setTextSize(16).setWidth(Util.dp2px(60))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 菜单高度与item相同。
            // Only a right-side menu is built, and that is the one direction the click listener
            // acts on.
            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Clicks on a left menu are ignored. adapterPosition is the row index in the adapter,
            // which subclasses use to remove the entry.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                swipeDelete(adapterPosition);
            }
        }
    };

    /**
     * A null bean does nothing. If the file yields no ReportData, a toast is shown instead of
     * opening ReportActivity. The bean's indoor flag is passed to the report builder.
     */
    protected void viewReport(ParamBean bean) {
        if (null != bean) {
            Intent intent = new Intent(BaseLogActivity.this, ReportActivity.class);
            ReportData reportData = FileUtil.generateReportData(new File(bean.filePath), Variable.COLOR_INFO, bean.logIndoor);
            if (null != reportData) {
                intent.putExtra("reportData", reportData);
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, "测试报告数据为空!");
            }
        }
    }

    /**
     * Follows the same flow as viewReport, but uses the Wi-Fi report builder, which takes no
     * indoor flag, and opens WifiReportActivity.
     */
    protected void viewWifiReport(ParamBean bean) {
        if (null != bean) {
            Intent intent = new Intent(BaseLogActivity.this, WifiReportActivity.class);
            ReportData reportData = FileUtil.generateWifiReportData(new File(bean.filePath), Variable.COLOR_INFO);
            if (null != reportData) {
                intent.putExtra("reportData", reportData);
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, "测试报告数据为空!");
            }
        }
    }

    @Override
    protected boolean supportSwitchProject() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; Realm throws on any use of this instance after it is
        // closed.
        realm.close();
    }

    /**
     * 生成reportData所需的参数
     */
    protected class ParamBean {
        String filePath;
        boolean logIndoor;

        public ParamBean(String filePath, boolean indoor) {
            this.filePath = filePath;
            this.logIndoor = indoor;
        }
    }
}
