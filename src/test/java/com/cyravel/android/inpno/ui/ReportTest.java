/*
 * Checks the KPI and Wi-Fi reports by writing CSV logs with known values, opening them from their
 * log lists, and reading the labels, tab strip, per-measure tables and charts. page() taps a tab
 * and finds the pager page whose table caption matches the tab. table() flattens that page's first
 * adapter item into rows of cell texts, and the other helpers read TextViews. Every expected
 * number below follows from the few rows written in the test.
 */
package com.cyravel.android.inpno.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravel.android.inpno.HostTest;
import com.cyravel.android.inpno.OutdoorLogActivity;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.TestLogs;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.WifiLogActivity;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.Util;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The KPI report and the Wi-Fi report of logs opened from the log lists. */
public class ReportTest extends HostTest {

    @Test
    public void reportsShowPagesPerMeasureWithTableChartsAndSpeeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putString(app, "login_name", "13900000022");
        DataParser.setColorInfo(app);
        List<List<String>> rows = Arrays.asList(TestLogs.lte(-100, 8, -12, 2000000, 600000, "-90"),
                TestLogs.lte(-90, 12, -9, 6000000, 800000, null), TestLogs.lte(-80, 3, -7, 500000, 2000000, "-100"),
                TestLogs.lte(-80, 25, -4, 20000000, 300000, null));
        // Overwrites the first column with times one second apart, 10:00:00 to 10:00:03, which
        // gives the 3-second total checked below.
        for (int i = 0; i < rows.size(); i++) rows.get(i).set(0, "2026-01-01 10:00:0" + i);
        TestLogs.write(Variable.DEFAULT_CSV_HEADER, Util.getOutdoorLogPath(app), "drive", 1, rows);

        Activity report = openFirstLog(OutdoorLogActivity.class, Util.getOutdoorLogPath(app));
        assertEquals(ReportActivity.class, report.getClass());
        assertEquals("drive", text(report.findViewById(R.id.tv_report_name)));
        assertEquals("测试总时长：0小时0分3秒", text(report.findViewById(R.id.tv_total_time)));
        // Down rates 2M, 6M, 0.5M and 20M average 28.5M/4 = 7.125M, shown as 7.1Mbps; up rates
        // 0.6M, 0.8M, 2M and 0.3M average 925K.
        assertEquals(Arrays.asList("20Mbps", "500Kbps", "7.1Mbps", "2Mbps", "300Kbps", "925Kbps"),
                texts(report, R.id.tv_rx_max, R.id.tv_rx_min, R.id.tv_rx_avr, R.id.tv_tx_max, R.id.tv_tx_min, R.id.tv_tx_avr));
        // The two speed tabs follow the six signal tabs because these rows carry rates; the report
        // without data shows only the six.
        assertEquals(Arrays.asList("RSRP", "SINR", "RSRQ", "NRRSRP", "NRRSRQ", "NRSINR", "下载速率", "上传速率"),
                tabs(report));

        List<List<String>> rsrp = table(report, 0);
        assertEquals(Arrays.asList("RSRP"), rsrp.get(0));
        // Row 0 is the caption and row 1 the header, so bucket No. n sits at row n+1.
        assertEquals(Arrays.asList("No.", "Range", "Samples", "PDF", "CDF"), rsrp.get(1));
        // Only -100 falls in (-105,-95], so the bucket holds 1 of 4 samples = 25.0%, and no lower
        // bucket holds any.
        assertEquals(Arrays.asList("3", "(-105,-95]", "1", "25.0", "25.0"), rsrp.get(4));
        assertEquals(Arrays.asList("5", "(-85,-75]", "2", "50.0", "100.0"), rsrp.get(6));
        // The average of -100, -90, -80 and -80 is -87.5.
        assertEquals(Arrays.asList("Total", "4", "", "Average", "-87.5"), rsrp.get(8));
        assertEquals(Arrays.asList("Maximum", "-80", "", "Minimum", "-100"), rsrp.get(9));
        // Only the 500Kbps sample is at or below 1Mbps.
        assertEquals(Arrays.asList("1", "<=1Mbps", "1", "25.0", "25.0"), table(report, 6).get(2));
        assertEquals(Arrays.asList("Maximum", "20Mbps", "", "Minimum", "500Kbps"), table(report, 6).get(8));
        // No upload exceeds 10Mbps, yet the CDF has reached 100.0 by this last bucket.
        assertEquals(Arrays.asList("5", ">10Mbps", "0", "0.0", "100.0"), table(report, 7).get(6));
        ListView speed = page(report, 6);
        // The speed page holds three items: the table, a line chart with two data sets, and a bar
        // chart.
        assertEquals(3, speed.getAdapter().getCount());
        LineChart line = speed.getAdapter().getView(1, null, speed).findViewById(R.id.chart);
        assertEquals(2, line.getData().getDataSetCount());
        assertEquals("(1Mbps,5Mbps]", line.getXAxis().getFormattedLabel(1));
        BarChart bar = speed.getAdapter().getView(2, null, speed).findViewById(R.id.chart);
        assertEquals(">50Mbps", bar.getXAxis().getFormattedLabel(4));

        TestLogs.write(Variable.WIFI_CSV_HEADER, Util.getWifiLogPath(app), "hall", 1, Arrays.asList(
                TestLogs.wifi("2026-01-01 10:00:00", 0.1f, 0.1f, -50), TestLogs.wifi("2026-01-01 10:00:05", 0.2f, 0.1f, -60),
                TestLogs.wifi("2026-01-01 10:00:10", 0.3f, 0.1f, -90)));
        Activity wifi = openFirstLog(WifiLogActivity.class, Util.getWifiLogPath(app));
        assertEquals(WifiReportActivity.class, wifi.getClass());
        // The Wi-Fi rows are 5 s apart, so three rows span 10 s.
        assertEquals("测试总时长：0小时0分10秒", text(wifi.findViewById(R.id.tv_total_time)));
        assertEquals(Arrays.asList("RSSI"), tabs(wifi));
        List<List<String>> rssi = table(wifi, 0);
        // -90 is the only RSSI at or below -85, giving 1 of 3 = 33.33%.
        assertEquals(Arrays.asList("1", "<=-85", "1", "33.33", "33.33"), rssi.get(2));
        assertEquals(Arrays.asList("Maximum", "-50", "", "Minimum", "-90"), rssi.get(rssi.size() - 1));
    }

    /** A test stopped with two rows or fewer hands no data, so the screens show their sample report. */
    @Test
    public void reportsWithoutDataShowTheSampleRanges() throws Exception {
        // Built without extras, so the report has no log data and shows no speed tabs.
        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals(Arrays.asList("RSRP", "SINR", "RSRQ", "NRRSRP", "NRRSRQ", "NRSINR"), tabs(report));
        assertEquals("(-3,3]", table(report, 1).get(3).get(1));
        Activity wifi = Robolectric.buildActivity(WifiReportActivity.class).setup().get();
        assertEquals(Arrays.asList("RSSI"), tabs(wifi));
    }

    /** Starts a log list with the extras 我的 puts and taps its first row. */
    private static Activity openFirstLog(Class<? extends Activity> listClass, String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), listClass)
                .putExtra("localPath", path).putExtra("fileType", "csv");
        Activity list = Robolectric.buildActivity(listClass, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_file_list);
        // The list fills asynchronously; tapping before a row exists would find no child.
        waitFor(() -> rv.getChildCount() > 0);
        click(rv.getChildAt(0));
        // Returns the activity started by the tap; the caller checks it is the report class for
        // that log type.
        return next(list);
    }

    private static List<String> tabs(Activity report) {
        ViewGroup strip = report.findViewById(R.id.ll_title_items);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(text(strip.getChildAt(i)));
        return tabs;
    }

    /** The page shown after tapping its tab: the pager's page whose table has the tab's caption. */
    private static ListView page(Activity report, int index) throws Exception {
        View tab = ((ViewGroup) report.findViewById(R.id.ll_title_items)).getChildAt(index);
        click(tab);
        ViewPager pager = report.findViewById(R.id.vp_items);
        // The tap must also move the pager to that item.
        assertEquals(index, pager.getCurrentItem());
        // The pager's children are searched rather than indexed because the pager keeps only the
        // pages it has created, in the order it added them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i);
            View table = page.getAdapter().getView(0, null, page);
            // A page is identified by its table's first child, the caption, matching the tab text.
            if (text(((ViewGroup) table.findViewById(R.id.smart_table)).getChildAt(0)).equals(text(tab))) return page;
        }
        throw new AssertionError("no page " + index);
    }

    /** The rows of the page's table (its first item), cell texts. */
    private static List<List<String>> table(Activity report, int index) throws Exception {
        ListView page = page(report, index);
        ViewGroup table = (ViewGroup) page.getAdapter().getView(0, null, page).findViewById(R.id.smart_table);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            List<String> cells = new ArrayList<>();
            // A caption row is a single TextView; every other row is a group of cell TextViews.
            if (child instanceof TextView) cells.add(text(child));
            else for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) cells.add(text(((ViewGroup) child).getChildAt(j)));
            rows.add(cells);
        }
        return rows;
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(activity.findViewById(id)));
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
