/*
 * Shows the outcome of a payment from the payResult and orderId intent extras, with a link that
 * replaces this screen with the order's detail screen.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;

public class PayResultActivity extends BaseActivity{
    private TextView orderView;/*查看订单*/
    private TextView stateView;/*状态*/
    private ImageView stateImg;/*状态图片*/
    private String payResult;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_result);
        payResult = getIntent().getStringExtra("payResult");
        orderId = getIntent().getStringExtra("orderId");
        initView();
        setListener();
        setData();
    }

    private void initView(){
        orderView = findViewById(R.id.tv_order);
        stateView = findViewById(R.id.tv_pay_result);
        stateImg = findViewById(R.id.iv_pay_result);
    }

    private void setListener(){
        orderView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Without an orderId the link does nothing; otherwise it opens the detail screen
                // and finishes this one.
                if (!TextUtils.isEmpty(orderId)){
                    Intent intent = new Intent(mContext,OrderDetailActivity.class);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void setData(){
        // Only payResult "0" counts as success; any other value, including a missing extra, shows
        // the failure icon and text.
        stateImg.setImageResource(TextUtils.equals(payResult,"0") ? R.drawable.icon_pay_success : R.drawable.icon_pay_error);
        stateView.setText(TextUtils.equals(payResult,"0") ? "恭喜，订单支付成功" : "抱歉，订单支付失败");
    }
}
