/*
 * Shows an order's payment screen, then polls the server until the order is paid, failed or timed
 * out. onCreate reads the OrderBean extra and stops early when it lacks a goods id or a pay URL.
 * Otherwise it fills the views, wires the listeners and starts a three-minute timeout on the
 * handler. Picking the link mode and confirming opens the pay URL through an alipays scheme URI,
 * and picking the code mode shows the decoded code image; both schedule a status check three
 * seconds later. Each check that still reports unpaid schedules the next one, and any final status
 * or the timeout opens another screen and finishes this one.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.task.GetPersonTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 创建订单
 */
public class CreateOrderActivity extends BaseActivity implements SmartHandler.Callback {

    private static int TASK_ID_GET_PERSON = 1;

    /**
     * Handler message codes: MSG_PAY runs one status check, and MSG_PAY_TIME_OUT ends the wait.
     */
    private static final int MSG_PAY = 256;
    private static final int MSG_PAY_TIME_OUT = 257;
    // 支付宝支付
    private LinearLayout zfbLayout;
    private ImageView zfbImg;
    // 二维码支付
    private LinearLayout payCodeLayout;
    private ImageView payCodeImg;
    // 确认支付按钮
    private TextView ensureView;
    private OrderBean bean;

    private TextView orderMoneyView;
    private TextView phoneView;
    private TextView nameView;
    private TextView stateView;
    private TextView durationView;
    private LinearLayout twoCodeLayout;
    private ImageView twoCodeImg;
    private TextView payErrorView;

    /**
     * Created only after the early returns in onCreate, so it stays null when the order is
     * incomplete; onDestroy checks for that.
     */
    private SmartHandler<CreateOrderActivity> mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_order);
        bean = (OrderBean) getIntent().getSerializableExtra("OrderBean");
        if(bean == null || TextUtils.isEmpty(bean.getGoodsId())) {
            return;
        }
        if(TextUtils.isEmpty(bean.getPayUrl())) {
            return;
        }
        initView();
        setListener();
        initData();
        mHandler = new SmartHandler<CreateOrderActivity>(this, this);
        // 3 * 60 * 1000 = 180000 ms, so the screen gives up after three minutes however many
        // checks have run.
        mHandler.sendEmptyMessageDelayed(MSG_PAY_TIME_OUT, 3 * 60 * 1000);
    }

    private void initView() {
        orderMoneyView = (TextView)findViewById(R.id.tv_order_money);
        phoneView = (TextView)findViewById(R.id.tv_order_phone);
        nameView = (TextView)findViewById(R.id.tv_order_name);
        stateView = (TextView)findViewById(R.id.tv_order_state);
        payCodeLayout = (LinearLayout)findViewById(R.id.ll_pay_two_code);
        zfbLayout = (LinearLayout)findViewById(R.id.ll_zfb);
        zfbImg = (ImageView)findViewById(R.id.iv_zfb);
        payCodeImg = (ImageView)findViewById(R.id.iv_pay_two_code);
        ensureView = (TextView)findViewById(R.id.tv_pay_ensure);
        twoCodeLayout = (LinearLayout)findViewById(R.id.ll_two_code);
        twoCodeImg = (ImageView)findViewById(R.id.iv_two_code);
        payErrorView = (TextView)findViewById(R.id.tv_pay_error);
        zfbImg.setImageResource(R.drawable.icon_pay_mode_checked);
        payCodeImg.setImageResource(R.drawable.icon_pay_mode_uncheck);
        durationView = (TextView)findViewById(R.id.tv_order_duration);
        ensureView.setVisibility(View.VISIBLE);
        // Starts in link mode, the same state setPayState(true) sets: its icon checked, the
        // confirm button shown and the code image hidden.
        twoCodeLayout.setVisibility(View.GONE);
    }

    private void setListener() {
        zfbLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                setPayState(true);
            }
        });
        payCodeLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                setPayState(false);
                // Picking the code mode starts polling at once, since the confirm button that
                // would otherwise start it is hidden in this mode.
                mHandler.sendEmptyMessageDelayed(MSG_PAY, 3000);
            }
        });
        ensureView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                jumpAlipays();
            }
        });
        payErrorView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                launchActivity(OrderDetailActivity.class, null);
            }
        });
    }

    private void jumpAlipays() {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            // The pay URL is URL-encoded before it is appended as the qrcode value, so its own ?
            // and & characters do not split the outer URI.
            String alipays = "alipays://platformapi/startapp?saId=10000007&qrcode=";
            String payUrl = bean.getPayUrl();
            Uri uri = null;
            try {
                uri = Uri.parse(alipays + URLEncoder.encode(payUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
            mHandler.sendEmptyMessageDelayed(MSG_PAY, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        orderMoneyView.setText("¥ " + bean.getTotalPrice());
        phoneView.setText("订阅账号：" + bean.getPhone());
        nameView.setText("套餐名称：" + bean.getGoodsName());
        // 解码为bitMap在Imageview中显示
        String twoCodeUrl = bean.getTwoCode();
        // The code string is expected as a prefix, a comma, then Base64 image bytes; only the
        // second comma-separated piece is decoded, and a string with no comma makes split[1]
        // throw.
        String[] split = twoCodeUrl.split(",");
        byte[] bytes = Base64.decode(split[1], Base64.DEFAULT);
        Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        twoCodeImg.setImageBitmap(src);
        durationView.setText("套餐时长：" + bean.getDays() + "天");
    }

    /**
     * true selects link mode and false the code mode; the two icons, the confirm button and the
     * code image always switch together.
     */
    private void setPayState(boolean isZfb) {
        zfbImg.setImageResource(isZfb ? R.drawable.icon_pay_mode_checked:R.drawable.icon_pay_mode_uncheck);
        payCodeImg.setImageResource(isZfb ? R.drawable.icon_pay_mode_uncheck:R.drawable.icon_pay_mode_checked);
        ensureView.setVisibility(isZfb ?  View.VISIBLE : View.GONE);
        twoCodeLayout.setVisibility(isZfb ?  View.GONE : View.VISIBLE);
    }

    /**
     * Receives the delayed messages posted through mHandler; each MSG_PAY starts exactly one
     * status request.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAY:
                getPayResult();
                break;
            case MSG_PAY_TIME_OUT:
                // 支付超时
                ToastUtil.showToast(mContext, "支付超时");
                // A timeout sends the user to the order details, and launchActivity also finishes
                // this screen.
                launchActivity(OrderDetailActivity.class, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            // Dropping pending messages keeps a queued check or timeout from opening another
            // screen after this one is gone.
            mHandler.removeMessages(MSG_PAY);
            mHandler.removeMessages(MSG_PAY_TIME_OUT);
        }
    }

    private void getPayResult() {
        GetPersonTask task = new GetPersonTask(CreateOrderActivity.this, bean.getId());
        task.setId(TASK_ID_GET_PERSON);
        task.setLoadingType(0);
        task.setOnResultListener(new CyravelNetTask.OnResultListener() {
            @Override
            public void onResult(CyravelNetTask task, CyravelNetResult cyravelNetResult) {
                // A failed request or a null order schedules nothing, so polling stops there until
                // the user starts another check.
                if(cyravelNetResult.isSuccess()) {
                    OrderBean data = (OrderBean) cyravelNetResult.getData();
                    if(data != null) {
                        // 0 ： 未支付 ； 1：支付失败 ；2：支付成功
                        if(TextUtils.equals(data.getStatus(), "0")) {
                            // Still unpaid, so check again in three seconds; this chain repeats
                            // until a final status arrives or the timeout fires.
                            mHandler.sendEmptyMessageDelayed(MSG_PAY, 3000);
                        } else if(TextUtils.equals(data.getStatus(), "2")) {
                            ToastUtil.showToast(mContext, "支付成功");
                            // "" + 0 passes "0" as the payResult extra for success, and "1" below
                            // for failure.
                            launchActivity(PayResultActivity.class,"" + 0);
                        } else if(TextUtils.equals(data.getStatus(), "1")) {
                            ToastUtil.showToast(mContext, "支付失败");
                            launchActivity(PayResultActivity.class, "" + 1);
                        } else {
                            ToastUtil.showToast(mContext, "支付结束");
                            launchActivity(OrderDetailActivity.class, null);
                        }
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Opens the given screen with the order id, adds payResult only when it is non-empty (null for
     * the details page), and finishes this activity so onDestroy clears its pending messages.
     */
    private void launchActivity(Class<?> activityClass, String payResult) {
        Intent intent = new Intent(this, activityClass);
        if(!TextUtils.isEmpty(payResult)) {
            intent.putExtra("payResult", payResult);
        }
        intent.putExtra("orderId", bean.getId());
        startActivity(intent);
        finish();
    }


}
