/*
 * Builds a vertical list of tool entries and launches the screen that belongs to each tapped
 * entry. The fragment's tag picks the set: "outdoor" gives site import, road scan and outdoor log
 * files, and any other tag gives indoor scan and indoor log files. Each entry is an ItemBean
 * holding an id, icon, name, tip and callback. The adapter binds these beans and, on a tap, calls
 * the callback, which is this fragment, with the entry's id. onItemClick then maps that id to an
 * activity and fills a Bundle of extras, using host data from BaseFragment where needed.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.SelectFileListActivity;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.ItemClickCallback;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.OperatorInfo;
import com.cyravel.android.inpno.obj.PhoneGeneralInfo;
import com.cyravel.android.inpno.ui.DistMeterActivity;
import com.cyravel.android.inpno.ui.FreqScaleActivity;
import com.cyravel.android.inpno.ui.IncMeterActivity;
import com.cyravel.android.inpno.ui.IndoorActivity;
import com.cyravel.android.inpno.ui.NavigateActivity;
import com.cyravel.android.inpno.ui.PhotoListActivity;
import com.cyravel.android.inpno.ui.RoadActivity;
import com.cyravel.android.inpno.ui.SpeedTestActivity;
import com.cyravel.android.inpno.ui.other.CoverActivity;
import com.cyravel.android.inpno.ui.other.DistanceActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements ItemClickCallback {

    /**
     * Entry ids are matched in onItemClick's switch, so each must be unique; they are not list
     * positions, and only the ids added in initItems can ever be tapped.
     */
    private static final int ITEM_ID_PARAM = 0;
    private static final int ITEM_ID_LOG_OUTDOOR = 1;
    private static final int ITEM_ID_PIC = 2;
    private static final int ITEM_ID_SPEED = 3;
    private static final int ITEM_ID_BASE = 4;
    private static final int ITEM_ID_ROAD = 5;
    private static final int ITEM_ID_INDOOR = 6;
    private static final int ITEM_ID_INC_METER = 7;
    private static final int ITEM_ID_LOG_INDOOR = 8;
    private static final int ITEM_ID_COVER = 9;
    private static final int ITEM_ID_FREQ_SCALE = 10;
    private static final int ITEM_ID_DISTANCE = 11;
    private static final int ITEM_ID_NAVIGATE = 12;
    private static final int ITEM_ID_DIST_METER = 13;
    private ItemAdapter mAdapter;

    /**
     * Request code for the photo picker result handled in onActivityResult; it shares the value 1
     * with ITEM_ID_LOG_OUTDOOR, but the two are used in separate switches and never compared.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1; // 相册返回码

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.list_root, container, false);
        RecyclerView rvRoot = (RecyclerView) contentView.findViewById(R.id.lv_root);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRoot.setLayoutManager(manager);
        // The adapter must exist before initItems runs, because initItems hands it the entry list.
        mAdapter = new ItemAdapter();
        rvRoot.setAdapter(mAdapter);
        initItems();

        return contentView;
    }

    private void initItems() {
        List<ItemBean> itemBeans = new ArrayList<>();
        // getTag is the tag the fragment was added with; a null tag or any other tag falls through
        // to the indoor set.
        if(TextUtils.equals(getTag(), "outdoor")) { // 室外
            itemBeans.add(new ItemBean(ITEM_ID_BASE, R.drawable.btn_icon_import, R.string.base_name, R.string.base_tips, this));
            itemBeans.add(new ItemBean(ITEM_ID_ROAD, R.drawable.btn_icon_road, R.string.road_name, R.string.road_tips, this));
            itemBeans.add(new ItemBean(ITEM_ID_LOG_OUTDOOR, R.drawable.icon_file_excel, R.string.log_name_outdoor, R.string.log_tips_outdoor, this));
        }else { // 室内
            itemBeans.add(new ItemBean(ITEM_ID_INDOOR, R.drawable.btn_icon_indoor, R.string.indoor_name, R.string.indoor_tips, this));
            itemBeans.add(new ItemBean(ITEM_ID_LOG_INDOOR, R.drawable.icon_file_excel, R.string.log_name_indoor, R.string.log_tips_indoor, this));
        }

        // Replaces the adapter's list and refreshes it; the adapter keeps this same list object
        // and does not copy it.
        mAdapter.setData(itemBeans);
    }

    @Override
    public void onItemClick(int id) {
        // One Bundle is made per tap; only some cases fill it, and the cases that launch without
        // extras ignore it.
        Bundle bundle = new Bundle();
        switch (id) {
            case ITEM_ID_BASE: // 基站导入
                // location is null when the host is not a MainActivity; putParcelable accepts
                // null.
                bundle.putParcelable("location", getLocation());
                PhoneGeneralInfo phoneInfo = getPhoneInfo();
                String operateName = "";
                // getPhoneInfo falls back to a new PhoneGeneralInfo rather than null when the host
                // is not a MainActivity; this check covers the case where parsing the host's JSON
                // yields null.
                if(phoneInfo != null) {
                    operateName = phoneInfo.getOperateName();
                }
                bundle.putString("operatorName", operateName);
                // The operator list is parsed from the JSON string Variable.OPERATOR_DEF; the
                // TypeToken keeps the generic element type, which Gson needs to build OperatorInfo
                // objects instead of plain maps.
                bundle.putParcelableArrayList(SelectFileListActivity.OPERATOR_LIST, new Gson().<ArrayList<OperatorInfo>>fromJson(Variable.OPERATOR_DEF,
                        new TypeToken<ArrayList<OperatorInfo>>() { }.getType()));
                // SelectFileListActivity receives the folder to browse in localPath and "csv" in
                // fileType; the two log cases below use the same keys with their own folders.
                bundle.putString("localPath", Variable.FILE_DIRECTOR_LTE);
                bundle.putString("fileType", "csv");
                launchActivity(SelectFileListActivity.class, bundle);
                break;
            case ITEM_ID_ROAD: // 道路扫频
                // The same userId extra, taken from the host's getUserId_2, goes to both the road
                // and the indoor scan screens.
                bundle.putString("userId", getUserId()); // 测试编号
                launchActivity(RoadActivity.class, bundle);
                break;
            case ITEM_ID_INDOOR:// 室内扫频
                bundle.putString("userId", getUserId()); // 测试编号
                launchActivity(IndoorActivity.class, bundle);
                break;
            case ITEM_ID_SPEED: // 速率测试
                launchActivity(SpeedTestActivity.class);
                break;
            case ITEM_ID_PIC: // 投诉拍照
                launchActivity(PhotoListActivity.class);
                break;
            case ITEM_ID_INC_METER: // 路测仪
                launchActivity(IncMeterActivity.class);
                break;
            case ITEM_ID_LOG_OUTDOOR: // 室外日志数据(表格)
                bundle.putString("localPath", Variable.FILE_DIRECTOR_LOG);
                bundle.putString("fileType", "csv");
                launchActivity(SelectFileListActivity.class, bundle);
                break;
            case ITEM_ID_LOG_INDOOR: // 室内日志数据(表格)
                bundle.putString("localPath", Variable.FILE_DIRECTOR_LOG_INDOOR);
                bundle.putString("fileType", "csv");
                launchActivity(SelectFileListActivity.class, bundle);
                break;
            case ITEM_ID_COVER: // 小区覆盖
                launchActivity(CoverActivity.class);
                break;
            case ITEM_ID_FREQ_SCALE: // 频谱分析
                launchActivity(FreqScaleActivity.class);
                break;
            case ITEM_ID_DISTANCE: // 地图测距
                launchActivity(DistanceActivity.class);
                break;
            case ITEM_ID_NAVIGATE: // 导航
                launchActivity(NavigateActivity.class);
                break;
            case ITEM_ID_DIST_METER: // 单网测试
                launchActivity(DistMeterActivity.class);
                break;
            default:
                break;
        }
    }

    private void launchActivity(Class<?> clazz) {
        launchActivity(clazz, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    private void launchActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(int id, boolean isChecked) {
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private List<ItemBean> mItemBeans;

        /**
         * Keeps the list by reference and redraws all rows; getItemCount reports zero until this
         * is called.
         */
        public void setData(List<ItemBean> itemBeans) {
            this.mItemBeans = itemBeans;
            notifyDataSetChanged();
        }

        @Override
        public FindFragment.ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tools, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The click listener is set on every bind and replaces the one from a recycled row, so
            // a tap always reports the entry currently shown.
            final ItemBean itemBean = mItemBeans.get(position);
            if (itemBean != null) {
                holder.icon.setImageResource(itemBean.iconId);
                holder.name.setText(itemBean.nameId);
                holder.tips.setText(itemBean.tipsId);
                holder.root.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        // A null callback makes the row do nothing on tap; every entry built in
                        // initItems passes this fragment.
                        if (itemBean.callback != null) {
                            itemBean.callback.onItemClick(itemBean.itemId);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mItemBeans == null ? 0 : mItemBeans.size();
        }


        /**
         * Looks up the four child views once per inflated row, so binding does no view searching.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView name;
            TextView tips;
            View root;

            ItemViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                tips = (TextView) itemView.findViewById(R.id.tv_tips);
            }
        }
    }

    /**
     * Describes one list row: the drawable and string resource ids to show, and the id reported
     * back through the callback on tap.
     */
    private class ItemBean {
        int itemId;
        int iconId;
        int nameId;
        int tipsId;
        ItemClickCallback callback;

        ItemBean(int itemId, int iconId, int nameId, int tipsId, ItemClickCallback callback) {
            this.itemId = itemId;
            this.iconId = iconId;
            this.nameId = nameId;
            this.tipsId = tipsId;
            this.callback = callback;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用户没有选择图片，返回
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch (requestCode){
            case REQUEST_CODE_CHOOSE_PHOTO:
                ArrayList<String> selectPath = BGAPhotoPickerActivity.getSelectedImages(data);
                if (selectPath != null && selectPath.size() > 0) {
                }
                break;
        }
    }
}
