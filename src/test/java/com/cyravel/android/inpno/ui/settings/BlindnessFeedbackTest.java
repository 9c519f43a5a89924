/*
 * Follows a blind-spot complaint from the settings tab through the form, drafts held in Realm, the
 * draft list with long-press delete, and submission of a reopened draft. open calls
 * SettingFragment's item handler with id 24 and gives a location fix. It then waits until the
 * form's private BaseActivity.location is set. A Realm instance stays open for the whole test so
 * drafts can be counted after each step. The complaint the server records is compared field by
 * field with what the first draft held, including the time and the coordinates captured when it
 * was held.
 */
package com.cyravel.android.inpno.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.BlindnessFeedbckBean;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.ui.RoadActivity;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;

import io.realm.Realm;

/** Blind-spot complaint and its drafts. */
public class BlindnessFeedbackTest extends HostTest {
    /** SettingFragment's ITEM_ID_FEEDBACK_BLINDNESS. */
    private static final int FEEDBACK_BLINDNESS = 24;

    @Test
    public void draftsHeldListedDeletedThenOneReopenedAndSubmitted() throws Exception {
        SettingFragment mine = settingTab("13800001701");
        // This instance stays open for the whole test, and each query through it counts the drafts
        // the form wrote.
        Realm realm = Realm.getDefaultInstance();
        // The road screen is opened and left without a test while the Realm stays open here.
        ActivityController<RoadActivity> road = Robolectric.buildActivity(RoadActivity.class).setup();
        // idleFor(1s) runs the road screen's delayed main-looper work before the screen is paused,
        // stopped and destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        road.pause().stop().destroy();

        Activity form = open(mine, 39.9087, 116.3975);
        TextView types = form.findViewById(R.id.ns_select);
        waitFor(() -> "无信号".equals(types.getText().toString()));
        type(form, R.id.et_title, "人民路100号");
        type(form, R.id.et_phone, "13911112222");
        click(form.findViewById(R.id.tv_time));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        String time = ((TextView) form.findViewById(R.id.tv_time)).getText().toString();
        // The picker's OK keeps its preset, so the shown time must be within two minutes of now.
        // It is parsed with the same "yyyy-MM-dd HH:mm" pattern, and picked is compared with the
        // submitted occurTime later.
        long picked = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - picked) < 120000);
        click(types);
        // List position 2 shows 网速慢 and is stored as queType 3, one above the position.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertEquals("网速慢", types.getText().toString());
        type(form, R.id.et_desc, "地下车库网速慢");
        click(form.findViewById(R.id.tv_hold));
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        BlindnessFeedbckBean draft = realm.where(BlindnessFeedbckBean.class).findAll().get(0);
        assertEquals(3, draft.getQueType());
        assertEquals(time, draft.getSelectTime());
        // lat and lon are kept so the submitted complaint can later be checked against the draft's
        // own coordinates.
        double lat = draft.getLat(), lon = draft.getLon();
        assertEquals(39.91, lat, 0.01);

        // A second report without a phone cannot be sent, but can be held.
        Activity second = open(mine, 39.9087, 116.3975);
        type(second, R.id.et_title, "车站路1号");
        // With no phone, submit is refused with a toast and the form stays open, while hold still
        // saves, which makes two drafts.
        click(second.findViewById(R.id.tv_submit));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        click(second.findViewById(R.id.tv_hold));
        assertEquals("暂存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, realm.where(BlindnessFeedbckBean.class).findAll().size());

        Activity third = open(mine, 39.9087, 116.3975);
        click(third.findViewById(R.id.iv_hold_list));
        Activity list = next(third);
        RecyclerView rows = list.findViewById(R.id.rv_hold_list);
        // Rows fill asynchronously. Row 1 shows the draft held second, so the list keeps the order
        // in which drafts were saved.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("车站路1号", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_address)).getText().toString());
        rows.getChildAt(1).performLongClick();
        // A long press opens a popup whose first child is 删除. Clicking it removes both the row and
        // the Realm record.
        LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        click(menu.getChildAt(0));
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(1, realm.where(BlindnessFeedbckBean.class).findAll().size());

        // The user has moved on; the reopened draft keeps its own place and time.
        fix(31.2304, 121.4737);
        // The intent is peeked so it can be matched when the edit screen's result is handed back.
        // The reopened form hides iv_hold_list and shows the held type and time.
        click(rows.getChildAt(0));
        Intent reopen = shadowOf(list).peekNextStartedActivity();
        Activity edit = next(list);
        assertFalse(edit.findViewById(R.id.iv_hold_list).isShown());
        assertEquals("网速慢", ((TextView) edit.findViewById(R.id.ns_select)).getText().toString());
        assertEquals(time, ((TextView) edit.findViewById(R.id.tv_time)).getText().toString());
        click(edit.findViewById(R.id.tv_submit));
        // Submission is asynchronous. The single complaint must carry the held address,
        // description, phone and type, the picked time in epoch milliseconds, and the draft's
        // coordinates, not the new fix at 31.2304,121.4737.
        waitFor(() -> server.complaints().size() == 1);
        JsonObject held = server.complaints().get(0);
        assertEquals("人民路100号", held.get("address").getAsString());
        assertEquals("地下车库网速慢", held.get("describe").getAsString());
        assertEquals("13911112222", held.get("mobilePhone").getAsString());
        assertEquals(3, held.get("queType").getAsInt());
        assertEquals(picked, held.get("occurTime").getAsLong());
        assertEquals(lat, held.get("latitude").getAsDouble(), 1e-9);
        assertEquals(lon, held.get("longitude").getAsDouble(), 1e-9);
        waitFor(edit::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A submitted draft is removed from Realm. Handing the edit's result back to the list
        // makes it show zero rows.
        assertEquals(0, realm.where(BlindnessFeedbckBean.class).findAll().size());
        shadowOf(list).receiveResult(reopen, shadowOf(edit).getResultCode(), null);
        waitFor(() -> rows.getChildCount() == 0);
    }

    /** Opens the form as SettingFragment's handler does and lets it have a fix at (lat, lon). */
    private static Activity open(SettingFragment mine, double lat, double lon) throws Exception {
        // 24 is the item id the handler opens the form for, and next takes the started form.
        mine.onItemClick(FEEDBACK_BLINDNESS);
        Activity form = next(mine.getActivity());
        fix(lat, lon);
        // location is private in BaseActivity, so reflection reads it. The form is returned only
        // once location is set, which shows that the fix has reached it.
        Field location = BaseActivity.class.getDeclaredField("location");
        location.setAccessible(true);
        waitFor(() -> location.get(form) != null);
        return form;
    }
}
