/*
 * Shows a four-page swipeable screen of threshold color settings, with tabs tied to the pager and
 * one save button that commits every page. initView inflates the same item layout four times,
 * gives each page its heading, and passes its ColorShowView a page number and a second value. It
 * then hands the page list and the tab-title list to ColorSelectPagerAdapter. The save button
 * walks that same page list, so every page must be added to it before the click can reach it.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.ColorSelectPagerAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.view.ColorShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色盘界面
 * 该类为调色盘界面
 */

public class ColorPickerActivity extends BaseActivity {

    // 四个View界面
    private List<View> viewList = new ArrayList<>();
    // 四个View的标题
    private List<String> titleList = new ArrayList<>();

    // 滑动View
    private ViewPager mPager = null;
    // View适配器
    private ColorSelectPagerAdapter mColorAdapter = null;
    // Tab
    private TabLayout mTabLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        initView();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPager) findViewById(R.id.v_pager);

        // With four pages, a limit of three keeps every page alive beside the current one, so none
        // is torn down and rebuilt while swiping.
        mPager.setOffscreenPageLimit(3);

        View view1 = LayoutInflater.from(ColorPickerActivity.this).inflate(R.layout.layout_type_select_color_item, null);
        TextView titleTv = (TextView) view1.findViewById(R.id.tv_title);
        titleTv.setText("RSRP阈值设置(dBm)");
        ColorShowView colorShowView = (ColorShowView) view1.findViewById(R.id.csv_select);
        // The first argument matches this page's place in viewList, 0 here and up to 3 for the
        // last page.
        colorShowView.setData(0, 9);

        View view2 = LayoutInflater.from(ColorPickerActivity.this).inflate(R.layout.layout_type_select_color_item, null);
        TextView titleTv1 = (TextView) view2.findViewById(R.id.tv_title);
        titleTv1.setText("SINR阈值设置(dB)");
        ColorShowView colorShowView2 = (ColorShowView) view2.findViewById(R.id.csv_select);
        colorShowView2.setData(1, 9);

        View view3 = LayoutInflater.from(ColorPickerActivity.this).inflate(R.layout.layout_type_select_color_item, null);
        TextView titleTv2 = (TextView) view3.findViewById(R.id.tv_title);
        titleTv2.setText("RX2G阈值设置(dBm)");
        ColorShowView colorShowView3 = (ColorShowView) view3.findViewById(R.id.csv_select);
        colorShowView3.setData(2, 10);

        View view4 = LayoutInflater.from(ColorPickerActivity.this).inflate(R.layout.layout_type_select_color_item, null);
        TextView titleTv3 = (TextView) view4.findViewById(R.id.tv_title);
        titleTv3.setText("RX3G阈值设置(dBm)");
        ColorShowView colorShowView4 = (ColorShowView) view4.findViewById(R.id.csv_select);
        colorShowView4.setData(3, 12);

        // viewList is both the adapter's data and the list the save button walks, so each entry
        // must hold a ColorShowView under R.id.csv_select; titles are added below in the same
        // order, one per page.
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);

        titleList.add("Rsrp");
        titleList.add("Sinr");
        titleList.add("Rx2g");
        titleList.add("Rx3g");

        mColorAdapter = new ColorSelectPagerAdapter(viewList,titleList);
        mPager.setAdapter(mColorAdapter);
        mTabLayout.setupWithViewPager(mPager);

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Saves every page, not only the visible one, by finding each page's ColorShowView
                // again by its id.
                for (View view : viewList) {
                    ColorShowView colorShowView = (ColorShowView) view.findViewById(R.id.csv_select);
                    colorShowView.save();
                }
            }
        });
    }


}
