/*
 * Runs a Wi-Fi control screen: the user can switch Wi-Fi on or off, scan, connect to, disconnect
 * from or remove a network by name, and open a speed test. One click listener handles every button
 * and passes the work to WifiControlUtils. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy; it keeps button labels and enabled states in step with Wi-Fi and
 * network state. Scan results pass through sortScanResults and are then copied into mScanList,
 * which is the list the adapter shows. The connect and open buttons choose their action by reading
 * their own label, which the receiver rewrites.
 */
package com.cyravel.android.inpno.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.WifiControlUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends BaseActivity {

    private TextView mTvWifiOpen;
    private TextView mTvWifiScan;
    private TextView mTvWifiInfo;
    private TextView mTvWifiConnect;
    private TextView mTvWifiDel;
    private TextView mTvWifiSpeed;

    private WifiControlUtils wifiControlUtils;
    private EditText etWifiPwd;
    private EditText etWifiName;
    private TextView tvWifiMessage;

    /**
     * Shared by the adapter, the item-click handler and the scan button. sortScanResults clears
     * it, and the caller then refills it, so it must not be cleared anywhere else between those
     * steps.
     */
    private List<ScanResult> mScanList = new ArrayList<ScanResult>();
    /**
     * Set only in initViews. BubbleSort and the adapter read the connected SSID from it, so they
     * depend on initViews having obtained a non-null manager.
     */
    private WifiManager wifi;
    private WifiAdapter wifiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        initViews();
        // initViews runs before the receiver is registered because onReceive writes to the views
        // and calls wifiControlUtils, which would be null if a broadcast arrived first.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(wifiBroadcastReceiver, intentFilter);
    }


    private OnClickEffectiveListener mClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.tv_connection_wifi:
                    // The button label is the only state for connect versus disconnect. The
                    // receiver sets it to the connect text on DISCONNECTED and to the disconnect
                    // text on CONNECTED.
                    String cmdCon = mTvWifiConnect.getText().toString();
                    if (TextUtils.equals(cmdCon,getString( R.string.connection_wifi))) {
                        //连接wifi
                        // getSSID() quotes a UTF-8 name, so the typed name is quoted to compare.
                        if(!TextUtils.equals("\"" + etWifiName.getText().toString() + "\"" ,wifiControlUtils.getWifiInfo().getSSID()))
                            wifiControlUtils.addNetWork(etWifiName.getText().toString(),etWifiPwd.getText().toString(),2);
                    }
                    else {
                        //断开wifi
                        wifiControlUtils.disconnectWifi(etWifiName.getText().toString());
                    }
                    break;
                case R.id.tv_delete_wifi:
                    // A false return from removeWifi is the only failure signal, and it is shown
                    // as a toast.
                    if(!wifiControlUtils.removeWifi(etWifiName.getText().toString())) {
                        ToastUtil.showToast(WifiListActivity.this,R.string.unable_remove);
                    }
                    break;
                case R.id.tv_open_wifi:
                    // As with connect, the label set by the receiver on WIFI_STATE_DISABLED or
                    // WIFI_STATE_ENABLED decides whether this press opens or closes Wi-Fi.
                    String cmd = mTvWifiOpen.getText().toString();
                    if (TextUtils.equals(cmd,getString( R.string.open_wifi))) {
                        wifiControlUtils.openWifi();
                    } else {
                        wifiControlUtils.closeWifi();
                    }
                    break;
                case R.id.tv_scan_wifi: {
                    wifiControlUtils.scanWifi();
                    List<ScanResult> scanResults = wifiControlUtils.getWifiList();
                    // sortScanResults also clears mScanList. The loop below therefore rebuilds the
                    // list from scratch instead of adding to the previous scan.
                    scanResults = sortScanResults(scanResults);
                    if (scanResults != null && scanResults.size() > 0) {
                        ToastUtil.showToast(WifiListActivity.this, "扫描到" + scanResults.size() + "个wifi");
                        for (ScanResult sr : scanResults) {
                            if (!TextUtils.isEmpty(sr.SSID)) {
                                mScanList.add(sr);
                            }
                        }
                    }
                    // mScanList has been cleared by sortScanResults, so the adapter is notified
                    // even when nothing is found.
                    if (wifiAdapter != null)
                        wifiAdapter.setData(mScanList);
                    break;
                }
                case R.id.tv_wifi_info:
                    // Shows WifiInfo's toString dump in the message view, whatever the connection
                    // state.
                    tvWifiMessage.setText(wifiControlUtils.getWifiInfo().toString());
                    break;
                case R.id.tv_test_speed:
                    WifiInfo wifiInfo = wifiControlUtils.getWifiInfo();
                    // The speed test opens only once the supplicant reports COMPLETED, which is
                    // the same check used by the options menu.
                    if(wifiInfo !=null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED){
                        Intent intent = new Intent(WifiListActivity.this, SpeedTestActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtil.showToast(WifiListActivity.this, "Wifi未连接");
                    }
                    break;
            }
        }
    };


    private void initViews() {

        tvWifiMessage = (TextView) findViewById(R.id.tv_wifi_message);
        etWifiName = (EditText) findViewById(R.id.et_wifi_name);
        etWifiName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Delete is enabled only while a name is typed, because removeWifi works on the
                // text of this field.
                if(TextUtils.isEmpty(s)) {
                    mTvWifiDel.setEnabled(false);
                } else {
                    mTvWifiDel.setEnabled(true);
                }
            }
        });
        etWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mTvWifiOpen = (TextView) findViewById(R.id.tv_open_wifi);
        mTvWifiOpen.setOnClickListener(mClickListener);
        mTvWifiScan = (TextView) findViewById(R.id.tv_scan_wifi);
        mTvWifiScan.setOnClickListener(mClickListener);
        mTvWifiInfo = (TextView) findViewById(R.id.tv_wifi_info);
        mTvWifiInfo.setOnClickListener(mClickListener);
        mTvWifiConnect = (TextView) findViewById(R.id.tv_connection_wifi);
        mTvWifiConnect.setOnClickListener(mClickListener);
        mTvWifiDel = (TextView) findViewById(R.id.tv_delete_wifi);
        mTvWifiDel.setOnClickListener(mClickListener);
        mTvWifiSpeed = (TextView) findViewById(R.id.tv_test_speed);
        mTvWifiSpeed.setOnClickListener(mClickListener);

        ListView lv = (ListView) findViewById(R.id.list);
        // The manager comes from the application context rather than the activity.
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            List<ScanResult> scanResults = wifi.getScanResults();
            // The results are sorted and stripped of blank SSIDs before the adapter first sees
            // mScanList.
            for (ScanResult sr : sortScanResults(scanResults)) {
                if (!TextUtils.isEmpty(sr.SSID)) {
                    mScanList.add(sr);
                }
            }
            wifiAdapter = new WifiAdapter(mScanList);
            lv.setAdapter(wifiAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mScanList directly because the adapter was built on
                    // that same list object.
                    ScanResult result = mScanList.get(position);
                    if (result.SSID != null) {
                        etWifiName.setText(result.SSID);
                    }
                }
            });
        }

        wifiControlUtils = new WifiControlUtils(this);
        WifiInfo wifiInfo = wifiControlUtils.getWifiInfo();
        // The typed-name field is filled only when the supplicant has reached COMPLETED. The
        // surrounding quotes of getSSID are removed, so "\"Home\"" becomes Home, which matches how
        // addNetWork is given the name.
        if(wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED){
            //若连接上wifi 则显示正在连接的Wifi名字
            if(!TextUtils.isEmpty(wifiInfo.getSSID()))
                etWifiName.setText(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1));
        }
    }

    /**
     * Takes the raw scan list and changes it in place: it drops blank and repeated SSIDs, then
     * returns a new list sorted strongest first with the connected network at the front. An empty
     * list is returned for null or empty input.
     */
    private List<ScanResult> sortScanResults(List<ScanResult> scanResults) {
        mScanList.clear();

        if (scanResults != null && !scanResults.isEmpty()) {
            ScanResult sr0 = scanResults.get(0);
            // The pairwise loop below only checks indices after i, so the first entry's SSID is
            // tested for blankness on its own here.
            if (TextUtils.isEmpty(sr0.SSID)) {
                scanResults.remove(0);
            }

            // For each i, j walks down from the end and removes any later entry whose SSID matches
            // entry i or is blank. Walking downward means that removing index j leaves every index
            // still to be visited unchanged. For example, with SSIDs A, B, A, A keeps its first
            // copy and the third entry is removed.
            for (int i = 0; i < scanResults.size() - 1; i++) {
                for (int j = scanResults.size() - 1; j > i; j--) {
                    ScanResult srI = scanResults.get(i);
                    ScanResult srJ = scanResults.get(j);
                    if (TextUtils.equals(srI.SSID, srJ.SSID) || TextUtils.isEmpty(srJ.SSID)) {
                        scanResults.remove(j);
                    }
                }
            }

            // BubbleSort returns null only for an empty list, which can happen here after
            // removals. The fallback keeps callers from looping over null.
            List<ScanResult> sorted = BubbleSort(scanResults);
            return sorted != null ? sorted : new ArrayList<ScanResult>();
        }

        return new ArrayList<>();
    }

    /**
     * Sorts the list in place by the absolute value of its level, smallest first. It then builds a
     * new list that puts entries matching the connected SSID ahead of the rest, keeping the sorted
     * order inside each group.
     */
    private List<ScanResult> BubbleSort(List<ScanResult> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        // 按信号强度由强到弱排序
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                ScanResult scanResultTmpPre = list.get(j);
                ScanResult scanResultTmpNex = list.get(j + 1);
                // Levels are negative dBm, so a smaller absolute value is a stronger signal. For
                // -70 before -40, 70 > 40 and the two are swapped, leaving -40 first.
                if (Math.abs(scanResultTmpPre.level) > Math.abs(scanResultTmpNex.level)) {
                    list.set(j, scanResultTmpNex);
                    list.set(j + 1, scanResultTmpPre);
                }
            }
        }


        List<ScanResult> list1 = new ArrayList<>();
        // getSSID returns the name wrapped in quotes when it is a readable string, and
        // ScanResult.SSID has no quotes. They are stripped so the equals checks below can match.
        String currentSSID = wifi.getConnectionInfo().getSSID();
        if (currentSSID != null && currentSSID.startsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        // There are two passes, the connected network and then all others. This places the current
        // network on top without disturbing the signal order of the rest.
        for (ScanResult tmp : list) {
            if (tmp.SSID.equals(currentSSID)) {
                list1.add(tmp);
            }
        }
        for (ScanResult tmp : list) {
            if (!tmp.SSID.equals(currentSSID)) {
                list1.add(tmp);
            }
        }

        return list1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiBroadcastReceiver);
    }


    /**
     * Shows a list that it does not own. setData and the constructor store the caller's reference,
     * so changes to mScanList reach the view once notifyDataSetChanged is called.
     */
    private class WifiAdapter extends BaseAdapter {
        List<ScanResult> results;

        WifiAdapter(List<ScanResult> results) {
            this.results = results;
        }

        public void setData(List<ScanResult> results) {
            this.results = results;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public Object getItem(int position) {
            return results == null ? null : results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is offered, and its
            // ViewHolder is stored as the tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(WifiListActivity.this, R.layout.item_wif, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ScanResult result = results.get(position);
            if (result != null) {
                holder.name.setText(result.SSID);
                // The connected SSID is read again for each row, so a row redrawn after a
                // NETWORK_STATE_CHANGED notify shows the current connection.
                String currentSSID = wifi.getConnectionInfo().getSSID();
                if (currentSSID != null && currentSSID.startsWith("\"")) {
                    currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
                }
                int resBase;
                if(TextUtils.equals(currentSSID,result.SSID)){
                    resBase = R.drawable.ic_wifi_current1;
                }else {
                    resBase= R.drawable.wifi_1;
                }
                // calcLevel gives 0 to 3, which is added to the base drawable id. For -65 dBm the
                // result is resBase + 2, so each icon set's four drawables need consecutive ids
                // starting at the base.
                holder.mac.setImageResource(calcLevel(result.level) + resBase);
            }
            return convertView;
        }
    }

    /**
     * Caches the name and icon views of one row so getView does not look them up again on recycled
     * rows.
     */
    private class ViewHolder {
        TextView name;
        ImageView mac;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.wifi_name);
            mac = (ImageView) convertView.findViewById(R.id.wifi_mac);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item leads here. It opens the speed test under the same COMPLETED
        // check as the speed button, and otherwise shows a not-connected toast.
        WifiInfo wifiInfo = wifiControlUtils.getWifiInfo();

        if(wifiInfo !=null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED){
            Intent intent = new Intent(this, SpeedTestActivity.class);
            startActivity(intent);
        }else{
            ToastUtil.showToast(this, "Wifi未连接");
        }

        return true;
    }

    private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        ToastUtil.showToast(context,R.string.wifi_state_disabled);
                        // These label changes are what the open button's click handler reads to
                        // choose between open and close.
                        mTvWifiOpen.setText(R.string.open_wifi);
                        mTvWifiInfo.setEnabled(false);
                        mTvWifiScan.setEnabled(false);
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        ToastUtil.showToast(context,R.string.wifi_state_disabling);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        ToastUtil.showToast(context,R.string.wifi_state_enabled);
                        mTvWifiOpen.setText(R.string.close_wifi);
                        mTvWifiScan.setEnabled(true);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        ToastUtil.showToast(context,R.string.wifi_state_enabling);
                        break;

                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only DISCONNECTED and CONNECTED change the UI. Intermediate states such as
                // CONNECTING leave labels and messages as they were.
                if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                    //wifi没连接上
                    mTvWifiInfo.setEnabled(false);
                    mTvWifiConnect.setText(R.string.connection_wifi);
                    mTvWifiSpeed.setEnabled(false);
                    tvWifiMessage.setText(R.string.wifi_disconnected);
                    if(wifiAdapter != null)
                        wifiAdapter.notifyDataSetChanged();
                } else if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    //wifi连接上了
                    mTvWifiInfo.setEnabled(true);
                    mTvWifiConnect.setText(R.string.disconnection_wifi);
                    mTvWifiSpeed.setEnabled(true);
                    // getSSID is passed as returned, including any surrounding quotes, into the
                    // wifi_connected format string.
                    tvWifiMessage.setText(context.getString(R.string.wifi_connected,wifiControlUtils.getWifiInfo().getSSID()));
                    // The notify redraws the rows so the current-network icon moves to the newly
                    // connected entry.
                    if(wifiAdapter != null)
                        wifiAdapter.notifyDataSetChanged();
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                SupplicantState parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 1);
            }
        }
    };

    /**
     * 根据信号强度显示相应的显示ICON
     */
    private int calcLevel(int level) {
        // Maps dBm to an icon index by fixed thresholds. -45 gives 3, -65 gives 2, -75 gives 1,
        // and -80 or lower gives 0, because each test is a strict greater-than.
        if (level > -50) {
            return 3;
        } else if (level > -70) {
            return 2;
        } else if (level > -80) {
            return 1;
        } else {
            return 0;
        }
    }


}
