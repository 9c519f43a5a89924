/*
 * Drives the VIP purchase flow end to end against the test payment server. A logged-in user picks
 * a tier, and the order that this creates is checked through the server's own API. The pay screen
 * then polls until the order is paid or the wait times out. Each test uses a new phone number,
 * logged in either through mine() or through registerAndLogin directly, and api() then reads or
 * writes orders as that user through the shared token field. Replies arrive on OkHttp threads, so
 * answered() waits for them in real time before draining the main looper, while idleFor moves the
 * looper clock to reach each three-second poll.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.obj.OrderBean;
import com.cyravel.android.inpno.server.Billing;
import com.cyravel.android.inpno.util.SPUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import okhttp3.Dispatcher;

/** VIP purchase, orders. */
public class VipOrderTest extends HostTest {
    /**
     * Path prefix that api() puts in front of every payment-service call.
     */
    private static final String P = "npo-payment-service/";

    @Test
    public void tiersOrderAndUnpaidPollingEndInOrderDetail() throws Exception {
        Activity main = mine("13800000021");
        click(main.findViewById(R.id.iv_vip_detail));
        Activity menu = next(main);
        RecyclerView tiers = menu.findViewById(R.id.rcv_menu);
        // The tier list is filled from a network reply, so the test waits until all four rows are
        // bound.
        waitFor(() -> tiers.getChildCount() == 4);
        // goods.json: 30/80/150/280 with discount 0.8 on
        String[] titles = {"开通1个月会员", "开通3个月会员", "开通6个月会员", "开通12个月会员"};
        // Each price is the original times the 0.8 discount, for example 80 × 0.8 = 64.0 for the
        // three-month tier, and the original price stays visible beside it.
        String[] prices = {"¥24.0", "¥64.0", "¥120.0", "¥224.0"};
        String[] originals = {"30.0", "80.0", "150.0", "280.0"};
        for (int i = 0; i < 4; i++) {
            View row = tiers.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.tv_title));
            assertEquals(prices[i], text(row, R.id.tv_discount));
            assertEquals(originals[i], text(row, R.id.tv_original));
            assertTrue(row.findViewById(R.id.tv_original).isShown());
        }
        // Row 1 is the three-month tier, so the order created below carries 90 days and a total of
        // 64.00.
        click(tiers.getChildAt(1));
        click(menu.findViewById(R.id.iv_set_up));
        // The order is created over the network before the pay screen is started, so the test
        // waits for the started intent instead of reading it at once.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        OrderBean created = (OrderBean) intent.getSerializableExtra("OrderBean");
        // Reads the order as the server stored it, using the token that mine() saved for this
        // user.
        JSONObject held = api("order/getPerson?id=" + created.getId(), null);
        assertEquals("G1663920781573", held.getString("goodsId"));
        assertEquals("90", held.getString("days"));
        assertEquals("64.00", held.getString("totalPrice"));
        assertEquals("13800000021", held.getString("phone"));
        // Status "0" is the state the order keeps while unpaid, which the detail screen later
        // shows as 待付款.
        assertEquals("0", held.getString("status"));

        // Robolectric only records the started intent, so the pay screen is built here from that
        // same intent.
        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup();
        CreateOrderActivity order = controller.get();
        assertEquals("¥ 64.00", text(order, R.id.tv_order_money));
        assertEquals("订阅账号：13800000021", text(order, R.id.tv_order_phone));
        assertEquals("套餐名称：会员", text(order, R.id.tv_order_name));
        assertEquals("套餐时长：90天", text(order, R.id.tv_order_duration));
        // The QR code image must have been drawn into a real bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) order.findViewById(R.id.iv_two_code)).getDrawable()).getBitmap());
        click(order.findViewById(R.id.tv_pay_ensure));
        Intent alipay = shadowOf(order).getNextStartedActivity();
        // The deep link carries the server's payUrl, URL-encoded in UTF-8, as its qrcode
        // parameter.
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(held.getString("payUrl"), "UTF-8"),
                alipay.getDataString());
        // Unpaid: every poll 3 s apart leaves the screen; after 3 min it ends in the order's detail.
        for (int s = 3; s < 180; s += 3) {
            // The loop runs for s = 3, 6, …, 177, so 59 polls pass with nothing started, and
            // answered() lets each poll's reply reach the screen before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            answered();
            assertNull(shadowOf(order).peekNextStartedActivity());
        }
        // This step brings the clock to 180 s, the 60th poll, where the screen gives up with a
        // timeout toast and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("支付超时", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
        controller.pause().stop().destroy();
        Activity detail = next(order);
        assertTrue(detail instanceof OrderDetailActivity);
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_state)));
        // The detail screen opened on timeout belongs to the same order and still offers the
        // go-pay button.
        assertEquals(created.getId(), text(detail, R.id.tv_order_account));
        assertTrue(detail.findViewById(R.id.iv_go_pay).isShown());
    }

    @Test
    public void orderListShowsTheOrderAndItsDetail() throws Exception {
        Activity main = mine("13800000022");
        // The same goods id with daysType "4" gives the 12-month tier, priced 280 × 0.8 = 224.00
        // in both the list and the detail.
        JSONObject order = api("order/insert", "{\"goodsId\":\"G1663920781573\",\"daysType\":\"4\",\"goodsType\":\"1\",\"provinceType\":\"0\"}");
        String id = order.getString("id");
        click(main.findViewById(R.id.ll_order_list));
        Activity list = next(main);
        RecyclerView rows = list.findViewById(R.id.rcv_order_list);
        // The new user has only this one order, so exactly one row is expected.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("会员12个月会员", text(rows.getChildAt(0), R.id.tv_order_name));
        assertEquals("¥ 224.00", text(rows.getChildAt(0), R.id.tv_order_mon));
        click(rows.getChildAt(0));
        Activity detail = next(list);
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_state)));
        assertEquals("会员12个月会员", text(detail, R.id.tv_name));
        assertEquals("实付款：¥ 224.00", text(detail, R.id.tv_real_price));
        assertEquals("13800000022", text(detail, R.id.tv_order_phone));
        // The copy icon puts the order id on the clipboard and confirms it with a toast.
        click(detail.findViewById(R.id.iv_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail.findViewById(R.id.iv_go_pay));
        // Go-pay reopens the pay screen for the unpaid order with its full price.
        CreateOrderActivity pay = (CreateOrderActivity) next(detail);
        assertEquals("¥ 224.00", text(pay, R.id.tv_order_money));
    }

    @Test
    public void paidOrderEndsInPayResult() throws Exception {
        // Logs in without the UI, and Variable.TOKEN is set so that the app's own poll requests
        // carry this user's token.
        token = registerAndLogin("13800000023", "Passw0rd1");
        Variable.TOKEN = token;
        JSONObject json = api("order/insert", "{\"goodsId\":\"G1663920781573\",\"daysType\":\"1\",\"goodsType\":\"1\",\"provinceType\":\"0\"}");
        // The intent is built from the server's order JSON, the same way the tier menu hands an
        // order to the pay screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class)
                .putExtra("OrderBean", new Gson().fromJson(json.toString(), OrderBean.class));
        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup();
        CreateOrderActivity order = controller.get();
        // Choosing QR code payment shows the code and hides the pay button.
        click(order.findViewById(R.id.ll_pay_two_code));
        assertTrue(order.findViewById(R.id.iv_two_code).isShown());
        assertFalse(order.findViewById(R.id.tv_pay_ensure).isShown());
        // The first poll finds the order still unpaid, so nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answered();
        assertNull(shadowOf(order).peekNextStartedActivity());
        // Marks the order paid on the server side, so the next poll sees the change.
        assertTrue(Billing.markOrderPaid(server, json.getString("id")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answered();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        Activity result = next(order);
        assertEquals("恭喜，订单支付成功", text(result, R.id.tv_pay_result));
        click(result.findViewById(R.id.tv_order));
        Activity detail = next(result);
        // After payment the detail shows 已完成 and no longer offers the go-pay button.
        waitFor(() -> "已完成".equals(text(detail, R.id.tv_state)));
        assertFalse(detail.findViewById(R.id.iv_go_pay).isShown());
    }

    /**
     * Session token of the current test's user, which api() sends; it is set by mine() or by
     * registerAndLogin.
     */
    private String token;

    /** Auto-logs a new user in through the splash, as the app does with a stored token, and opens 我的. */
    private Activity mine(String phone) throws Exception {
        Activity main = settingTab(phone).getActivity();
        token = SPUtil.getString(main, "mobile_token");
        return main;
    }

    /** Lets the network answer and the main looper take the answer, without moving the looper clock. */
    private static void answered() throws Exception {
        // OkGo's OkHttp dispatcher counts the requests in flight, and both running and queued
        // calls must reach zero before idle() runs the callbacks they posted to the main looper.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            // Fails the test if requests are still pending after 15 s of real time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server stand-in's "data" for the user's token: GET when json is null, else POST. */
    private JSONObject api(String path, String json) throws Exception {
        // Unwraps the reply's "data" object, and throws JSONException if the reply has none.
        return new JSONObject(call(P + path, token, json)).getJSONObject("data");
    }
}
