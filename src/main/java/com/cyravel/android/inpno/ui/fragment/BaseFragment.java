/*
 * Base fragment that keeps its host context and activity, sets up the action bar's home indicator
 * whenever it is marked visible, and reads shared state from the host. Each getter asks the host
 * only when it is a MainActivity and otherwise returns a fallback: null for location, IMSI,
 * operator id and user id, an empty string for the network type, and a new empty object for cell
 * and phone info. Cell and phone info arrive from the host as JSON strings and are parsed with
 * Gson on every call, so each call yields a new object. containsDrawer, onLocationChanged and
 * isTesting return false or do nothing here.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.ui.MainActivity;
import com.cyravel.android.inpno.util.Util;

public class BaseFragment extends Fragment {

    /**
     * Captured in onCreate, so it is null until then; fillText and the drawer indicator both
     * depend on it.
     */
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mActivity = getActivity();

        // Marks the fragment visible at creation, which runs the action bar setup below once even
        // if nothing else calls this method.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A host that is not an AppCompatActivity makes the cast throw ClassCastException, which
        // is caught and leaves the action bar as it was.
        try {
            if (isVisibleToUser) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    ActionBar actionBar = activity.getSupportActionBar();
                    if (actionBar != null) {
                        // With a drawer, the up button is shown with a white drawer-arrow icon;
                        // without one, the up button is hidden.
                        if (containsDrawer()) {
                            actionBar.setDisplayHomeAsUpEnabled(true);
                            DrawerArrowDrawable indicator = new DrawerArrowDrawable(mContext);
                            indicator.setColor(Color.WHITE);
                            actionBar.setHomeAsUpIndicator(indicator);
                        } else {
                            actionBar.setDisplayHomeAsUpEnabled(false);
                        }
                    }
                }
            }
        } catch (ClassCastException e) {
        }
    }

    public void onLocationChanged(BDLocation location) {
    }

    public boolean isTesting(){return false;}

    protected boolean containsDrawer() {
        return false;
    }

    protected BDLocation getLocation() {
        BDLocation location;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            location =  mainActivity.getLocation();
        }else {
            location = null;
        }

        return location;
    }

    protected CellGeneralInfo getCellInfo(){
        CellGeneralInfo cellInfo;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // The host's JSON string is parsed anew on each call; field names in the JSON must
            // match CellGeneralInfo for Gson to fill them.
            cellInfo = new Gson().fromJson(mainActivity.getCellJson(), CellGeneralInfo.class);
        }else {
            cellInfo = new CellGeneralInfo();
        }

        return cellInfo;
    }

    protected PhoneGeneralInfo getPhoneInfo(){
        PhoneGeneralInfo phoneInfo;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            phoneInfo = new Gson().fromJson(mainActivity.getPhoneJson(), PhoneGeneralInfo.class);
        }else {
            phoneInfo = new PhoneGeneralInfo();
        }

        return phoneInfo;
    }

    protected String getNetType() {
        String netType;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            netType = mainActivity.getNetType();
        }else {
            netType = "";
        }

        return netType;
    }

    /**
     * Passes this fragment's stored context to Util.fillText along with the format resource and
     * its arguments.
     */
    protected void fillText(TextView tv, int resId, Object... objValue) {
        Util.fillText(mContext, tv, resId, objValue);
    }

    protected String getImsi() {
        String imsi;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            imsi =  mainActivity.getImsi();
        }else {
            imsi = null;
        }

        return imsi;
    }
    protected String getOperatorId(){
        String operatorId;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            operatorId =  mainActivity.getOperatorId();
        }else {
            operatorId = null;
        }

        return operatorId;
    }
    protected String getUserId(){
        String userId_2;
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            userId_2 =  mainActivity.getUserId_2();
        }else {
            userId_2 = null;
        }

        return userId_2;
    }
}
