/*
 * Drives four items of the settings tab against the server HostTest provides. Feedback fills a
 * form, attaches two pictures through the photo picker and checks what the server stored for the
 * upload. The manual is downloaded, compared with the server's file, passed to TBS and deleted
 * when its screen is destroyed. Help, introduction and publisher info are checked for their text.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.ui.fragment.SettingFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Online feedback, operating manual, help text and introduction. */
public class FeedbackManualInfoTest extends HostTest {
    /** SettingFragment's ITEM_IDs. */
    private static final int MANUAL = 13, INTRODUCTION = 14, FEEDBACK_ONLINE = 16, PUBLISHERS_INFO = 18, HELP_TEXT = 20;

    @Test
    public void feedbackWithModuleAndPhotosIsStoredByTheServer() throws Exception {
        SettingFragment mine = settingTab("13800001702");
        mine.onItemClick(FEEDBACK_ONLINE);
        // peek leaves the intent queued, so next can still start the form from it after the userId
        // extra is read.
        Intent intent = shadowOf(mine.getActivity()).peekNextStartedActivity();
        String userId = intent.getStringExtra("userId");
        assertFalse(userId.isEmpty());
        Activity form = next(mine.getActivity());
        TextView modules = form.findViewById(R.id.ns_select);
        // The module list fills in after the screen is set up, so the first module is awaited
        // before the selector is opened.
        waitFor(() -> "信号概览".equals(modules.getText().toString()));
        click(modules);
        // Item 2 is 室内测试, which the stored upload records as queType 3.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertEquals("室内测试", modules.getText().toString());
        ((TextView) form.findViewById(R.id.et_title)).setText("平面图打点");
        ((TextView) form.findViewById(R.id.et_desc)).setText("打点后颜色不对");

        File[] photos = {photo("a.png", 40), photo("b.png", 60)};
        click(form.findViewById(R.id.tv_add_photo));
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picker class is read from the intent the form sent, and the picker screen is built
        // with that same intent.
        Activity picker = Robolectric.buildActivity(activityClass(pick), pick).setup().get();
        // In the picker's first layout, child 1 is the image list and child 2 the confirm button,
        // the same layout IndoorTest.pickFloor walks.
        LinearLayout chooser = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) chooser.getChildAt(1);
        // Selects the first two list rows, expected to be the two photos written above.
        for (int i = 0; i < 2; i++) list.performItemClick(list.getChildAt(i), i, i);
        click(chooser.getChildAt(2));
        // The picker's result is handed back by hand, because Robolectric does not deliver it to
        // the form on its own.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.list_attachment)).getChildCount());
        assertTrue(form.findViewById(R.id.hsv).isShown());

        click(form.findViewById(R.id.tv_submit));
        File kind = new File(server.getUploadDir(), "feedback");
        // Submitting uploads the feedback and then finishes the form, so finishing marks the end
        // of the upload.
        waitFor(form::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The first upload directory under feedback is read; it holds upload.json and the attached
        // files under their own names.
        File dir = kind.listFiles()[0];
        JSONObject held = new JSONObject(new String(Files.readAllBytes(new File(dir, "upload.json").toPath()), "UTF-8"));
        JSONObject fields = held.getJSONObject("fields");
        assertEquals("平面图打点", fields.getString("title"));
        assertEquals("打点后颜色不对", fields.getString("describe"));
        assertEquals("3", fields.getString("queType"));
        assertEquals("1", fields.getString("complaintType"));
        assertEquals(userId, fields.getString("userId"));
        // The userId passed to the form is sent as a field and is also recorded for the upload as
        // a whole.
        assertEquals(userId, held.getString("userId"));
        assertEquals(2, held.getJSONArray("files").length());
        for (File photo : photos) assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(dir, photo.getName()).toPath()));
    }

    @Test
    public void manualDownloadedThenHandedToTbs() throws Exception {
        SettingFragment mine = settingTab("13800001703");
        mine.onItemClick(MANUAL);
        Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
        ActivityController<OperatingManualActivity> controller = Robolectric.buildActivity(OperatingManualActivity.class, intent).setup();
        Activity manual = controller.get();
        assertEquals("智规智优APPV4.0-操作手册.pdf", ((TextView) manual.findViewById(R.id.tv_resource_title)).getText().toString());
        click(manual.findViewById(R.id.tv_resource_preview));
        // Previewing before the file exists only shows this toast.
        assertEquals("请先下载文件后在预览", ShadowToast.getTextOfLatestToast());
        click(manual.findViewById(R.id.ll_footer_download));
        assertTrue(manual.findViewById(R.id.ll_progress).isShown());
        // The footer is hidden once the download has ended, which is the signal to go on.
        waitFor(() -> !manual.findViewById(R.id.ll_footer).isShown());
        File pdf = new File(Variable.FILE_OTHER_INFO, "智规智优APPV4.0-操作手册.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/manual.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        // The download hands the file to TBS, which has no X5 core here and answers with its own
        // code; the app's callback ignores the answer, so nothing opens and the file stays.
        assertTrue(tbsAnswered().contains("ret = -102"));
        // Logs and toasts are cleared so the checks below see only what the second preview
        // produces.
        ShadowLog.clear();
        ShadowToast.reset();
        click(manual.findViewById(R.id.tv_resource_preview));
        assertTrue(tbsAnswered().contains("ret = -102"));
        // No toast and no started activity: once the file is there, the preview neither warns nor
        // opens a viewer.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manual).peekNextStartedActivity());
        assertTrue(pdf.isFile());
        controller.pause().stop().destroy();
        // Destroying the screen deletes the downloaded PDF.
        assertFalse(pdf.exists());
    }

    @Test
    public void helpIntroductionAndPublisherInfo() throws Exception {
        SettingFragment mine = settingTab("13800001704");
        mine.onItemClick(HELP_TEXT);
        Activity help = next(mine.getActivity());
        // The help screen's text sits in the first child of the first view in its content.
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
                .getText().toString().startsWith("1. 首页显示当前服务小区和邻区的信号。"));
        mine.onItemClick(INTRODUCTION);
        Activity introduction = next(mine.getActivity());
        assertEquals(help.getString(R.string.content_function_introduction), ((TextView) introduction.findViewById(R.id.tv_content)).getText().toString());
        mine.onItemClick(PUBLISHERS_INFO);
        Activity publisher = next(mine.getActivity());
        assertEquals(help.getString(R.string.content_publishers_info), ((TextView) publisher.findViewById(R.id.tv_content)).getText().toString());
    }

    /** What TBS logged of its answers. */
    private static String tbsAnswered() {
        // Joins the messages logged under the QbSdk tag, one per line.
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QbSdk")) logs.append(item.msg).append('\n');
        return logs.toString();
    }

    /** An image in the app's picture folder, where the photo picker looks. */
    private static File photo(String name, int size) throws Exception {
        // Writes a blank size × size PNG, so the picker has a real image to list and the upload
        // has real bytes to compare.
        File file = new File(Variable.FILE_DIRECTOR_PIC, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
