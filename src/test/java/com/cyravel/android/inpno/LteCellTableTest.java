/*
 * Downloads an LTE cell table through the first row of the outdoor page and the list's download
 * dialog. It then checks the saved CSV, the SiteBean rows stored in Realm, and the cell polygons
 * drawn on the Baidu map after a location fix. pick and tapAt drive the NiceSpinner pop-ups and
 * the map as touch input. tapAt turns a coordinate into view pixels with the Web-Mercator
 * projection in mercator.
 */
package com.cyravel.android.inpno;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.ui.EnbActivity;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.ui.fragment.FindFragment;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** LTE cell table: 基站导入 of the outdoor list, city/operator dialog, download, Realm sites, the area's sites on the map. */
public class LteCellTableTest extends HostTest {

    @Test
    public void downloadedTableShowsTheAreaSitesOnTheMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment outdoor = new FindFragment(); // not one of the tabs: the host adds it as the code tags it
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, outdoor, "outdoor").commitNow();
        waitFor(() -> true);
        View row = ((RecyclerView) outdoor.getView().findViewById(R.id.lv_root)).getChildAt(0);
        assertEquals(main.getString(R.string.base_name), text(row, R.id.tv_name));
        click(row.findViewById(R.id.root));
        SelectFileListActivity list = (SelectFileListActivity) next(main);
        click(list.findViewById(R.id.tv_download));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 上海市 is picked before 北京市, and only then is the city picked, so the city list comes from
        // the latest province.
        pick(dialog.findViewById(R.id.ns_area_province), "上海市");
        pick(dialog.findViewById(R.id.ns_area_province), "北京市");
        pick(dialog.findViewById(R.id.ns_area_city), "北京市");
        // The operator reads 电信 until 移动 is picked.
        assertEquals("电信", ((TextView) dialog.findViewById(R.id.ns_operator)).getText().toString());
        pick(dialog.findViewById(R.id.ns_operator), "移动");
        click(dialog.findViewById(R.id.tv_confirm));

        RecyclerView files = list.findViewById(R.id.rv_file_list);
        waitFor(() -> files.getChildCount() == 1);
        // The file name joins city, operator and a fixed suffix. The header plus four rows make
        // five lines.
        List<String> lines = Files.readAllLines(new File(Variable.FILE_DIRECTOR_LTE, "北京市_移动_LTE_小区工参表.csv").toPath());
        assertEquals(String.join(",", Variable.LTE_CSV_HEADER), lines.get(0));
        assertEquals(5, lines.size());
        Realm realm = Realm.getDefaultInstance();
        // The four rows are stored with area_id 110100 and operator_id 86002, and none with 86001,
        // so only the chosen operator's rows are stored.
        assertEquals(4, realm.where(SiteBean.class).equalTo("area_id", "110100").equalTo("operator_id", "86002").findAll().size());
        assertEquals(0, realm.where(SiteBean.class).equalTo("operator_id", "86001").findAll().size());
        realm.close();

        click(files.getChildAt(0));
        EnbActivity enb = (EnbActivity) next(list);
        simulateFix(39.983, 116.316, 0, 5);
        MapView view = enb.findViewById(R.id.mapView);
        // Three polygons are expected, each tagged under "bean" with the same site.
        waitFor(() -> polygons(view.getMap()).size() == 3);
        for (Polygon p : polygons(view.getMap())) {
            assertEquals("BJ-Zhongguancun", ((SiteBean) p.getExtraInfo().getSerializable("bean")).getSiteName());
        }
        List<LatLng> wedge = polygons(view.getMap()).get(1).getPoints();
        // The tap goes to the mean of the first three points of the second polygon, and the dialog
        // that opens must name that polygon's cell.
        tapAt(view, (wedge.get(0).latitude + wedge.get(1).latitude + wedge.get(2).latitude) / 3,
                (wedge.get(0).longitude + wedge.get(1).longitude + wedge.get(2).longitude) / 3);
        assertEquals("小区名称：" + ((SiteBean) polygons(view.getMap()).get(1).getExtraInfo().getSerializable("bean")).getCellName(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cell_name)).getText().toString());
    }

    /** Chooses an entry of a NiceSpinner through its pop-up, as a user does. */
    private static void pick(View spinner, String label) throws Exception {
        click(spinner);
        // The latest ListPopupWindow is the list the click just opened. Entries are matched by
        // their string form.
        ListView items = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                // performItemClick with a null view runs the list's item listener for position i.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // No entry matched the label.
        throw new AssertionError("no " + label);
    }

    /** Taps the map view where the point lies (Web-Mercator around the map's target). */
    private static void tapAt(MapView view, double latitude, double longitude) throws Exception {
        MapStatus status = view.getMap().getMapStatus();
        // This is the world width in pixels at this zoom: 256 per tile times 2^zoom, scaled by
        // density. For example, zoom 15 at density 2 gives 256*32768*2 = 16,777,216 px.
        double size = 256 * Math.pow(2, status.zoom) * view.getResources().getDisplayMetrics().density;
        // Longitude maps linearly: the degrees off the target, over 360, times the world width,
        // measured from the view centre.
        float x = (float) ((longitude - status.target.longitude) / 360 * size + view.getWidth() / 2.0);
        // Screen y grows downward. A point north of the target has a larger mercator value, so the
        // difference is negative and the tap lands above the centre.
        float y = (float) ((mercator(status.target.latitude) - mercator(latitude)) * size + view.getHeight() / 2.0);
        tap(view, x, y);
        waitFor(() -> true);
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        // ln((1+sin)/(1-sin))/(4π) is the Mercator y as a fraction of the world width. At the
        // equator, sin=0 gives 0, and the value grows without bound toward the poles.
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
