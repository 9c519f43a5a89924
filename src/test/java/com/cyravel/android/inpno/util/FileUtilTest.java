/*
 * Writes small CSV logs into a temporary folder with TestLogs, runs FileUtil.generateReportData on
 * each with the colour ranges from the app's assets, and checks range counts and max/min/average
 * triples. The first log puts samples on range edges. The second has no LTE readings, only
 * download rates.
 */
package com.cyravel.android.inpno.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyravel.android.inpno.TestLogs;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.LotusData;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The KPI report's rules: a value on a bound falls in the lower range; a measure without samples shows 0. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rangesTakeTheirUpperBoundAndMeasuresWithoutSamplesShowZero() throws Exception {
        // The config is read by a path relative to the working directory, so the test must run
        // from the module folder.
        SysColorRangeInfo ranges = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("src/main/assets/color_info.cfg")),
                "UTF-8"), SysColorRangeInfo.class);
        String dir = folder.getRoot().getPath();
        File edges = TestLogs.write(Variable.DEFAULT_CSV_HEADER, dir, "edges", 0, Arrays.asList(
                TestLogs.lte(-115, 20, -5, -1, -1, null), TestLogs.lte(-75, -3, -20, -1, -1, null), TestLogs.lte(-74, 21, -21, -1, -1, null)));
        ReportData report = FileUtil.generateReportData(edges, ranges);
        // RSRP values of -115, -75 and -74 fill the first bin and the last two. So -75 and -74,
        // one unit apart, land in neighbouring bins.
        assertArrayEquals(new long[]{1, 0, 0, 0, 1, 1}, report.getRsrps());
        assertArrayEquals(new long[]{1, 0, 0, 0, 1, 1}, report.getSinrs());
        // RSRQ is counted in five bins, against six for RSRP and SINR.
        assertArrayEquals(new long[]{2, 0, 0, 1, 0}, report.getRsrqs());
        // Max -74, min -115, and average (-115 - 75 - 74) / 3 = -88.
        assertLotus(report.getLotusRsrp(), -74, -115, -88);

        // RSRP and RSRQ are Integer.MAX_VALUE in every row, so those measures have no samples.
        // Their triples must be all zeros, while download gives max 3000, min 1000 and mean (1000
        // + 3000 + 2000) / 3 = 2000.
        File noLte = TestLogs.write(Variable.DEFAULT_CSV_HEADER, dir, "gsm", 0, Arrays.asList(
                TestLogs.lte(Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 1000, -1, null),
                TestLogs.lte(Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 3000, -1, null),
                TestLogs.lte(Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 2000, -1, null)));
        report = FileUtil.generateReportData(noLte, ranges);
        assertLotus(report.getLotusRsrp(), 0, 0, 0);
        assertLotus(report.getLotusRsrq(), 0, 0, 0);
        assertLotus(report.getLotusSinr(), 0, 0, 0);
        assertLotus(report.getLotusDl(), 3000, 1000, 2000);
        assertLotus(report.getLotusUl(), 0, 0, 0);
    }

    /**
     * Compares the three values as lists, so the match is exact, with no tolerance, and a failure
     * shows all three side by side.
     */
    private static void assertLotus(LotusData lotus, float max, float min, float average) {
        assertEquals(Arrays.asList(max, min, average), Arrays.asList(lotus.getMax(), lotus.getMin(), lotus.getAvr()));
    }
}
