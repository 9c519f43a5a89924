/*
 * Loads plan prices from the server, shows each positive price as a card in a two-column grid, and
 * turns the chosen card into an order. The menu reply is kept in mBean and the tapped card in
 * selectBean. The set-up button does nothing until both exist; then insert sends the goods type
 * and the card's days type, and CreateOrderActivity opens with the returned OrderBean.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.VipMenuAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.MenuItemBean;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.obj.VipMenuBean;
import com.cyravel.android.inpno.task.GetMenuTask;
import com.cyravel.android.inpno.task.OrderInsertTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐页
 */
public class VipMenuActivity extends BaseActivity {

    /**
     * These ids are set on the tasks, but each task gets its own listener, so no switch reads
     * them.
     */
    private static int TASK_ID_GET_MENU = 1;
    private static int TASK_ID_CREATE_ORDER = 2;
    private VipMenuAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView setUpImg;
    private MenuItemBean selectBean;
    private VipMenuBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vip_menu);
        initView();
        initData();
    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_menu);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mAdapter = new VipMenuAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VipMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItemBean bean) {
                // Only remembers the choice; a later tap replaces it, and nothing is sent until
                // set-up is pressed.
                selectBean = bean;
            }
        });
        setUpImg = (ImageView) findViewById(R.id.iv_set_up);
        setUpImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Taps before the menu has arrived or before any card is chosen are ignored.
                if (selectBean != null && mBean != null){
                    insert();
                }
            }
        });
    }

    private void initData(){
        GetMenuTask task = new GetMenuTask(this,"G1663920781573");
        task.setId(TASK_ID_GET_MENU);
        task.setLoadingType(1);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                // On failure the grid stays empty and mBean stays null, so the set-up button stays
                // inert.
                if(cyravelNetResult.isSuccess()){
                    mBean = (VipMenuBean) cyravelNetResult.getData();
                    List<MenuItemBean> beans = new ArrayList<>();
                    // Only prices above zero become cards, in the fixed order month, season, half,
                    // year with days types "1" to "4". If only month and year are positive, the
                    // grid shows two cards with days types "1" and "4".
                    if(mBean.getAllMonthPrice()>0){
                        beans.add(new MenuItemBean("month",mBean.getAllMonthPrice(),"1"));
                    }
                    if(mBean.getAllSeasonPrice()>0){
                        beans.add(new MenuItemBean("season",mBean.getAllSeasonPrice(),"2"));
                    }
                    if(mBean.getAllHalfPrice()>0){
                        beans.add(new MenuItemBean("half",mBean.getAllHalfPrice(),"3"));
                    }
                    if(mBean.getAllYearPrice()>0){
                        beans.add(new MenuItemBean("year",mBean.getAllYearPrice(),"4"));
                    }
                    // The discount and its status go to the adapter together with the card list.
                    mAdapter.setData(beans,mBean.getDiscount(),mBean.isDiscountStatus());
                }
            }
        });
        task.execute();
    }

    private void insert(){
        // Combines the goods type from the menu reply with the days type of the selected card.
        OrderInsertTask task = new OrderInsertTask(this,mBean.getGoodsType(),selectBean.getDaysType(),"G1663920781573");
        task.setId(TASK_ID_CREATE_ORDER);
        task.setLoadingType(0);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                if(cyravelNetResult.isSuccess()){
                    // This local name shadows the field, so the field still holds the menu reply
                    // after an order is created.
                    OrderBean mBean = (OrderBean) cyravelNetResult.getData();
                    Intent intent = new Intent(mContext,CreateOrderActivity.class);
                    intent.putExtra("OrderBean",mBean);
                    // A failed order request opens nothing and leaves the selection in place for
                    // another try.
                    startActivity(intent);
                }
            }
        });
        task.execute();
    }
}
