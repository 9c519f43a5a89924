/*
 * Seeds Realm with one site for each of two operators and writes a GBK-encoded cell table CSV into
 * the LTE folder. It then opens the LTE map for area 110100 and operator 86002 on that file. After
 * a location fix at the table's coordinates, it checks that the operator's sites were replaced by
 * the table's valid row. The other operator's site must still be there.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SiteBean;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/** The LTE map on a kept cell table whose sites Realm does not hold: the CSV import rule. */
public class EnbActivityTest extends HostTest {

    @Test
    public void keptTableIsImportedReplacingTheOperatorsSites() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // This 86002 site is in a different area from the screen's, yet the assertions expect it
        // to be gone after the import.
        realm.copyToRealmOrUpdate(site("1", "310100", "86002"));
        realm.copyToRealmOrUpdate(site("2", "110100", "86001"));
        realm.commitTransaction();
        new File(Variable.FILE_DIRECTOR_LTE).mkdirs();
        // The second row's PCI field is x, not a number; the assertions expect only the first row
        // to be imported.
        Files.write(new File(Variable.FILE_DIRECTOR_LTE, "北京市_移动_LTE_小区工参表.csv").toPath(),
                (String.join(",", Variable.LTE_CSV_HEADER) + "\r\n"
                + "118501121,中关村,116.316,39.983,中关村-1,101,38400,462895,10.1.1.11,1,110100,86002,30,0,3,2,18,45,65,1,1,1\r\n"
                + "118501122,中关村,116.316,39.983,中关村-2,x,38400,462895,10.1.1.11,2,110100,86002,30,120,3,2,18,45,65,1,1,1\r\n")
                .getBytes(Charset.forName("GBK")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnbActivity.class)
                .putExtra(EnbActivity.AREA_ID, "110100").putExtra(EnbActivity.OPERATOR_ID, "86002")
                .putExtra(EnbActivity.FILE_NAME, "北京市_移动_LTE_小区工参表.csv");
        EnbActivity enb = Robolectric.buildActivity(EnbActivity.class, intent).setup().get();
        // The fix is at the table's site coordinates, so the map is expected to draw that site's
        // polygon.
        simulateFix(39.983, 116.316, 0, 5);
        MapView view = enb.findViewById(R.id.mapView);
        waitFor(() -> polygons(view.getMap()).size() == 1);
        List<SiteBean> mobile = realm.where(SiteBean.class).equalTo("operator_id", "86002").findAll();
        assertEquals(1, mobile.size());
        assertEquals("中关村-1", mobile.get(0).getCellName());
        assertEquals(101, mobile.get(0).getPCI());
        // The 86001 site, outside the imported operator, is kept.
        assertEquals(1, realm.where(SiteBean.class).equalTo("operator_id", "86001").findAll().size());
        realm.close();
    }

    private static SiteBean site(String ci, String areaId, String operatorId) {
        SiteBean site = new SiteBean();
        site.setCi(ci);
        site.setArea_id(areaId);
        site.setOperator_id(operatorId);
        site.setType("1");
        return site;
    }
}
