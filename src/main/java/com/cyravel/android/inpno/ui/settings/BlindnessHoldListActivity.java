/*
 * Lists the problem-report drafts stored in Realm and lets each be deleted from a right-side swipe
 * menu or reopened in BlindnessFeedbackActivity. A tap sends a detached copy of the draft,
 * including its createTime, and starts the form for a result. The form returns RESULT_OK after
 * saving or after a successful submit, and that triggers a fresh load of all drafts. Deletion
 * removes every stored record with the row's createTime, then drops the row from the adapter. The
 * Realm instance lives from onCreate to onDestroy.
 */
package com.cyravel.android.inpno.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.BlindnessHoldAdapter;
import com.cyravel.android.inpno.obj.BlindnessFeedbckBean;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.util.Util;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class BlindnessHoldListActivity extends BaseActivity {

    private SwipeMenuRecyclerView mRecyclerView = null;
    private BlindnessHoldAdapter mAdapter;
    private Realm realm;

    /**
     * Matched in onActivityResult so that only replies from the draft form cause a reload.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blindness_hold_list);
        // Opened before initView and initData because the delete handler and the list query both
        // use it.
        realm = Realm.getDefaultInstance();
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_hold_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // Long-press dragging and swipe-to-dismiss are off, so the menu's delete item is the only
        // way to remove a row.
        mRecyclerView.setLongPressDragEnabled(false);
        mRecyclerView.setItemViewSwipeEnabled(false);
        mAdapter = new BlindnessHoldAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new BlindnessHoldAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BlindnessFeedbckBean bean) {
                Intent intent = new Intent(BlindnessHoldListActivity.this,BlindnessFeedbackActivity.class);
                Bundle bundle = new Bundle();
                // This tag makes the form hide its own hold-list button and fill its fields from
                // DATA.
                bundle.putString(BlindnessFeedbackActivity.EXTRA,"BlindnessHoldListActivity");
                // The listed item may be a live Realm object, so a plain copy goes into the
                // Bundle.
                BlindnessFeedbckBean blindnessFeedbckBean = new BlindnessFeedbckBean();
                blindnessFeedbckBean.setDesc(bean.getDesc());
                blindnessFeedbckBean.setPhone(bean.getPhone());
                blindnessFeedbckBean.setQueValue(bean.getQueValue());
                blindnessFeedbckBean.setSelectTime(bean.getSelectTime());
                blindnessFeedbckBean.setAddress(bean.getAddress());
                // createTime must survive the copy: the form uses it as the key to find and delete
                // the stored draft after a successful submit.
                blindnessFeedbckBean.setCreateTime(bean.getCreateTime());
                blindnessFeedbckBean.setQueType(bean.getQueType());
                blindnessFeedbckBean.setLat(bean.getLat());
                blindnessFeedbckBean.setLon(bean.getLon());
                bundle.putSerializable(BlindnessFeedbackActivity.DATA,blindnessFeedbckBean);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
    }

    /**
     * Every row gets one right-side delete item, 60 dp wide and as tall as the row; the left menu
     * stays empty.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 添加右侧的，如果不添加，则右侧不会出现菜单
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(BlindnessHoldListActivity.this)
                        .setBackgroundColorResource(R.color.color_base_info_red)
                        .setText("删除") // 文字，还可以设置文字颜色，大小等。。
                        .setTextColorResource(R.color.white)
                        .setTextSize(16)
                        .setWidth(Util.dp2px(60))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     * */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the row can be removed from the adapter below it.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // -1 为右侧菜单
            if (direction == -1) {
                // The row's createTime selects the records to delete. All matches are removed in
                // one transaction, then the adapter drops that row at the same position.
                BlindnessFeedbckBean blindnessFeedbckBean = mAdapter.getData().get(adapterPosition);
                RealmResults<BlindnessFeedbckBean> realmResults = realm.where(BlindnessFeedbckBean.class).equalTo("createTime",blindnessFeedbckBean.getCreateTime()).findAll();
                if (realmResults != null && realmResults.size() > 0) {
                    realm.beginTransaction();
                    for (BlindnessFeedbckBean bean : realmResults) {
                        bean.deleteFromRealm();
                    }
                    realm.commitTransaction();
                }
                mAdapter.delete(adapterPosition);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or going back from the form leaves the list as it is, so no reload happens
        // then.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Reads all drafts in Realm's default order. An empty result gives the adapter an empty
     * ArrayList; otherwise it gets the RealmResults themselves, which belong to the instance
     * closed in onDestroy.
     */
    private void initData() {
        RealmResults<BlindnessFeedbckBean> realmResults = realm.where(BlindnessFeedbckBean.class).findAll();
        if (realmResults == null || realmResults.isEmpty()) {
            mAdapter.setData(new ArrayList<BlindnessFeedbckBean>());
        } else {
            mAdapter.setData(realmResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }
}
