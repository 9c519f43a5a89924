/*
 * Displays one order: the id from the launching intent is sent with GetPersonTask, and a
 * successful result is stored in bean and rendered by setData. Status and days codes are mapped to
 * labels and icons. The pay button opens CreateOrderActivity with the order, and the copy button
 * puts the order id on the clipboard. initView must run before setListener and initData, because
 * both use the bound views.
 */
package com.cyravel.android.inpno.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.task.GetPersonTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.ToastUtil;

public class OrderDetailActivity extends BaseActivity{
    private TextView stateNameView;/*订单状态*/
    private TextView menuNameView;/*套餐名称*/
    private TextView priceView;/*价格*/
    private TextView realPriceView;/*实付款*/
    private TextView accountView;/*充值账号*/
    private TextView phoneView;/*手机号码*/
    private TextView createTimeView;/*生成时间*/
    private TextView updateTimeView;/*付款时间*/
    private ImageView stateImg;/*状态图片*/
    private ImageView goPayImg;/*立即付款*/
    private ImageView copyImg;/*复制*/
    /**
     * Order id read from the launching intent; when it is empty, onCreate stops after setting the
     * layout, so no views are bound and nothing is loaded.
     */
    private String orderId;
    /**
     * Filled by the detail request and null until it succeeds, which the copy listener checks.
     */
    private OrderBean bean;

    private static int TASK_ID_ORDER_DETAIL = 1;/*订单详情*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)){
            initView();
            setListener();
            initData();
        }
    }

    private void initView(){
        stateNameView = findViewById(R.id.tv_state);
        menuNameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        realPriceView = findViewById(R.id.tv_real_price);
        accountView = findViewById(R.id.tv_order_account);
        phoneView = findViewById(R.id.tv_order_phone);
        createTimeView = findViewById(R.id.tv_create_time);
        updateTimeView = findViewById(R.id.tv_update_time);
        stateImg = findViewById(R.id.iv_state);
        goPayImg = findViewById(R.id.iv_go_pay);
        copyImg = findViewById(R.id.iv_copy);
    }

    private void setListener(){
        goPayImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Intent intent = new Intent(mContext,CreateOrderActivity.class);
                // Passes the whole loaded order to CreateOrderActivity under the key OrderBean.
                intent.putExtra("OrderBean",bean);
                startActivity(intent);
            }
        });

        copyImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Copies the order id that accountView shows; the toast reports failure when no
                // order is loaded or the clipboard call throws.
                ToastUtil.showToast(mContext, bean != null && copyStr(bean.getId()) ? "复制成功" : "复制失败");
            }
        });
    }

    private void initData() {
        // The task receives orderId, and its result data is read as an OrderBean.
        GetPersonTask task = new GetPersonTask(this, orderId);
        task.setId(TASK_ID_ORDER_DETAIL);
        task.setLoadingType(0);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
                // A failed request or null data leaves the screen as laid out, with no error
                // shown.
                if (cyravelNetResult.isSuccess()){
                    bean = (OrderBean) cyravelNetResult.getData();
                    if (bean != null){
                        setData();
                    }
                }
            }
        });
        task.execute();
    }

    private void setData(){
        String stateName = "";
        // These defaults apply to any status outside "0" to "5": the cancel icon with an empty
        // label.
        int stateId = R.drawable.icon_detail_pay_cancel;
        String vipName = "";
        switch (bean.getStatus()){
            case "0":
                stateId = R.drawable.icon_detail_pay_wait;
                stateName = "待付款";
                break;
            case "1":
                stateId = R.drawable.icon_detail_pay_cancel;
                stateName = "已取消";
                break;
            case "2":
                stateId = R.drawable.icon_detail_pay_success;
                stateName = "已完成";
                break;
            case "3":
            // Statuses "3", "4" and "5" all show as refunded, with the same icon.
            case "4":
            case "5":
                stateName = "退款成功";
                stateId = R.drawable.icon_detail_pay_refund;
                break;
        }
        stateNameView.setText(stateName);
        // Days map to a membership label appended to the goods name; e.g. name "A" with days "90"
        // shows "A3个月会员", and an unlisted value appends nothing.
        switch (bean.getDays()){
            case "30":
                vipName = "1个月会员";
                break;
            case "90":
                vipName = "3个月会员";
                break;
            case "180":
                vipName = "6个月会员";
                break;
            case "365":
                vipName = "12个月会员";
                break;
        }
        menuNameView.setText(bean.getGoodsName() + vipName);
        // Both price lines show the total price; no separate paid amount is read.
        priceView.setText("¥ " + bean.getTotalPrice());
        realPriceView.setText("实付款：¥ "+bean.getTotalPrice());
        accountView.setText(bean.getId());
        phoneView.setText(bean.getPhone());
        createTimeView.setText(bean.getCreateTime());
        updateTimeView.setText(bean.getUpdateTime());
        stateImg.setImageResource(stateId);
        // The pay button appears only for status "0", the pending state.
        goPayImg.setVisibility(TextUtils.equals(bean.getStatus(),"0") ? View.VISIBLE : View.GONE);
    }

    /*复制*/
    private boolean copyStr(String copyStr){
        // Any exception from the clipboard service becomes false, so the caller shows the failure
        // toast instead of crashing.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            clipboardManager.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
