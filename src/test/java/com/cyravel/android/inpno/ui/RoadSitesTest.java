/*
 * Follows a site list from import to the road map. From the settings tab it opens
 * ImportFileActivity, downloads the template, then hands back a GBK-encoded site CSV as if the
 * system picker had returned it. On RoadActivity it checks that the map's import button opens the
 * importer again and that the station layer draws two polygons. Tapping just above the map centre
 * must open a SiteDialog for the first cell, and once a test is running with a fix, the
 * serving-cell popup must show that cell's name.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.ImportFileActivity;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.ui.dialog.SiteDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** Sites: 我的 → 导入基站 (template download, GBK site CSV), the station layer on the road map, the site dialog. */
public class RoadSitesTest extends RoadHost {
    /**
     * Four cells, each ending in CRLF: the first two share site, coordinates and operator id, with
     * azimuths 0 and 180. The third has the same coordinates but another operator id, and the
     * fourth lies at other coordinates.
     */
    private static final String SITES = "ci,site_name,longitude,latitude,cell_name,pci,earfcn,enodeb_id,enodeb_ip,cell_id,"
            + "area_id,operator_id,antenna_height,azimuth,elec_tilt,mech_tilt,power,ground_height,3db_power_beamwidth,active,carriers_num,type\r\n"
            + "12345678,望京站,116.4,39.9,望京站_1,101,1825,48225,10.0.0.1,78,110100,86002,30,0,3,2,40,50,65,1,2,1\r\n"
            + "12345679,望京站,116.4,39.9,望京站_2,102,1825,48225,10.0.0.1,79,110100,86002,30,180,3,2,40,50,65,1,2,1\r\n"
            + "22222222,联通站,116.4,39.9,联通站_1,201,1650,86805,10.0.0.2,1,110100,86003,30,90,3,2,40,50,65,1,2,1\r\n"
            + "33333333,外滩站,121.49,31.24,外滩站_1,301,1825,130208,10.0.0.3,1,310100,86002,30,90,3,2,40,50,65,1,2,1\r\n";

    @Test
    public void importedSitesShowOnTheMapWithTheirDialogAndServingCellName() throws Exception {
        MainActivity main = (MainActivity) settingTab("13800000061").getActivity();
        View root = main.getWindow().getDecorView();
        // The settings list may not hold the import row yet, so the test waits for it before
        // clicking.
        waitFor(() -> row(root, R.id.lv_root, main.getString(R.string.insert_station)) != null);
        click(row(root, R.id.lv_root, main.getString(R.string.insert_station)));
        Activity importer = next(main);
        assertTrue(importer instanceof ImportFileActivity);

        click(importer.findViewById(R.id.tv_download));
        waitFor(() -> ShadowToast.showedToast("下载成功"));
        // After the download, the chosen-file label shows the template's path under
        // FILE_OTHER_INFO, and the file starts with the expected header.
        File template = new File(Variable.FILE_OTHER_INFO, "cell_template.csv");
        assertEquals(template.getPath(), ((TextView) importer.findViewById(R.id.tv_choose_file_info)).getText().toString());
        assertTrue(new String(Files.readAllBytes(template.toPath())).startsWith("ci,site_name,longitude,latitude"));

        File picked = new File(Environment.getExternalStorageDirectory(), "Download/sites.csv");
        picked.getParentFile().mkdirs();
        // The file is written in GBK, so the Chinese site and cell names only come through if the
        // import reads that charset.
        Files.write(picked.toPath(), SITES.getBytes(Charset.forName("GBK")));
        click(importer.findViewById(R.id.tv_choose_file));
        // Choosing a file must start an ACTION_GET_CONTENT picker, and the test answers it with
        // receiveResult and a file Uri.
        Intent pick = shadowOf(importer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ShadowToast.showedToast("导入成功"));

        RoadActivity road = outdoor(main);
        click(road.findViewById(R.id.map_insert_station));
        Intent again = shadowOf(road).getNextStartedActivity();
        assertEquals(ImportFileActivity.class.getName(), again.getComponent().getClassName());
        // Cancelling returns to the map without a second import, so only the first import's sites
        // are on the layer.
        shadowOf(road).receiveResult(again, Activity.RESULT_CANCELED, null);

        // The layer shows this operator's two cells in view, as wedges from the site.
        click(road.findViewById(R.id.map_station));
        assertEquals(2, polygons(road.mBaiduMap).size());
        View map = road.findViewById(R.id.mapView);
        // The tap point is the map's horizontal centre and 20 dp above its vertical centre,
        // converted to pixels by the display density. 望京站_1 has azimuth 0, and the test expects
        // its wedge there.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 20 * map.getResources().getDisplayMetrics().density;
        tap(map, x, y);
        Dialog site = ShadowDialog.getLatestDialog();
        assertTrue(site instanceof SiteDialog);
        assertTrue(((TextView) site.findViewById(R.id.tv_cell_name)).getText().toString().contains("望京站_1"));

        // The test is started only after the layer checks, and the fix lands near the imported
        // site.
        startTest(road, "sites", 0);
        fix(39.9002, 116.4);
        // The cell name sits in the latest popup window and is set later, so the test waits for
        // its text instead of reading it once.
        TextView cellName = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_cell);
        waitFor(() -> "望京站_1".contentEquals(cellName.getText()));
    }
}
