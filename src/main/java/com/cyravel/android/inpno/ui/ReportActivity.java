/*
 * Shows a measurement report: a header with the report name, formatted total duration and
 * download/upload speed summaries, then a tab strip and a swipeable pager with one page per
 * metric. Page indices 0–5 are RSRP, SINR, RSRQ and their NR counterparts, and 6–7 are the speed
 * metrics. The *ByIndex lookups all map a page index to its data array, colour bands, caption and
 * summary data by that same scheme. Each page is a ListView of up to three chart items built from
 * those lookups. Tapping a tab moves the pager, and paging re-highlights the tab and scrolls the
 * strip.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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

public class ReportActivity extends BaseActivity {

    private ReportAdapter mAdapter;
    /**
     * Tab strip of caption TextViews. Child i stands for pager page i, and both the click handler
     * and modifyItemTitle rely on that order.
     */
    private LinearLayout lItems;
    private ViewPager vpItems;
    /**
     * Index of the tab the strip last scrolled to. It changes only when onPageSelected actually
     * scrolls, and is compared with the new position to detect moving backwards.
     */
    private int lastPosition = 0;

    /**
     * Report being shown, taken from the launching intent or from initTestData. Every lookup below
     * reads it, so it must be set before any of them runs.
     */
    private ReportData mReportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
    }

    private void initViews() {
        // MPAndroidChart's Utils is initialised with this context before any chart item is built.
        Utils.init(this);
        ListView listView = findViewById(R.id.lv_report);
        // The extra is null when the launcher did not pass one. That case switches to sample data,
        // so the lookups never see a null report.
        mReportData = (ReportData) getIntent().getSerializableExtra("reportData");
        if (mReportData == null) {
            initTestData();
        }

        // 3 charts per item: 18 for the 4G and 5G signal items, plus 3 each for download and upload when present
        int itemCount = calcItemCount();
        ArrayList<ChartItem> list = getChartList(itemCount);
        mAdapter = new ReportAdapter(this, list);
        listView.setAdapter(mAdapter);
        listView.addHeaderView(initHeaderView());

        lItems = findViewById(R.id.ll_title_items);
        // itemCount / 3 is the page count: 6 with no speed data, 7 with only one of download or
        // upload, 8 with both.
        for (int i = 0; i < itemCount / 3; i++) {
            TextView tv = new TextView(this);
            tv.setWidth(Util.dp2px(70));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setText(getCaptionByIndex(i));
            tv.setPadding(0, Util.dp2px(6), 0, Util.dp2px(6));

            tv.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Finds the tapped caption's index by identity. vpItems is assigned later in
                    // this method, but clicks arrive only after initViews returns, so it is set by
                    // then.
                    for (int i = 0; i < lItems.getChildCount(); i++) {
                        if (v == lItems.getChildAt(i)) {
                            vpItems.setCurrentItem(i);
                        }
                    }

                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Util.dp2px(6);
            lp.rightMargin = Util.dp2px(6);
            lItems.addView(tv, lp);
        }

        // The page listener is registered further down, so the first tab's highlight is set here
        // directly.
        modifyItemTitle(0);

        vpItems = findViewById(R.id.vp_items);

        List<ListView> mChartItems = new ArrayList<>();
        for (int i = 0; i < itemCount / 3; i++) {
            ListView lvItem = new ListView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lvItem.setLayoutParams(params);

            // Pages are built ahead of time, and each holds its own adapter over that index's
            // chart items.
            ArrayList<ChartItem> itemArrayList = getChartListByItem(i);
            ReportAdapter adapter = new ReportAdapter(this, itemArrayList);
            lvItem.setAdapter(adapter);

            mChartItems.add(lvItem);
        }

        final HorizontalScrollView scrollView = findViewById(R.id.hsv_title);
        ChartAdapter chartAdapter = new ChartAdapter(mChartItems);
        vpItems.setAdapter(chartAdapter);
        // Only page selection is handled. Scroll progress and state changes are ignored.
        vpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                modifyItemTitle(position);

                // x is the tab's left edge inside the strip. The strip scrolls to it when the tab
                // lies past the screen width, or when moving back to a tab in the left half of the
                // strip.
                float x = lItems.getChildAt(position).getX();
                int width = lItems.getWidth();
                int screenWidth = Util.getScreenWidth(mContext);
                // Example: after the strip has scrolled to tab 5 (lastPosition 5), selecting page
                // 2, whose x is below half the strip width, scrolls back to tab 2. Because
                // lastPosition starts at 0, the backward case needs an earlier forward scroll.
                if (x > screenWidth || (lastPosition > position && x < width / 2)) {
                    lastPosition = position;
                    scrollView.scrollTo((int) lItems.getChildAt(position).getX(), (int) lItems.getChildAt(position).getY());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Highlights the tab at position with the selected background and white text, and resets every
     * other tab to grey text with no background. It assumes every strip child is a TextView, as
     * initViews adds them.
     */
    private void modifyItemTitle(int position) {
        for (int i = 0; i < lItems.getChildCount(); i++) {
            TextView item = (TextView) lItems.getChildAt(i);
            if (i == position) {
                item.setBackgroundResource(R.drawable.bg_item_kpi);
                item.setTextColor(getResources().getColor(R.color.white));
            } else {
                item.setTextColor(getResources().getColor(R.color.color_666666));
                item.setBackground(null);
            }
        }
    }

    private View initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_report_top, null);
        TextView tvName = view.findViewById(R.id.tv_report_name);
        tvName.setText(mReportData.getName());

        TextView tvTotalTime = view.findViewById(R.id.tv_total_time);
        // Worked example with the sample data: 23599000 ms gives 23599 s, so 6 hours, 393 % 60 =
        // 33 minutes and 23599 % 60 = 19 seconds.
        long totalTimeSec = mReportData.getTotalTime() / 1000;
        String min = String.valueOf(totalTimeSec / 60 % 60);
        String sec = String.valueOf(totalTimeSec % 60);
        String hour = String.valueOf(totalTimeSec / 60 / 60);

        String min_format = getString(R.string.min_format, min);
        String hour_format = getString(R.string.hour_format, hour);
        String sec_format = getString(R.string.sec_format, sec);

        String timeFormat = hour_format + min_format + sec_format;

        String timeStr = getString(R.string.total_time_format, timeFormat);
        SpannableString ss = new SpannableString(timeStr);
        // Colours only the duration inside the surrounding sentence, located by the first
        // occurrence of the formatted text.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ellipse_time)), timeStr.indexOf(timeFormat),
                timeStr.indexOf(timeFormat) + timeFormat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTotalTime.setText(ss);

        ViewGroup groupDL = view.findViewById(R.id.ll_dl);
        ViewGroup groupUL = view.findViewById(R.id.ll_ul);

        LotusData lotusDl = mReportData.getLotusDl();
        LotusData lotusUl = mReportData.getLotusUl();
        // A speed block shows max, min and average only when its data exists with a non-zero max.
        // Otherwise the block is removed from layout with GONE.
        if (lotusDl != null && lotusDl.getMax() != 0) {
            TextView tvSpeed = view.findViewById(R.id.tv_rx_max);
            tvSpeed.setText(FileUtil.formatSpeed((long) lotusDl.getMax()));

            TextView tvSpeed1 = view.findViewById(R.id.tv_rx_min);
            tvSpeed1.setText(FileUtil.formatSpeed((long) lotusDl.getMin()));

            TextView tvSpeed2 = view.findViewById(R.id.tv_rx_avr);
            tvSpeed2.setText(FileUtil.formatSpeed((long) lotusDl.getAvr()));
            groupDL.setVisibility(View.VISIBLE);
        } else {
            groupDL.setVisibility(View.GONE);
        }

        if (lotusUl != null && lotusUl.getMax() != 0) {
            TextView tvSpeed = view.findViewById(R.id.tv_tx_max);
            tvSpeed.setText(FileUtil.formatSpeed((long) lotusUl.getMax()));

            TextView tvSpeed1 = view.findViewById(R.id.tv_tx_min);
            tvSpeed1.setText(FileUtil.formatSpeed((long) lotusUl.getMin()));

            TextView tvSpeed2 = view.findViewById(R.id.tv_tx_avr);
            tvSpeed2.setText(FileUtil.formatSpeed((long) lotusUl.getAvr()));
            groupUL.setVisibility(View.VISIBLE);
        } else {
            groupUL.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fallback report used when no extra is passed. It has six bands per metric, where the lowest
     * band has only a max bound and the highest only a min bound, all as strings. Each sample
     * array holds six values to match the six bands, as getAndCheckValues requires. No speed or NR
     * data is set, so the report has 6 pages and the header hides both speed blocks.
     */
    private void initTestData() {
        mReportData = new ReportData();

        mReportData.setTotalTime(23599000);

        mReportData.setRsrps(new long[]{15, 32, 10, 6, 18, 35});
        mReportData.setSinrs(new long[]{5, 9, 24, 30, 15, 38});
        mReportData.setRsrqs(new long[]{17, 41, 20, 3, 8, 21});

        SysColorRangeInfo rangeInfo = new SysColorRangeInfo();
        ArrayList<SysColorRangeInfo.ColorRangeBean> rsrqList = new ArrayList<>();
        SysColorRangeInfo.ColorRangeBean rsrq1 = rangeInfo.new ColorRangeBean();
        rsrq1.setRangeMax("-15");
        rsrq1.setColorValue("#000000");
        rsrqList.add(rsrq1);
        SysColorRangeInfo.ColorRangeBean rsrq2 = rangeInfo.new ColorRangeBean();
        rsrq2.setRangeMax("-12");
        rsrq2.setRangeMin("-15");
        rsrq2.setColorValue("#FF0000");
        rsrqList.add(rsrq2);
        SysColorRangeInfo.ColorRangeBean rsrq3 = rangeInfo.new ColorRangeBean();
        rsrq3.setRangeMax("-9");
        rsrq3.setRangeMin("-12");
        rsrq3.setColorValue("#FFFF00");
        rsrqList.add(rsrq3);
        SysColorRangeInfo.ColorRangeBean rsrq4 = rangeInfo.new ColorRangeBean();
        rsrq4.setRangeMax("-6");
        rsrq4.setRangeMin("-9");
        rsrq4.setColorValue("#020DEE");
        rsrqList.add(rsrq4);
        SysColorRangeInfo.ColorRangeBean rsrq5 = rangeInfo.new ColorRangeBean();
        rsrq5.setRangeMax("-3");
        rsrq5.setRangeMin("-6");
        rsrq5.setColorValue("#23FDF8");
        rsrqList.add(rsrq5);
        SysColorRangeInfo.ColorRangeBean rsrq6 = rangeInfo.new ColorRangeBean();
        rsrq6.setRangeMin("-3");
        rsrq6.setColorValue("#00FF00");
        rsrqList.add(rsrq6);
        rangeInfo.setRsrq(rsrqList);

        ArrayList<SysColorRangeInfo.ColorRangeBean> rsrpList = new ArrayList<>();
        SysColorRangeInfo.ColorRangeBean rsrp1 = rangeInfo.new ColorRangeBean();
        rsrp1.setRangeMax("-110");
        rsrp1.setColorValue("#000000");
        rsrpList.add(rsrp1);
        SysColorRangeInfo.ColorRangeBean rsrp2 = rangeInfo.new ColorRangeBean();
        rsrp2.setRangeMax("-100");
        rsrp2.setRangeMin("-110");
        rsrp2.setColorValue("#FF0000");
        rsrpList.add(rsrp2);
        SysColorRangeInfo.ColorRangeBean rsrp3 = rangeInfo.new ColorRangeBean();
        rsrp3.setRangeMax("-90");
        rsrp3.setRangeMin("-100");
        rsrp3.setColorValue("#FFFF00");
        rsrpList.add(rsrp3);
        SysColorRangeInfo.ColorRangeBean rsrp4 = rangeInfo.new ColorRangeBean();
        rsrp4.setRangeMax("-80");
        rsrp4.setRangeMin("-90");
        rsrp4.setColorValue("#020DEE");
        rsrpList.add(rsrp4);
        SysColorRangeInfo.ColorRangeBean rsrp5 = rangeInfo.new ColorRangeBean();
        rsrp5.setRangeMax("-70");
        rsrp5.setRangeMin("-80");
        rsrp5.setColorValue("#23FDF8");
        rsrpList.add(rsrp5);
        SysColorRangeInfo.ColorRangeBean rsrp6 = rangeInfo.new ColorRangeBean();
        rsrp6.setRangeMin("-70");
        rsrp6.setColorValue("#00FF00");
        rsrpList.add(rsrp6);
        rangeInfo.setRsrp(rsrpList);

        ArrayList<SysColorRangeInfo.ColorRangeBean> sinrList = new ArrayList<>();
        SysColorRangeInfo.ColorRangeBean sinr1 = rangeInfo.new ColorRangeBean();
        sinr1.setRangeMax("-3");
        sinr1.setColorValue("#000000");
        sinrList.add(sinr1);
        SysColorRangeInfo.ColorRangeBean sinr2 = rangeInfo.new ColorRangeBean();
        sinr2.setRangeMax("3");
        sinr2.setRangeMin("-3");
        sinr2.setColorValue("#FF0000");
        sinrList.add(sinr2);
        SysColorRangeInfo.ColorRangeBean sinr3 = rangeInfo.new ColorRangeBean();
        sinr3.setRangeMax("6");
        sinr3.setRangeMin("3");
        sinr3.setColorValue("#FFFF00");
        sinrList.add(sinr3);
        SysColorRangeInfo.ColorRangeBean sinr4 = rangeInfo.new ColorRangeBean();
        sinr4.setRangeMax("10");
        sinr4.setRangeMin("6");
        sinr4.setColorValue("#020DEE");
        sinrList.add(sinr4);
        SysColorRangeInfo.ColorRangeBean sinr5 = rangeInfo.new ColorRangeBean();
        sinr5.setRangeMax("20");
        sinr5.setRangeMin("10");
        sinr5.setColorValue("#23FDF8");
        sinrList.add(sinr5);
        SysColorRangeInfo.ColorRangeBean sinr6 = rangeInfo.new ColorRangeBean();
        sinr6.setRangeMin("20");
        sinr6.setColorValue("#00FF00");
        sinrList.add(sinr6);
        rangeInfo.setSinr(sinrList);

        mReportData.setRangeInfo(rangeInfo);
    }

    private ArrayList<ChartItem> getChartList(int itemCount) {
        ArrayList<ChartItem> list = new ArrayList<>();

        return list;
    }

    /**
     * Builds one page's items in a fixed order. i = 0 gives a grid table with caption and summary
     * data, i = 1 a line chart, and i = 2 a bar chart, all fed the same checked array and colour
     * bands.
     */
    private ArrayList<ChartItem> getChartListByItem(int index) {
        ArrayList<ChartItem> list = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            long[] longs = getAndCheckValues(index);
            // Items are added only when the array's total is positive, so an all-zero array leaves
            // the page empty.
            if (StatisticsMath.getTotal(longs) > 0) {
                if (i == 1) {
                    // Pages 6 and 7 are the speed pages (download and/or upload).
                    list.add(new LineChartItem(longs, getColorRangesByIndex(index), index > 5));
                } else if (i == 2) {
                    list.add(new BarChartItem(longs, getColorRangesByIndex(index), index > 5));
                } else {
                    list.add(new GridTableItem(longs, getColorRangesByIndex(index), getCaptionByIndex(index), getLotusDataByIndex(index), index > 5));
                }
            }
        }

        return list;
    }

    /**
     * Adds one page of three charts for each speed direction whose summary data has a positive
     * max.
     */
    private int calcItemCount() {
        int itemCount = 18;

        LotusData lotusDl = mReportData.getLotusDl();
        LotusData lotusUl = mReportData.getLotusUl();
        if (lotusDl != null && lotusDl.getMax() > 0) {
            itemCount += 3;
        }

        if (lotusUl != null && lotusUl.getMax() > 0) {
            itemCount += 3;
        }
        return itemCount;
    }

    /**
     * Returns the summary data for a page. Index 6 is download if download has a positive max,
     * otherwise upload. Index 7 and above always give upload.
     */
    private LotusData getLotusDataByIndex(int index) {
        LotusData lotusData;
        if (index == 0) {
            lotusData = mReportData.getLotusRsrp();
        } else if (index == 1) {
            lotusData = mReportData.getLotusSinr();
        } else if (index == 2) {
            lotusData = mReportData.getLotusRsrq();
        } else if (index == 3) {
            lotusData = mReportData.getLotusNrRsrp();
        } else if (index == 4) {
            lotusData = mReportData.getLotusNrRsrq();
        } else if (index == 5) {
            lotusData = mReportData.getLotusNrSinr();
        } else {
            if (index == 6) {
                LotusData lotusDl = mReportData.getLotusDl();
                // The same download test as calcItemCount decides whether page 6 is download,
                // which keeps pages and lookups aligned.
                if (lotusDl != null && lotusDl.getMax() > 0) {
                    lotusData = mReportData.getLotusDl();
                } else {
                    lotusData = mReportData.getLotusUl();
                }
            } else {
                lotusData = mReportData.getLotusUl();
            }
        }

        return lotusData;
    }

    /**
     * Caption text follows the same index scheme as getLotusDataByIndex.
     */
    private String getCaptionByIndex(int index) {
        String caption;
        if (index == 0) {
            caption = "RSRP";
        } else if (index == 1) {
            caption = "SINR";
        } else if (index == 2) {
            caption = "RSRQ";
        } else if (index == 3) {
            caption = "NRRSRP";
        } else if (index == 4) {
            caption = "NRRSRQ";
        } else if (index == 5) {
            caption = "NRSINR";
        } else if (index == 6) {
            LotusData lotusDl = mReportData.getLotusDl();
            if (lotusDl != null && lotusDl.getMax() > 0) {
                // Captions for download rate and upload rate respectively.
                caption = "下载速率";
            } else {
                caption = "上传速率";
            }
        } else {
            caption = "上传速率";
        }

        return caption;
    }

    /**
     * Returns the raw value array for a page. Unlike the other lookups, index 7 is checked before
     * the fallback.
     */
    private long[] getDataSourceByIndex(int index) {
        long[] dataSource;
        if (index == 0) {
            dataSource = mReportData.getRsrps();
        } else if (index == 1) {
            dataSource = mReportData.getSinrs();
        } else if (index == 2) {
            dataSource = mReportData.getRsrqs();
        } else if (index == 3) {
            dataSource = mReportData.getNrRsrps();
        } else if (index == 4) {
            dataSource = mReportData.getNrRsrqs();
        } else if (index == 5) {
            dataSource = mReportData.getNrSinrs();
        } else if (index == 7) {
            dataSource = mReportData.getUls();
        } else {
            // Index 6 and any index not matched above land here, giving download values when
            // download data exists and upload values otherwise.
            LotusData lotusDl = mReportData.getLotusDl();
            if (lotusDl != null && lotusDl.getMax() > 0) {
                dataSource = mReportData.getDls();
            } else {
                dataSource = mReportData.getUls();
            }
        }

        return dataSource;
    }

    /**
     * Band lists are shared between metric pairs: RSRP for pages 0 and 3, SINR for 1 and 5, RSRQ
     * for 2 and 4. Speed pages follow the same download/upload choice as getDataSourceByIndex.
     */
    private List<SysColorRangeInfo.ColorRangeBean> getColorRangesByIndex(int index) {
        List<SysColorRangeInfo.ColorRangeBean> colorRanges;
        if (index == 0 || index == 3) {
            colorRanges = mReportData.getRangeInfo().getRsrp();
        } else if (index == 1 || index == 5) {
            colorRanges = mReportData.getRangeInfo().getSinr();
        } else if (index == 2 || index == 4) {
            colorRanges = mReportData.getRangeInfo().getRsrq();
        } else if (index == 7) {
            colorRanges = mReportData.getRangeInfo().getUl();
        } else {
            LotusData lotusDl = mReportData.getLotusDl();
            if (lotusDl != null && lotusDl.getMax() > 0) {
                colorRanges = mReportData.getRangeInfo().getDl();
            } else {
                colorRanges = mReportData.getRangeInfo().getUl();
            }
        }

        return colorRanges;
    }

    /**
     * 获取并检查数据的正确性
     */
    private long[] getAndCheckValues(int dataSourceIndex) {
        // Returns null when there is no report, no array for the index, or an array whose length
        // differs from the number of colour bands, so exactly one value per band is required.
        // Example: the six sample RSRP values pass against six RSRP bands, while the unset NR
        // arrays yield null.
        long[] values;
        if (mReportData == null) {
            values = null;
        } else {
            values = getDataSourceByIndex(dataSourceIndex);
            List<SysColorRangeInfo.ColorRangeBean> colorRanges = getColorRangesByIndex(dataSourceIndex);
            if (values == null || values.length != colorRanges.size()) {
                values = null;
            }
        }
        return values;
    }

    /**
     * Pager adapter over the ListViews built in initViews. The same view instances are added and
     * removed as pages come and go, and none are recreated.
     */
    private class ChartAdapter extends PagerAdapter {

        List<ListView> items;

        ChartAdapter(List<ListView> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Page keys are the views themselves, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view on destroy is required because the same instance is re-added
            // later, and a view can have only one parent.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ListView view = items.get(position);

            container.addView(view);
            return view;
        }
    }

}
