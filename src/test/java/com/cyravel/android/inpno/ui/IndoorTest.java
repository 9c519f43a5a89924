/*
 * Runs one floor-plan test end to end from the main screen's tab 2. A floor image is chosen, a
 * three-vertex path is drawn, and a run is made in auto mode with pauses. A second run is then
 * made in manual mode with the same description. Each run's CSV rows, Realm record, picture config
 * and opened report are checked. The manual run's plan is also drawn into a bitmap to compare the
 * vertex colours with ColorRangeUtil. The helpers are static and package-visible, so other tests
 * in the package can call them.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.util.ColorRangeUtil;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.Util;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.time.Duration;
import java.util.List;

import io.realm.Realm;

/** Indoor floor-plan test: tab 2, a floor image, a path, auto (with a pause) and then manual mode on one screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndoorTest extends HostTest {
    /** Tapped vertices in view pixels; the 400x300 floor is shown at 320x240 from y = 87 in the 320x414 view. */
    static final int[][] PATH = {{40, 100}, {280, 100}, {280, 300}};
    /**
     * Each PATH vertex as a fraction of the floor, x / 320 and (y − 87) / 240. So {40, 100} gives
     * 0.125 and 13/240, and {280, 300} gives 0.875 and 213/240.
     */
    static final float[][] FRACTIONS = {{0.125f, 13 / 240f}, {0.875f, 13 / 240f}, {0.875f, 213 / 240f}};

    @Test
    public void floorPlanTestInAutoThenManualMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataParser.setColorInfo(app); // as the splash does on a first start
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third button of the bottom bar starts the indoor screen.
        click(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2));
        Activity indoor = next(main);
        assertTrue(indoor instanceof IndoorActivity);
        // Seeded before the run, so the samples carry RSRP -85 and SINR 15.
        seedLte(-85, 15);
        String floor = pickFloor(indoor);

        startBatch(indoor, "Floor3", 0); // auto, every 1.0 s
        drawPath(indoor);
        click(indoor.findViewById(R.id.tv_start));
        // 1.2 s of wall time lets the 1.0 s timer take at least one sample before the pause.
        waitWall(1200);
        click(indoor.findViewById(R.id.tv_pause));
        click(indoor.findViewById(R.id.tv_resume));
        for (int i = 0; i < 2; i++) {
            // Wall-time waits before each next-node tap give the timer time to sample each
            // segment.
            waitWall(i == 0 ? 1200 : 2300);
            if (i == 1) { // the phone falls back to GSM while sampling is paused: the segment's LTE samples stay LTE
                click(indoor.findViewById(R.id.tv_pause));
                seedCells(TelephonyManager.NETWORK_TYPE_GSM, CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(9876).setCid(777).setArfcn(60).setBsic(21).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-90).build()).build());
                // Delivers the GSM reading to the screen while sampling is paused.
                shadowOf(Looper.getMainLooper()).idle();
                click(indoor.findViewById(R.id.tv_resume));
            }
            click(indoor.findViewById(R.id.tv_next_node));
        }
        click(indoor.findViewById(R.id.tv_finish));
        // Puts the LTE cell back after the GSM reading, ready for the manual run.
        seedLte(-85, 15);
        List<CSVRecord> rows = rows(new File(Util.getIndoorLogPath(indoor), "Floor3.csv"));
        // The row count depends on wall-clock timing, so only a minimum is checked. The first row
        // must be at the start vertex and the last at the end vertex.
        assertTrue(rows.size() >= 4);
        assertAt(rows.get(0), FRACTIONS[0]);
        assertAt(rows.get(rows.size() - 1), FRACTIONS[2]);
        for (CSVRecord row : rows) {
            assertEquals("LTE", row.get("generation"));
            // lac is blank in every row; no GSM value was written, even after the GSM reading.
            assertEquals("", row.get("lac"));
            assertEquals("101", row.get("pci"));
            assertEquals("-85", row.get("rsrp"));
            assertEquals("15.0", row.get("sinr"));
        }
        Realm realm = Realm.getDefaultInstance();
        IndoorFileStateBean record = realm.where(IndoorFileStateBean.class).equalTo("fileName", "Floor3.csv").findAll().first();
        assertEquals(86002, record.getOperatorId()); // China Mobile, from the network operator 46000
        assertEquals("Floor3", record.getDesc());
        assertEquals("小区", record.getScene());
        assertEquals(floor, record.getImagePath());
        // Both the log record and its picture config point to the chosen floor image's absolute
        // path.
        assertEquals(floor, realm.where(PicConfigBean.class).equalTo("csvName", "Floor3.csv").findAll().first().getPicPath());
        assertReport(indoor, ReportActivity.class, "Floor3");

        // The same description again; the file read below shows the log is written as Floor3_.csv.
        startBatch(indoor, "Floor3", 1); // manual
        drawPath(indoor);
        click(indoor.findViewById(R.id.tv_start));
        waitWall(1300); // a sampler left over from the auto test would sample here
        // The second and third vertices are recorded with this weaker signal.
        seedLte(-105, 3);
        click(indoor.findViewById(R.id.tv_next_node));
        View planar = indoor.findViewById(R.id.iv_planar);
        // The pixels at the tapped vertices show the colour ColorRangeUtil gives each sample's
        // RSRP.
        assertEquals(ColorRangeUtil.getRsrpColor(app, -85), pixel(planar, PATH[0]));
        assertEquals(ColorRangeUtil.getRsrpColor(app, -105), pixel(planar, PATH[1]));
        click(indoor.findViewById(R.id.rb_sinr));
        // After switching to SINR, the same point takes the SINR colour for 3.
        assertEquals(ColorRangeUtil.getSinrColor(app, 3), pixel(planar, PATH[1]));
        click(indoor.findViewById(R.id.tv_next_node));
        click(indoor.findViewById(R.id.tv_finish));
        rows = rows(new File(Util.getIndoorLogPath(indoor), "Floor3_.csv"));
        // Manual mode gives exactly three rows here, one at each vertex and in path order.
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            assertAt(rows.get(i), FRACTIONS[i]);
            assertEquals(i == 0 ? "-85" : "-105", rows.get(i).get("rsrp"));
        }
        assertEquals("3.0", rows.get(2).get("sinr"));
        assertEquals(86002, realm.where(IndoorFileStateBean.class).equalTo("fileName", "Floor3_.csv").findAll().first().getOperatorId());
        assertReport(indoor, ReportActivity.class, "Floor3_");
    }

    /** The modem reports an LTE cell of operator 46000 as the serving cell of the mobile data network. */
    static void seedLte(int rsrp, int rssnr) {
        // The registered LTE cell has CID 12345678, PCI 101 and RSRQ -9 under network type LTE;
        // only RSRP and SINR vary between calls.
        seedCells(TelephonyManager.NETWORK_TYPE_LTE, lteCell(true, 12345678, 101, 4660, 1825, rsrp, -9, rssnr));
    }

    /** Puts a 400x300 floor image in the pictures folder and chooses it in the photo picker; returns its path. */
    static String pickFloor(Activity screen) throws Exception {
        // A flat grey 400x300 PNG; its size sets the 320x240 scaling that PATH and FRACTIONS rely
        // on.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(pictures, "floor.png");
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        Bitmap floor = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        floor.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            floor.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen.findViewById(R.id.iv_select_bg));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(activityClass(pick), pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) root.getChildAt(1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        click(root.getChildAt(2));
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> true);
        // The select prompt is hidden once a floor has been loaded.
        assertFalse(screen.findViewById(R.id.iv_select_bg).isShown());
        return file.getAbsolutePath();
    }

    /** 开始测试: the user guide opens, then the batch dialog starts the test in the given mode (0 auto, 1 manual, 2 walk). */
    static void startBatch(Activity screen, String description, int mode) throws Exception {
        click(screen.findViewById(R.id.start_test));
        // The start button first opens the user guide, and the batch dialog is already showing
        // behind it.
        assertEquals(UserGuideActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.et_desc)).setText(description);
        // Mode 0, auto, is the dialog's default, so the mode list is opened only for other modes;
        // the list's item index equals the mode.
        if (mode > 0) {
            click(batch.findViewById(R.id.ns_sampling_mode));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(mode);
        }
        click(batch.findViewById(R.id.tv_start));
        assertFalse(batch.isShowing());
    }

    /** Taps the path's vertices on the plan and saves it. */
    static void drawPath(Activity screen) throws Exception {
        View planar = screen.findViewById(R.id.iv_planar);
        for (int[] vertex : PATH) tap(planar, vertex);
        click(screen.findViewById(R.id.tv_save));
    }

    /** One tap on the plan at a view pixel. */
    static void tap(View planar, int[] vertex) {
        tap(planar, vertex[0], vertex[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // past the double-tap timeout
    }

    /** The auto mode samples on a java.util.Timer, in wall time. */
    static void waitWall(long ms) throws Exception {
        // Polls through waitFor until the wall clock passes the end, because Robolectric's looper
        // clock does not drive a java.util.Timer.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    static List<CSVRecord> rows(File csv) throws Exception {
        try (Reader reader = new FileReader(csv)) {
            // The first record is taken as the header, so cells are read by column name.
            return CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(reader).getRecords();
        }
    }

    static void assertAt(CSVRecord row, float[] fraction) {
        // A tolerance of 1e-4 absorbs float rounding in the pixel-to-fraction conversion.
        assertEquals(fraction[0], Float.parseFloat(row.get("coordinate_x")), 1e-4);
        assertEquals(fraction[1], Float.parseFloat(row.get("coordinate_y")), 1e-4);
    }

    /** The colour the plan shows at a view pixel. */
    static int pixel(View view, int[] at) {
        // Draws the view into a bitmap of its own size and reads one pixel, in the same view
        // coordinates PATH uses.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(at[0], at[1]);
    }

    /** The report the finished test opened shows the log's name. */
    static void assertReport(Activity screen, Class<? extends Activity> type, String name) {
        // Consumes the next started activity, builds it from that intent and reads its report
        // name.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(name, ((TextView) report.findViewById(R.id.tv_report_name)).getText().toString());
    }
}
