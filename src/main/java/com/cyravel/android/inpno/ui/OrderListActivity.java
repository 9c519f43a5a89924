/*
 * Lists the user's orders: a vertical RecyclerView is bound to an OrderListAdapter, one
 * GetOrderTask fills it on create, and tapping an order opens OrderDetailActivity with its id.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.OrderListAdapter;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.obj.OrderObj;
import com.cyravel.android.inpno.task.GetOrderTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;

public class OrderListActivity extends BaseActivity{
    private RecyclerView mRecyclerView;
    private OrderListAdapter mAdapter;

    /**
     * The result listener never compares this id, so it handles any result of the single task it
     * is attached to.
     */
    private static int TASK_ID_GET_ORDER = 1;/*订单列表*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initData();
    }

    private void initView(){
        mRecyclerView = findViewById(R.id.rcv_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);

        // The adapter reports taps with the item's OrderBean through the listener registered
        // below.
        mAdapter = new OrderListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderBean bean) {
                // Items without an id are ignored, so the detail screen always receives a
                // non-empty orderId from here.
                if (!TextUtils.isEmpty(bean.getId())){
                    Intent intent = new Intent(mContext,OrderDetailActivity.class);
                    intent.putExtra("orderId",bean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(){
        GetOrderTask task = new GetOrderTask(this);
        task.setId(TASK_ID_GET_ORDER);
        task.setLoadingType(0);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                // Only a successful, non-empty list reaches the adapter; failures and empty lists
                // leave whatever it already shows.
                if (cyravelNetResult.isSuccess()){
                    OrderObj menuObj = (OrderObj) cyravelNetResult.getData();
                    if (menuObj != null && menuObj.getData() != null && !menuObj.getData().isEmpty()){
                        mAdapter.setData(menuObj.getData());
                    }
                }
            }
        });
        task.execute();
    }
}
