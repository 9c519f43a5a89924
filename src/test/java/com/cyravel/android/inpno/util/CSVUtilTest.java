/*
 * Builds one LTE cell sample and one Baidu location, turns them into a CSV row with
 * CSVUtil.getOneRecord, and checks each field by its header name. The location is a WGS84 point
 * converted to BD09, so the row's latitude and longitude must come back to the WGS84 input within
 * 2e-5 degrees.
 */
package com.cyravel.android.inpno.util;

import static org.junit.Assert.assertEquals;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.obj.CellGeneralInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The road log's row rule for one LTE sample: 43 fields in header order, WGS84 position, blanks for what was not measured. */
@RunWith(RobolectricTestRunner.class)
public class CSVUtilTest {

    @Test
    public void lteSampleFillsItsColumnsAndBlanksTheRest() {
        CellGeneralInfo cell = new CellGeneralInfo();
        cell.setMainCell("CellInfoLte");
        cell.setTac(4321);
        cell.setPci(101);
        cell.setCqi(11);
        cell.setCid(12345678);
        cell.setRsrp(-90);
        cell.setSinr(12f);
        // Integer.MAX_VALUE is given for RSRQ, and the rsrq column is expected empty, so this
        // value counts as no reading rather than a number.
        cell.setRsrq(Integer.MAX_VALUE);
        cell.setFreq("1867/1772");
        cell.setEARFCN("1825/19825");
        cell.setCellBand("3");
        cell.setNeighbors("[{\"pci\":102}]");
        BDLocation fix = new BDLocation();
        LatLng bd09 = GPSConverterUtils.gps84_To_Bd09(39.9, 116.4);
        fix.setLatitude(bd09.latitude);
        fix.setLongitude(bd09.longitude);

        // The download rate of -1 must come out as a blank download_rate, while 2048 is written as
        // is for upload. "LTE" fills both the generation and the standard columns.
        List<String> values = CSVUtil.getOneRecord(cell, fix, "LTE", -1, 2048);
        // The row must have exactly one value per header name. Values are paired with names by
        // position, so a value shifted by one column fails on its neighbour's check.
        assertEquals(Variable.DEFAULT_CSV_HEADER.length, values.size());
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < values.size(); i++) row.put(Variable.DEFAULT_CSV_HEADER[i], values.get(i));
        assertEquals("LTE", row.get("generation"));
        assertEquals(39.9, Double.parseDouble(row.get("latitude")), 2e-5);
        assertEquals(116.4, Double.parseDouble(row.get("longitude")), 2e-5);
        assertEquals("4321", row.get("tac"));
        assertEquals("101", row.get("pci"));
        assertEquals("11", row.get("cqi"));
        assertEquals("12345678", row.get("ci"));
        assertEquals("-90", row.get("rsrp"));
        // The float 12f is written in Java's default form, "12.0".
        assertEquals("12.0", row.get("sinr"));
        assertEquals("", row.get("rsrq"));
        assertEquals("1867/1772", row.get("frequency"));
        assertEquals("1825/19825", row.get("earfcn"));
        assertEquals("3", row.get("cellBand"));
        assertEquals("", row.get("download_rate"));
        assertEquals("2048", row.get("upload_rate"));
        assertEquals("LTE", row.get("standard"));
        assertEquals("[{\"pci\":102}]", row.get("neighbors"));
        // Every GSM, UMTS, CDMA and NR column, and snr, stays blank for an LTE sample. The column
        // name is the assertion message, so a failure names the column.
        for (String blank : new String[]{"lac", "bsic", "arfcn", "rx", "psc", "uarfcn", "sid", "nid", "cid", "rx_2g",
                "ecio_2g", "rx_3g", "ecio_3g", "snr", "nr_pci", "nr_tac", "nr_freq", "nr_arfcn", "nr_band", "nr_rsrp", "nr_sinr"}) {
            assertEquals(blank, "", row.get(blank));
        }
    }
}
