/*
 * Turns the map screen into a distance tool with two modes, chosen by `type`. In multi-point mode
 * each map or POI tap adds a numbered marker to `markerList`, joined to the previous point by a
 * line with a midpoint label showing the segment length. The delete button removes the last point
 * and the locate button centres the map on it. In two-point mode, taps or the four coordinate
 * fields set the WGS84 endpoints `mFrom` and `mTo`, and `calcDistance` converts them to BD09,
 * draws them and shows distance and bearing. `changeType` records how the endpoints last changed,
 * so `setText` knows which fields to refill while the text watchers are detached.
 */
package com.cyravel.android.inpno.ui.other;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.MultiTextCallback;
import com.cyravel.android.inpno.callback.MultiTextWatcher;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.MarkerInfoBean;
import com.cyravel.android.inpno.ui.MapActivity;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.GPSConverterUtils;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered in `initViews` as both click listeners of the map, and as the callback of the four
 * coordinate watchers through `textInput`.
 */
public class DistanceActivity extends MapActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, MultiTextCallback {

    /**
     * Values of `type`: two-point mode uses 1 and the multi-point chain uses 0.
     */
    private static final int TYPE_LAT_LNG = 1;
    private static final int TYPE_MULTI_POINT = 0;
    /**
     * Current mode, set in `onCreate` and `setSelect`, and read by the tab and map click handlers.
     */
    private int type;
    /**
     * 信息窗口布局
     */
    private RelativeLayout mBaseInfoLayout = null;
    /**
     * Shown, together with `mBaseInfoLayout`, only in two-point mode.
     */
    private LinearLayout mLocInfoLayout = null;

    /**
     * Tab views; exactly one is selected, matching `type`.
     */
    private TextView mMultiView = null;
    private TextView mInputView = null;
    /**
     * The coordinate fields hold WGS84 text, each watched by the matching `MultiTextWatcher`
     * below.
     */
    private EditText mFromLongitude;
    private EditText mFromLatitude;
    private EditText mToLongitude;
    private EditText mToLatitude;
    private TextView mTvDistance;
    private TextView mTvTvAngle;

    /**
     * Two-point endpoints in WGS84, or null until a tap or typed value sets them.
     */
    private LatLng mFrom;
    private LatLng mTo;
    private MultiTextWatcher mFromLatWatcher;
    private MultiTextWatcher mFromLonWatcher;
    private MultiTextWatcher mToLatWatcher;
    private MultiTextWatcher mToLonWatcher;

    /**
     * Chain of multi-point points in tap order; the entry at index i carries number i+1. Every
     * entry after the first also owns the line and label that join it to its predecessor.
     */
    private ArrayList<MarkerInfoBean> markerList = new ArrayList<>();
    /**
     * 0 means the first tap set the start, 1 means the second tap set the end, 2 means a later tap
     * shifted the end to the start and set a new end, and 3 means typed input. `setText` refills
     * fields only for 0, 1 and 2.
     */
    private int changeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOverlayView();
        initViews();
        // The activity starts in multi-point mode with both coordinate panels hidden and the
        // chain's delete and locate buttons shown (the map layout hides them for other screens).
        type = TYPE_MULTI_POINT;
        mBaseInfoLayout.setVisibility(View.GONE);
        mLocInfoLayout.setVisibility(View.GONE);
        distanceLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        mFromLongitude = findViewById(R.id.from_longitude);
        // Each watcher is created with this activity as its callback, so edits reach `textInput`
        // with the field they came from.
        mFromLonWatcher = new MultiTextWatcher(mFromLongitude, this);
        mFromLatitude = findViewById(R.id.from_latitude);
        mFromLatWatcher = new MultiTextWatcher(mFromLatitude, this);
        mToLongitude = findViewById(R.id.to_longitude);
        mToLonWatcher = new MultiTextWatcher(mToLongitude, this);
        mToLatitude = findViewById(R.id.to_latitude);
        mToLatWatcher = new MultiTextWatcher(mToLatitude, this);
        addTextWatcher();

        mTvDistance = findViewById(R.id.distance);
        mTvTvAngle = findViewById(R.id.angle);
        mBaseInfoLayout = findViewById(R.id.ll_base_info);
        mLocInfoLayout = findViewById(R.id.ll_loc_info);

        // 给地图添加点击事件
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);
        mMultiView = findViewById(R.id.tv_multi_point);
        // Marks the multi-point tab as selected, matching the mode that `onCreate` sets.
        mMultiView.setSelected(true);
        mInputView = findViewById(R.id.tv_other);
        // Hides the map controls inherited from `MapActivity`, which this screen does not use.
        customLoc.setVisibility(View.GONE);
        mIvMapType.setVisibility(View.GONE);
        setListener();
    }

    private void setListener() {
        // Each tab switches mode only when it is not already active, so tapping the active tab
        // does not wipe the current measurement.
        mMultiView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (type != TYPE_MULTI_POINT) {
                    setSelect(true);
                }
            }
        });
        mInputView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (type != TYPE_LAT_LNG) {
                    setSelect(false);
                }

            }
        });
        // Removes the last point. A single point is cleared along with all overlays, because the
        // first bean never receives a line or label in `drawDistance`. Otherwise the last marker,
        // its line and its label are removed, and the new last point is redrawn red with its own
        // number. For example, with three points, deleting leaves size 2 and point 2 is redrawn
        // red with the label "2".
        deleteView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (markerList == null || markerList.isEmpty()) {
                    return;
                }
                if (markerList.size() == 1) {
                    markerList.clear();
                    clearOverlays();
                } else {
                    MarkerInfoBean lastBean = markerList.get(markerList.size() - 1);
                    //删除最后一个点位
                    lastBean.getMarker().remove();
                    lastBean.getPolyLine().remove();
                    lastBean.getTextOpt().remove();
                    markerList.remove(markerList.size() - 1);
                    MarkerInfoBean penultBean = markerList.get(markerList.size() - 1);
                    //修改倒数第二个点位
                    penultBean.getMarker().remove();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(drawBitmap(markerList.size(),false));
                    OverlayOptions options = new MarkerOptions().anchor(0.5f, 0.8f).position(penultBean.getLatLng()).icon(bitmap);
                    penultBean.setMarker((Marker) mBaiduMap.addOverlay(options));
                    markerList.set(markerList.size() - 1, penultBean);
                }
            }
        });
        // Moves the map to the most recently added point; nothing happens while the chain is
        // empty.
        distanceLocView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (markerList == null || markerList.isEmpty()) {
                    return;
                }
                MarkerInfoBean lastBean = markerList.get(markerList.size() - 1);
                navigateTo(lastBean.getLatLng().latitude, lastBean.getLatLng().longitude);
            }
        });
    }
    /**
     * Switches mode, swaps the visible panels and tab selection, then calls `initState` so that no
     * markers, endpoints or field text carry over between modes.
     */
    private void setSelect(boolean isMulti) {
        type =  isMulti ? TYPE_MULTI_POINT : TYPE_LAT_LNG;
        mBaseInfoLayout.setVisibility(isMulti ? View.GONE : View.VISIBLE);
        mLocInfoLayout.setVisibility(isMulti ? View.GONE : View.VISIBLE);
        distanceLayout.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        mMultiView.setSelected(isMulti);
        mInputView.setSelected(!isMulti);
        initState();
    }

    /**
     * Resets both modes at once: all overlays, both endpoints, the four fields and the chain.
     */
    private void initState() {
        clearOverlays();
        mFrom = null;
        mTo = null;
        mFromLongitude.setText("");
        mFromLatitude.setText("");
        mToLongitude.setText("");
        mToLatitude.setText("");
        markerList.clear();
    }

    /**
     * Inflates the distance panel and adds it to the root layout at full width and its natural
     * height.
     */
    private void addOverlayView() {
        View overlay = LayoutInflater.from(this).inflate(R.layout.layout_distance, mRootView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.addView(overlay, lp);
    }

    /**
     * Paired with `removeTextWatcher` around the programmatic writes in `setText`.
     */
    private void addTextWatcher() {
        mFromLongitude.addTextChangedListener(mFromLonWatcher);
        mFromLatitude.addTextChangedListener(mFromLatWatcher);
        mToLongitude.addTextChangedListener(mToLonWatcher);
        mToLatitude.addTextChangedListener(mToLatWatcher);
    }

    private void removeTextWatcher() {
        mFromLongitude.removeTextChangedListener(mFromLonWatcher);
        mFromLatitude.removeTextChangedListener(mFromLatWatcher);
        mToLongitude.removeTextChangedListener(mToLonWatcher);
        mToLatitude.removeTextChangedListener(mToLatWatcher);
    }


    @Override
    protected void mapInitialized() {
        //地图初始化完成后的调用方法，应自行设置地图的一些配置
    }

    @Override
    protected void firstLocation() {
        //首次定位后调用方法
    }

    private void locate() {
        if (location != null && mTvTvAngle != null && TextUtils.isEmpty(mTvTvAngle.getText())) {
            mFrom = new LatLng(location.getLatitude(), location.getLongitude());
            mTo = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    private void fillEditText(EditText editText, String text) {
        // Does nothing for a missing field or empty text. When the value differs, the field is
        // rewritten and the cursor is moved to the end of the new text.
        if (editText != null && !TextUtils.isEmpty(text)) {
            String oldText = editText.getText().toString();
            if (TextUtils.isEmpty(oldText)) {
                oldText = "0";
            }
            // Values are compared as numbers, so "31.5" and "31.500000" count as equal and the
            // field and its cursor are left alone. An empty field compares as 0, and a text that
            // does not parse, such as a lone "-", counts as different.
            boolean same;
            try {
                same = Double.doubleToLongBits(Double.parseDouble(oldText)) == Double.doubleToLongBits(Double.parseDouble(text));
            } catch (NumberFormatException e) {
                same = false;
            }
            if (!same) {
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
    }

    private Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }

    /**
     * Detaching the watchers first keeps these writes from reaching `textInput`, which would
     * otherwise set `changeType` to 3 and rebuild the endpoints from partially written fields.
     */
    private void setText() {
        removeTextWatcher();
        // Formatting with `Locale.US` gives a '.' decimal separator that `Double.parseDouble` can
        // read back, which rounds to six decimals; for example, 31.12345678 becomes 31.123457.
        DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (mFrom != null) {
            if (changeType == 0) {
                LatLng latLng = mFrom;
                latLng = new LatLng(Double.parseDouble(df.format(latLng.latitude)), Double.parseDouble(df.format(latLng.longitude)));
                fillEditText(mFromLongitude, String.valueOf(latLng.longitude));
                fillEditText(mFromLatitude, String.valueOf(latLng.latitude));
            } else if (changeType == 2) {
                fillEditText(mFromLatitude, mToLatitude.getText().toString());
                fillEditText(mFromLongitude, mToLongitude.getText().toString());
            }
        }
        if (mTo != null) {
            // Typed input (3) is left as the user wrote it.
            if (changeType == 1 || changeType == 2) {
                LatLng latLng = mTo;
                latLng = new LatLng(Double.parseDouble(df.format(latLng.latitude)), Double.parseDouble(df.format(latLng.longitude)));
                fillEditText(mToLongitude, String.valueOf(latLng.longitude));
                fillEditText(mToLatitude, String.valueOf(latLng.latitude));
            }
        }
        addTextWatcher();
    }

    private void calcDistance() {
        // Refreshes the fields first, so they show the tapped values before anything is drawn.
        setText();
        DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        LatLng from = null;
        LatLng to = null;
        if (mFrom != null) {
            // mFrom and mTo hold WGS84 values, typed or taken from taps, and are converted to BD09
            // for the map.
            try {
                // If conversion throws, a toast is shown and that end stays null, so it is neither
                // measured nor drawn.
                from = GPSConverterUtils.gps84_To_Bd09(mFrom.latitude, mFrom.longitude);
                from = new LatLng(Double.parseDouble(df.format(from.latitude)), Double.parseDouble(df.format(from.longitude)));
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "请输入正确的经纬度");
            }
        }
        if (mTo != null) {
            try {
                to = GPSConverterUtils.gps84_To_Bd09(mTo.latitude, mTo.longitude);
                to = new LatLng(Double.parseDouble(df.format(to.latitude)), Double.parseDouble(df.format(to.longitude)));
            } catch (Exception e) {
                ToastUtil.showToast(mContext, "请输入正确的经纬度");
            }
        }
        // A NaN bearing is shown as 0.
        if (from != null && to != null) {
            double angle = AngleUtil.getAngle(from, to);
            if (Double.isNaN(angle)) {
                angle = 0d;
            }
            mTvDistance.setText(getDistance(from, to));
            mTvTvAngle.setText(getString(R.string.angle_value,
                    getString(AngleUtil.getOrientation(angle)),
                    df.format(angle)));
            addRoadLine(from, to);
        } else {
            mTvDistance.setText("距离：");
            mTvTvAngle.setText("方位角：");
            addRoadLine(from, to);
        }
        // These popup markers are added after `addRoadLine`, which clears all overlays first; in
        // the opposite order the popups would be wiped.
        if (from != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(R.drawable.popup);
            TextView popupText = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Util.dp2px(8);
            params.rightMargin = Util.dp2px(5);
            params.topMargin = Util.dp2px(2);
            params.bottomMargin = Util.dp2px(8);
            params.gravity = Gravity.CENTER_VERTICAL;
            popupText.setLayoutParams(params);
            popupText.setTextColor(Color.BLACK);
            popupText.setText("起点");
            linearLayout.addView(popupText);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(linearLayout);
            OverlayOptions options = new MarkerOptions().position(from).icon(descriptor);
            mBaiduMap.addOverlay(options);

            // Centres the map on the start, not the end.
            navigateTo(from.latitude, from.longitude);
        }
        if (to != null) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(R.drawable.popup);
            TextView popupText = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Util.dp2px(8);
            params.rightMargin = Util.dp2px(5);
            params.topMargin = Util.dp2px(2);
            params.bottomMargin = Util.dp2px(8);
            params.gravity = Gravity.CENTER_VERTICAL;
            popupText.setLayoutParams(params);
            popupText.setTextColor(Color.BLACK);
            String text;
            // The end popup includes the distance only when a start also exists.
            if (from == null) {
                text = "终点";
            } else {
                text = "终点：" + getDistance(from, to);
            }
            popupText.setText(text);
            linearLayout.addView(popupText);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(linearLayout);
            OverlayOptions options = new MarkerOptions().position(to).icon(descriptor);
            mBaiduMap.addOverlay(options);
        }
    }

    /**
     * Treats the helper's result as metres and turns NaN into 0. Below 1000 it formats metres with
     * two decimals, for example 850 becomes "850.00". From 1000 up it formats kilometres with
     * three decimals, for example 2500 becomes "2.500".
     */
    private String getDistance(LatLng from, LatLng to) {
        double distance = AngleUtil.getDistance(from, to);
        if (Double.isNaN(distance)) {
            distance = 0d;
        }
        String string;
        if (distance < 1000) {
            DecimalFormat df = new DecimalFormat("#0.00");
            string =  getString(R.string.distance_value, df.format(distance));
        } else {
            DecimalFormat dfKm = new DecimalFormat("#0.000");
            string = getString(R.string.distance_value_km, dfKm.format(distance / 1000));
        }
        return string;
    }

    /**
     * Always clears every overlay first, so each call redraws the two-point view from scratch: a
     * line and two circles when both ends exist, otherwise one circle.
     */
    private void addRoadLine(LatLng from, LatLng to) {
        clearOverlays();
        OverlayOptions opt;
        if (from != null && to != null) {
            List<LatLng> polylines = new ArrayList<>();
            polylines.add(from);
            polylines.add(to);
            opt = new PolylineOptions().points(polylines).width(5).color(ContextCompat.getColor(this, R.color.distance_line));
            mBaiduMap.addOverlay(opt);
            opt = new CircleOptions().center(from).radius(10).fillColor(ContextCompat.getColor(this, R.color.distance_from));
            mBaiduMap.addOverlay(opt);
            opt = new CircleOptions().center(to).radius(10).fillColor(ContextCompat.getColor(this, R.color.distance_to));
            mBaiduMap.addOverlay(opt);
        } else if (from != null) {
            opt = new CircleOptions().center(from).radius(10).fillColor(ContextCompat.getColor(this, R.color.distance_from));
            mBaiduMap.addOverlay(opt);
        } else if (to != null) {
            // An end without a start is drawn in the start colour.
            opt = new CircleOptions().center(to).radius(10).fillColor(ContextCompat.getColor(this, R.color.distance_from));
            mBaiduMap.addOverlay(opt);
        }
    }

    /**
     * Appends one point to the chain. When a previous point exists, it adds the joining line and a
     * label, then redraws the previous marker in blue. The new point is always drawn red with
     * number size+1. The bean keeps the marker, line and label so the delete button can remove
     * them later.
     */
    private void drawDistance(LatLng latLng) {
        MarkerInfoBean bean = new MarkerInfoBean();
        bean.setLatLng(latLng);
        OverlayOptions opt;
        int size = markerList.size();
        if (size > 0) {
            List<LatLng> polylines = new ArrayList<>();
            polylines.add(markerList.get(size - 1).getLatLng());
            polylines.add(latLng);
            opt = new PolylineOptions().points(polylines).width(5).color(ContextCompat.getColor(this, R.color.distance_from));
            bean.setPolyLine(mBaiduMap.addOverlay(opt));
            MarkerInfoBean lastBean = markerList.get(markerList.size() - 1);
            //计算距离标签位置
            double lat = (latLng.latitude + lastBean.getLatLng().latitude) / 2;
            double lng = (latLng.longitude + lastBean.getLatLng().longitude) / 2;
            String distance = getDistance(lastBean.getLatLng(), latLng);
            // `size` is the count before this point, so with two points already placed the label
            // reads "2->3" followed by the distance.
            String text = size + "->" + (size + 1) + "   " + distance;
            opt = new TextOptions().bgColor(ContextCompat.getColor(this, R.color.color_4D516272)).fontColor(getResources().getColor(R.color.white))
                    .fontSize(30).text(text).position(new LatLng(lat, lng));
            bean.setTextOpt(mBaiduMap.addOverlay(opt));


            lastBean.getMarker().remove();
            // `markerList.size()` still equals the previous point's number here, because the new
            // bean is added only at the end.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(drawBitmap(markerList.size(),true));
            OverlayOptions options = new MarkerOptions().anchor(0.5f, 0.8f).position(lastBean.getLatLng()).icon(bitmap);
            lastBean.setMarker((Marker) mBaiduMap.addOverlay(options));

            markerList.set(markerList.size() - 1, lastBean);
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(drawBitmap(markerList.size() + 1,false));
        OverlayOptions options = new MarkerOptions().anchor(0.5f, 0.8f).position(latLng).icon(bitmap);
        bean.setMarker((Marker) mBaiduMap.addOverlay(options));
        markerList.add(bean);
    }

    /**
     * Renders a numbered circle: red for the last point and blue for earlier ones, as the callers
     * choose. Measuring with UNSPECIFIED lets the view take its natural size. It is then laid out
     * at that size, and its drawing cache is copied into a new bitmap.
     */
    private Bitmap drawBitmap(int num, boolean isBlue) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_distance_circle, null);
        RoundedImageView imageView = view.findViewById(R.id.riv_point);
        imageView.setImageResource(isBlue ? R.color.color_base_info_blue : R.color.color_base_info_red);
        TextView textView = view.findViewById(R.id.tv_num);
        textView.setText(String.valueOf(num));
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * In two-point mode, taps fill the start first, then the end. Each later tap moves the old end
     * to the start and sets a new end, so taps A, B and C leave the start at B and the end at C.
     * Both values are rounded to six decimals, like the fields.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (type == TYPE_MULTI_POINT) {
            drawDistance(latLng);
        } else {
            DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            // The fields and the endpoints are WGS84, the map's taps BD09.
            latLng = GPSConverterUtils.bd09_To_Gps84(latLng.latitude, latLng.longitude);
            if (mFrom == null) {
                mFrom = new LatLng(Double.parseDouble(df.format(latLng.latitude)), Double.parseDouble(df.format(latLng.longitude)));
                changeType = 0;
            } else {
                if (mTo == null) {
                    changeType = 1;
                } else {
                    changeType = 2;
                    mFrom = mTo;
                }
                mTo = new LatLng(Double.parseDouble(df.format(latLng.latitude)), Double.parseDouble(df.format(latLng.longitude)));
            }
            calcDistance();
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // POI taps only extend the chain; in two-point mode they are ignored.
        if (type == TYPE_MULTI_POINT) {
            drawDistance(mapPoi.getPosition());
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void textInput(EditText editText, Editable s) {
        // Set before the empty check, so even a cleared field stops `setText` from refilling the
        // fields.
        changeType = 3;
        // Empty text leaves the endpoints and overlays as they were.
        if (!TextUtils.isEmpty(s)) {
            // Each field replaces one component of its endpoint and keeps the other, or uses 0
            // when the endpoint is unset. For example, typing "31.2" into the start latitude with
            // no start yet gives (31.2, 0). Text that does not parse, such as "-", returns without
            // changes.
            try {
                if (editText == mFromLongitude) {
                    mFrom = new LatLng(mFrom != null ? mFrom.latitude : 0, Double.parseDouble(s.toString()));
                } else if (editText == mFromLatitude) {
                    mFrom = new LatLng(Double.parseDouble(s.toString()), mFrom != null ? mFrom.longitude : 0);
                } else if (editText == mToLongitude) {
                    mTo = new LatLng(mTo != null ? mTo.latitude : 0, Double.parseDouble(s.toString()));
                } else {
                    mTo = new LatLng(Double.parseDouble(s.toString()), mTo != null ? mTo.longitude : 0);
                }
            } catch (NumberFormatException e) {
                return;
            }
            String fromLongitude = mFromLongitude.getText().toString();
            String fromLatitude = mFromLatitude.getText().toString();
            String toLongitude = mToLongitude.getText().toString();
            String toLatitude = mToLatitude.getText().toString();
            // Draws only when all four fields hold text; otherwise it clears any previous drawing.
            if (TextUtils.isEmpty(fromLatitude) || TextUtils.isEmpty(fromLongitude) || TextUtils.isEmpty(toLongitude) || TextUtils.isEmpty(toLatitude)) {
                clearOverlays();
            } else {
                calcDistance();
            }
        }
    }
}
