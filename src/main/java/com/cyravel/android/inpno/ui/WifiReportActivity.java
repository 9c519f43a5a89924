/*
 * Shows a Wi‑Fi monitoring report: the report comes serialized from the launching intent, or
 * sample data is built when none is passed. A list gets a header with the report name, the total
 * duration and the download/upload speed statistics. Under it, a row of tab titles holding a
 * single "RSSI" tab is linked to a ViewPager whose one page lists a table, a line chart and a bar
 * chart built from the report's RSSI values and color ranges. Tapping a tab selects the page at
 * the same index, and selecting a page re-highlights the tab, so the tab row and the pager must
 * keep matching child and page order.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.ReportAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.item.BarChartItem;
import com.cyravel.android.inpno.item.ChartItem;
import com.cyravel.android.inpno.item.GridTableItem;
import com.cyravel.android.inpno.item.LineChartItem;
import com.cyravel.android.inpno.model.LotusData;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.StatisticsMath;
import com.cyravel.android.inpno.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi 监测报告界面
 */
public class WifiReportActivity extends BaseActivity {
    /**
     * Adapter of the main report list; it is built from getChartList, which returns an empty list,
     * so that list shows only the header.
     */
    private ReportAdapter mAdapter;
    /**
     * 上个页面传递过来的监测报告数据
     */
    private ReportData mReportData;
    /**
     * The child index in lItems equals the page index in vpItems; both the tab click listener and
     * the page change listener depend on this.
     */
    private ViewPager vpItems;
    private LinearLayout lItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
    }

    /**
     * 初始化报告列表、标题栏及图表翻页
     */
    private void initViews() {
        // MPAndroidChart's Utils needs a context before charts measure dp values, so this runs
        // before any chart item is created.
        Utils.init(this);
        ListView mUserList = (ListView) findViewById(R.id.lv_report);
        // 未传入报告数据时，使用测试数据
        mReportData = (ReportData) getIntent().getSerializableExtra("reportData");
        if (mReportData == null) {
            initTestData();
        }
        // The count argument is not read; the list comes back empty.
        ArrayList<ChartItem> list = getChartList(3);
        mAdapter = new ReportAdapter(this, list);
        mUserList.setAdapter(mAdapter);
        // Built here because initHeaderView reads mReportData, which is non-null by this point,
        // either from the intent or from initTestData.
        mUserList.addHeaderView(initHeaderView());

        lItems = (LinearLayout) findViewById(R.id.ll_title_items);
        // The only tab title, at index 0 of lItems, paired with page 0 of the pager.
        TextView item = new TextView(this);
        item.setWidth(Util.dp2px(70));
        item.setGravity(Gravity.CENTER);
        item.setTextSize(14);
        item.setText("RSSI");
        item.setPadding(0, Util.dp2px(6), 0, Util.dp2px(6));
        // Finds the tapped view's index among the tab titles and selects the same page; with one
        // tab, tapping it selects page 0.
        item.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                for (int i = 0; i < lItems.getChildCount(); i++) {
                    if (v == lItems.getChildAt(i)) {
                        vpItems.setCurrentItem(i);
                    }
                }
            }
        });
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = Util.dp2px(6);
        itemParams.rightMargin = Util.dp2px(6);
        lItems.addView(item, itemParams);
        // Highlights the first tab at start, before any page change has reached onPageSelected.
        modifyItemTitle(0);
        vpItems = (ViewPager) findViewById(R.id.vp_items);
        List<ListView> mChartItems = new ArrayList<>();
        ListView items = new ListView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        items.setLayoutParams(params);
        // The position argument is not read; the page is always built from the RSSI data.
        ArrayList<ChartItem> chartList = getChartListByItem(0);
        ReportAdapter adapter = new ReportAdapter(this, chartList);
        items.setAdapter(adapter);
        mChartItems.add(items);
        ChartAdapter chartAdapter = new ChartAdapter(mChartItems);
        vpItems.setAdapter(chartAdapter);

        // Keeps the tab highlight in step when the user swipes between pages.
        vpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                modifyItemTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every child is cast to TextView. The child at position gets the item background and white
     * text; all others get gray text and no background. A position outside the range leaves no tab
     * highlighted.
     */
    private void modifyItemTitle(int position) {
        for (int i = 0; i < lItems.getChildCount(); i++) {
            TextView tv = (TextView) lItems.getChildAt(i);
            if (i == position) {
                tv.setBackgroundResource(R.drawable.bg_item_kpi);
                tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv.setTextColor(getResources().getColor(R.color.color_666666));
                tv.setBackground(null);
            }
        }
    }

    private View initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_report_top, null);
        TextView mTvName = (TextView) view.findViewById(R.id.tv_report_name);
        mTvName.setText(mReportData.getName());
        TextView tvTime = (TextView) view.findViewById(R.id.tv_total_time);
        // Total time is in milliseconds. For the sample 23599000 ms: 23599 s gives 23599/3600 = 6
        // hours, (23599/60)%60 = 393%60 = 33 minutes and 23599%60 = 19 seconds.
        long second = mReportData.getTotalTime() / 1000;
        String min = String.valueOf(second / 60 % 60);
        String sec = String.valueOf(second % 60);
        String hour = String.valueOf(second / 60 / 60);
        String minStr = getString(R.string.min_format, min);
        String hourStr = getString(R.string.hour_format, hour);
        String secstr = getString(R.string.sec_format, sec);
        String timeTail = hourStr + minStr + secstr;
        String totalTime = getString(R.string.total_time_format, timeTail);
        SpannableString spannableString = new SpannableString(totalTime);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ellipse_time));
        // The color span covers only the time part, found by indexOf inside the formatted string,
        // so the surrounding label text keeps its normal color.
        spannableString.setSpan(span, totalTime.indexOf(timeTail), totalTime.indexOf(timeTail) + timeTail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTime.setText(spannableString);

        ViewGroup dlRoot = (ViewGroup) view.findViewById(R.id.ll_dl);
        ViewGroup ulRoot = (ViewGroup) view.findViewById(R.id.ll_ul);
        LotusData dlData = mReportData.getLotusDl();
        LotusData ulData = mReportData.getLotusUl();
        // The download block is shown only when data exists and its maximum is non-zero. Values
        // are cast to long, dropping any fractional part, before formatSpeed formats them.
        if (dlData != null && dlData.getMax() != 0) {
            TextView mTvRxMax = (TextView) view.findViewById(R.id.tv_rx_max);
            mTvRxMax.setText(FileUtil.formatSpeed((long) dlData.getMax()));
            TextView mTvRxMin = (TextView) view.findViewById(R.id.tv_rx_min);
            mTvRxMin.setText(FileUtil.formatSpeed((long) dlData.getMin()));
            TextView mTvRxAvr = (TextView) view.findViewById(R.id.tv_rx_avr);
            mTvRxAvr.setText(FileUtil.formatSpeed((long) dlData.getAvr()));
            dlRoot.setVisibility(View.VISIBLE);
        } else {
            dlRoot.setVisibility(View.GONE);
        }
        // Same rule for upload: no data or a zero maximum hides the block.
        if (ulData != null && ulData.getMax() != 0) {
            TextView mTvTxMax = (TextView) view.findViewById(R.id.tv_tx_max);
            mTvTxMax.setText(FileUtil.formatSpeed((long) ulData.getMax()));
            TextView mTvTxMin = (TextView) view.findViewById(R.id.tv_tx_min);
            mTvTxMin.setText(FileUtil.formatSpeed((long) ulData.getMin()));
            TextView mTvTxAvr = (TextView) view.findViewById(R.id.tv_tx_avr);
            mTvTxAvr.setText(FileUtil.formatSpeed((long) ulData.getAvr()));
            ulRoot.setVisibility(View.VISIBLE);
        } else {
            ulRoot.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 构造测试数据，以初始化报告数据
     */
    private void initTestData() {
        // 23599000 ms is 6 h 33 min 19 s in the header.
        mReportData = new ReportData();
        mReportData.setTotalTime(23599000);

        // Six bucket counts per metric, one for each of the six color ranges set below.
        mReportData.setRsrps(new long[]{15, 32, 10, 6, 18, 35});
        mReportData.setSinrs(new long[]{5, 9, 24, 30, 15, 38});
        mReportData.setRsrqs(new long[]{17, 41, 20, 3, 8, 21});

        SysColorRangeInfo info = new SysColorRangeInfo();
        ArrayList<SysColorRangeInfo.ColorRangeBean> rsrqs = new ArrayList<>();
        // ColorRangeBean is an inner class, so each bean needs the enclosing info instance.
        SysColorRangeInfo.ColorRangeBean rsrq1 = info.new ColorRangeBean();
        // The first range sets only a maximum, which leaves its lower end open; the last sets only
        // a minimum, which leaves its upper end open.
        rsrq1.setRangeMax("-15");
        rsrq1.setColorValue("#000000");
        rsrqs.add(rsrq1);
        SysColorRangeInfo.ColorRangeBean rsrq2 = info.new ColorRangeBean();
        rsrq2.setRangeMax("-12");
        rsrq2.setRangeMin("-15");
        rsrq2.setColorValue("#FF0000");
        rsrqs.add(rsrq2);
        SysColorRangeInfo.ColorRangeBean rsrq3 = info.new ColorRangeBean();
        rsrq3.setRangeMax("-9");
        rsrq3.setRangeMin("-12");
        rsrq3.setColorValue("#FFFF00");
        rsrqs.add(rsrq3);
        SysColorRangeInfo.ColorRangeBean rsrq4 = info.new ColorRangeBean();
        rsrq4.setRangeMax("-6");
        rsrq4.setRangeMin("-9");
        rsrq4.setColorValue("#020DEE");
        rsrqs.add(rsrq4);
        SysColorRangeInfo.ColorRangeBean rsrq5 = info.new ColorRangeBean();
        rsrq5.setRangeMax("-3");
        rsrq5.setRangeMin("-6");
        rsrq5.setColorValue("#23FDF8");
        rsrqs.add(rsrq5);
        SysColorRangeInfo.ColorRangeBean rsrq6 = info.new ColorRangeBean();
        rsrq6.setRangeMin("-3");
        rsrq6.setColorValue("#00FF00");
        rsrqs.add(rsrq6);
        info.setRsrq(rsrqs);
        // rsrp
        ArrayList<SysColorRangeInfo.ColorRangeBean> rsrps = new ArrayList<>();
        SysColorRangeInfo.ColorRangeBean rsrp1 = info.new ColorRangeBean();
        rsrp1.setRangeMax("-110");
        rsrp1.setColorValue("#000000");
        rsrps.add(rsrp1);
        SysColorRangeInfo.ColorRangeBean rsrp2 = info.new ColorRangeBean();
        rsrp2.setRangeMax("-100");
        rsrp2.setRangeMin("-110");
        rsrp2.setColorValue("#FF0000");
        rsrps.add(rsrp2);
        SysColorRangeInfo.ColorRangeBean rsrp3 = info.new ColorRangeBean();
        rsrp3.setRangeMax("-90");
        rsrp3.setRangeMin("-100");
        rsrp3.setColorValue("#FFFF00");
        rsrps.add(rsrp3);
        SysColorRangeInfo.ColorRangeBean rsrp4 = info.new ColorRangeBean();
        rsrp4.setRangeMax("-80");
        rsrp4.setRangeMin("-90");
        rsrp4.setColorValue("#020DEE");
        rsrps.add(rsrp4);
        SysColorRangeInfo.ColorRangeBean rsrp5 = info.new ColorRangeBean();
        rsrp5.setRangeMax("-70");
        rsrp5.setRangeMin("-80");
        rsrp5.setColorValue("#23FDF8");
        rsrps.add(rsrp5);
        SysColorRangeInfo.ColorRangeBean rsrp6 = info.new ColorRangeBean();
        rsrp6.setRangeMin("-70");
        rsrp6.setColorValue("#00FF00");
        rsrps.add(rsrp6);
        info.setRsrp(rsrps);
        // sinr
        ArrayList<SysColorRangeInfo.ColorRangeBean> sinrs = new ArrayList<>();
        SysColorRangeInfo.ColorRangeBean sinr1 = info.new ColorRangeBean();
        sinr1.setRangeMax("-3");
        sinr1.setColorValue("#000000");
        sinrs.add(sinr1);
        SysColorRangeInfo.ColorRangeBean sinr2 = info.new ColorRangeBean();
        sinr2.setRangeMax("-3");
        sinr2.setRangeMin("3");
        sinr2.setColorValue("#FF0000");
        sinrs.add(sinr2);
        SysColorRangeInfo.ColorRangeBean sinr3 = info.new ColorRangeBean();
        sinr3.setRangeMax("3");
        sinr3.setRangeMin("6");
        sinr3.setColorValue("#FFFF00");
        sinrs.add(sinr3);
        SysColorRangeInfo.ColorRangeBean sinr4 = info.new ColorRangeBean();
        sinr4.setRangeMax("6");
        sinr4.setRangeMin("10");
        sinr4.setColorValue("#020DEE");
        sinrs.add(sinr4);
        SysColorRangeInfo.ColorRangeBean sinr5 = info.new ColorRangeBean();
        sinr5.setRangeMax("10");
        sinr5.setRangeMin("20");
        sinr5.setColorValue("#23FDF8");
        sinrs.add(sinr5);
        SysColorRangeInfo.ColorRangeBean sinr6 = info.new ColorRangeBean();
        sinr6.setRangeMin("20");
        sinr6.setColorValue("#00FF00");
        sinrs.add(sinr6);
        info.setSinr(sinrs);
        // The ranges reach the chart code only through this ReportData.
        mReportData.setRangeInfo(info);
    }

    private ArrayList<ChartItem> getChartList(int count) {
        ArrayList<ChartItem> list = new ArrayList<>();
        return list;
    }

    /**
     * Loop index 0 gives a grid table, 1 a line chart and 2 a bar chart. An item is added only
     * when the checked values sum above zero, so the page may hold anywhere from zero to three
     * items.
     */
    private ArrayList<ChartItem> getChartListByItem(int position) {
        ArrayList<ChartItem> list = new ArrayList<>();

        // 依次生成表格、折线图、柱状图
        for (int i = 0; i < 3; i++) {
            // Values are fetched and checked again on each pass, so each item receives the array
            // as the report holds it at that moment.
            long[] values = getAndCheckValues();
            if (StatisticsMath.getTotal(values) > 0) {
                if (i == 1) {
                    list.add(new LineChartItem(values, getColorRangesByIndex(), false, true));
                } else if (i == 2) {
                    list.add(new BarChartItem(values, getColorRangesByIndex(), false, true));
                } else {
                    // The table also takes the "RSSI" title and the RSSI summary statistics.
                    list.add(new GridTableItem(values, getColorRangesByIndex(), "RSSI", getLotusDataByIndex(), false));
                }
            }
        }
        return list;
    }

    private LotusData getLotusDataByIndex() {
        return mReportData.getLotusRssi();
    }

    /**
     * 取得RSSI图表数据
     *
     * @return 图表数据
     */
    private long[] getDataSourceByIndex() {
        return mReportData.getRssis();
    }

    /**
     * 取得RSSI的显示范围
     *
     * @return 显示范围
     */
    private List<SysColorRangeInfo.ColorRangeBean> getColorRangesByIndex() {
        // getRangeInfo() must be non-null here; the sample data sets it.
        return mReportData.getRangeInfo().getRssi();
    }

    /**
     * Returns the RSSI values only when the report exists and the values and ranges are both
     * present with equal counts; otherwise it returns null. For example, 6 values with 6 ranges
     * pass, while 5 values with 6 ranges give null.
     */
    private long[] getAndCheckValues() {
        long[] values = null;
        if (mReportData == null) {
            return null;
        } else {
            values = getDataSourceByIndex();
            List<SysColorRangeInfo.ColorRangeBean> ranges = getColorRangesByIndex();
            if (values == null || ranges == null || values.length != ranges.size()) {
                values = null;
            }
        }
        return values;
    }

    /**
     * Pages are prebuilt ListViews. instantiateItem adds the stored view and returns it as the
     * page key, destroyItem removes it, and isViewFromObject compares by identity because the key
     * is the view itself.
     */
    private class ChartAdapter extends PagerAdapter {
        List<ListView> items;

        ChartAdapter(List<ListView> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            container.addView(view);
            return view;
        }
    }
}
