/*
 * Lets the user type a latitude and longitude, converts them with GPSConverterUtils.gps84_To_Bd09,
 * and reverse-geocodes the result with Baidu's GeoCoder to list nearby POIs. Tapping a POI opens a
 * navigation dialog for the typed point and that POI's address. The search click parses the input
 * into mTo and starts an asynchronous reverse geocode. The listener then either fills the adapter
 * and hides the keyboard, or shows a toast and clears the list. The GeoCoder is created in
 * initView and destroyed in onDestroy.
 */
package com.cyravel.android.inpno.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.NavigatePoiAdapter;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.DialogUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;
import com.cyravel.android.inpno.util.ToastUtil;

public class NavigateSearchActivity extends BaseActivity {

    private Context mContext;
    private TextView mSearchView = null;
    private RecyclerView mPoiListView = null;
    private NavigatePoiAdapter mAdapter = null;
    private EditText mToLatitude;
    private EditText mToLongitude;
    /**
     * Last successfully parsed input, in the typed coordinates, not the converted ones. It is null
     * until the first valid parse, and item clicks pass it to the dialog.
     */
    private LatLng mTo;
    private GeoCoder geoCoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigate_search);
        mContext = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the GeoCoder created in initView.
        super.onDestroy();
        if(geoCoder != null){
            geoCoder.destroy();
        }
    }

    private void initView() {
        mToLongitude = (EditText) findViewById(R.id.to_longitude);
        mToLatitude = (EditText) findViewById(R.id.to_latitude);

        mPoiListView = (RecyclerView) findViewById(R.id.rv_poi);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPoiListView.setLayoutManager(layoutManager);

        mAdapter = new NavigatePoiAdapter(this);
        mPoiListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new NavigatePoiAdapter.OnItemClickListener() {
            @Override
            public void onClick(PoiInfo info) {
                // The dialog gets mTo as typed, not the converted point used for the geocode, plus
                // the tapped POI's address.
                DialogUtil.getInstance().showNavigateDialog(NavigateSearchActivity.this, mTo, info.address);
            }
        });


        mSearchView = (TextView) findViewById(R.id.tv_poi_search);
        mSearchView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Both fields are required. If either is empty, the click does nothing and shows
                // no toast.
                String lat = mToLatitude.getText().toString();
                String lng = mToLongitude.getText().toString();

                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    try {
                        // A non-numeric entry such as "39.9a" throws here; the user gets a toast
                        // and mTo keeps its previous value.
                        mTo = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(mContext, "找不到结果，请重新输入");
                        return;
                    }
                    // A null conversion result is treated the same as unparseable input.
                    LatLng latLng = GPSConverterUtils.gps84_To_Bd09(mTo.latitude, mTo.longitude);
                    if(latLng == null){
                        ToastUtil.showToast(mContext, "找不到结果，请重新输入");
                    } else {
                        // geoCoder is assigned after this listener is installed, but a click can
                        // only arrive after initView returns, so it is non-null by then.
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                    }
                }
            }
        });
        // The result listener is registered before any request can be made.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Forward geocode results are ignored; this screen only issues reverse requests.
                if(geoCodeResult != null &&
                        geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){

                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A result counts as found only if it has no error and a non-null, non-empty POI
                // list.
                if (result != null &&
                        result.error == SearchResult.ERRORNO.NO_ERROR &&
                        result.getPoiList() != null &&
                        !result.getPoiList().isEmpty()) {
                    hideKeyboard();
                    mAdapter.addData(result.getPoiList());
                } else {
                    ToastUtil.showToast(mContext, "没有检测到结果，请重新输入经纬度");
                    // On failure the list is cleared, so POIs from an earlier search do not remain
                    // beside the error toast.
                    mAdapter.clearData();
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null){
            // Uses the search label's window token with no flags to close the soft keyboard after
            // a successful search.
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

}
