/*
 * Shows a three-column grid of tool tiles and opens the matching screen when one is tapped.
 * onCreateView inflates the layout, attaches a ToolsAdapter, registers this fragment as its click
 * callback and then fills it with ToolsBean entries, each pairing an integer id with a label and
 * an icon. The adapter reports taps back through onItemClick with that id, and a switch maps the
 * id to an activity class started with an explicit Intent.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.ToolsAdapter;
import com.cyravel.android.inpno.callback.ItemClickCallback;
import com.cyravel.android.inpno.model.ToolsBean;
import com.cyravel.android.inpno.ui.DistMeterActivity;
import com.cyravel.android.inpno.ui.FreqScaleActivity;
import com.cyravel.android.inpno.ui.FtpActivity;
import com.cyravel.android.inpno.ui.IncMeterActivity;
import com.cyravel.android.inpno.ui.NavigateActivity;
import com.cyravel.android.inpno.ui.PingActivity;
import com.cyravel.android.inpno.ui.SpeedTestActivity;
import com.cyravel.android.inpno.ui.WifiActivity;
import com.cyravel.android.inpno.ui.WifiListActivity;
import com.cyravel.android.inpno.ui.other.CoverActivity;
import com.cyravel.android.inpno.ui.other.DistanceActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends BaseFragment implements ItemClickCallback {
    /**
     * These ids are stored in each ToolsBean and compared in onItemClick, so a tile's id must
     * match one of the switch cases to open anything.
     */
    private final static int ITEM_ID_SPEED = 0;
    private final static int ITEM_ID_INC_METER = 1;
    private final static int ITEM_ID_COVER = 2;
    private final static int ITEM_ID_FREQ_SCALE = 3;
    private final static int ITEM_ID_DISTANCE = 4;

    private final static int ITEM_ID_NAVIGATE = 5;
    private final static int ITEM_ID_METER = 6;
    private final static int ITEM_ID_FTP_SPEED = 7;
    private final static int ITEM_ID_WIFI = 8;
    private final static int ITEM_ID_PING = 9;
    private final static int ITEM_ID_WIFI_TEST = 10;

    /**
     * Created in onCreateView and filled by initData, which must run after it exists.
     */
    private ToolsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_root);
        // Three columns, so the ten tiles added in initData fill three full rows plus one tile in
        // a fourth row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new ToolsAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        // Taps on tiles come back into onItemClick with the tile's id.
        mAdapter.setCallback(this);
        initData();
        return view;
    }

    /**
     * Grid order follows the order of these add calls, not the id values; the FTP tile (id 7)
     * comes sixth, ahead of the navigation tile (id 5).
     */
    private void initData() {
        List<ToolsBean> list = new ArrayList<>();
        list.add(new ToolsBean(ITEM_ID_SPEED, mContext.getString(R.string.speed_name), R.drawable.tools_perception));
        list.add(new ToolsBean(ITEM_ID_INC_METER, mContext.getString(R.string.inc_meter), R.drawable.tools_measure));
        list.add(new ToolsBean(ITEM_ID_COVER, mContext.getString(R.string.cover_reckon), R.drawable.tools_angle));
        list.add(new ToolsBean(ITEM_ID_FREQ_SCALE, mContext.getString(R.string.frequency_scale), R.drawable.tools_conversion));
        list.add(new ToolsBean(ITEM_ID_DISTANCE, mContext.getString(R.string.distance_tools), R.drawable.tools_ranging));
        list.add(new ToolsBean(ITEM_ID_FTP_SPEED, mContext.getString(R.string.module_ftp_test), R.drawable.tools_ftp));
        list.add(new ToolsBean(ITEM_ID_WIFI, mContext.getString(R.string.wifi_test), R.drawable.tools_wifi_velocity));
        list.add(new ToolsBean(ITEM_ID_PING, mContext.getString(R.string.ping), R.drawable.tools_hight));
        list.add(new ToolsBean(ITEM_ID_NAVIGATE, mContext.getString(R.string.navigate), R.drawable.tools_navigation));
        // This label is a literal string rather than a string resource, so it reads the same under
        // every locale.
        list.add(new ToolsBean(ITEM_ID_WIFI_TEST, "WIFI测试", R.drawable.tools_wifi_test));
        mAdapter.setData(list);
    }

    @Override
    public void onItemClick(int itemId) {
        // An id with no matching case falls through silently, since there is no default branch.
        switch (itemId) {
            case ITEM_ID_SPEED:
                launchActivity(SpeedTestActivity.class);
                break;
            case ITEM_ID_INC_METER:
                launchActivity(IncMeterActivity.class);
                break;
            case ITEM_ID_COVER:
                launchActivity(CoverActivity.class);
                break;
            case ITEM_ID_FREQ_SCALE:
                launchActivity(FreqScaleActivity.class);
                break;
            case ITEM_ID_DISTANCE:
                launchActivity(DistanceActivity.class);
                break;
            case ITEM_ID_NAVIGATE:
                launchActivity(NavigateActivity.class);
                break;
            case ITEM_ID_METER:
                launchActivity(DistMeterActivity.class);
                break;
            case ITEM_ID_FTP_SPEED:
                launchActivity(FtpActivity.class);
                break;
            // The WIFI id opens WifiListActivity, while WIFI_TEST below opens WifiActivity.
            case ITEM_ID_WIFI:
                launchActivity(WifiListActivity.class);
                break;
            case ITEM_ID_PING:
                launchActivity(PingActivity.class);
                break;
            case ITEM_ID_WIFI_TEST:
                launchActivity(WifiActivity.class);
                break;
        }
    }

    /**
     * Checked-state changes from the adapter are ignored here.
     */
    @Override
    public void onCheckedChanged(int itemId, boolean isChecked) {

    }

    /**
     * Delegates with a null bundle, so the Intent carries no extras.
     */
    private void launchActivity(Class<?> cls) {
        launchActivity(cls, null);
    }

    /**
     * Extras are attached only for a non-null bundle; the activity is started from the inherited
     * mContext.
     */
    private void launchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }


}
