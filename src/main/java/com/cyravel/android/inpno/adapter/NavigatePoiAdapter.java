/*
 * Shows POI search results in a RecyclerView and lets the user mark one row, reporting the tapped
 * PoiInfo to a registered listener. addData replaces the list, and clearData empties it and resets
 * the mark. The click handler in onBindViewHolder updates selectPosition and redraws every row, so
 * only the chosen row shows its marker.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;

import java.util.ArrayList;
import java.util.List;

public class NavigatePoiAdapter extends RecyclerView.Adapter<NavigatePoiAdapter.ViewHolder> {

    private Context mContext;
    private List<PoiInfo> data;
    private NavigatePoiAdapter.OnItemClickListener mListener;
    /**
     * Adapter position of the marked row; -1 means none is marked.
     */
    private int selectPosition = -1;

    public NavigatePoiAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Replaces rather than appends, so the old results are dropped; selectPosition is left as it
     * was.
     */
    public void addData(List<PoiInfo> tempList) {
        data.clear();
        data.addAll(tempList);
        notifyDataSetChanged();
    }

    public void clearData() {
        selectPosition = -1;
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public NavigatePoiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_navigate_poi_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final NavigatePoiAdapter.ViewHolder holder, int position) {
        final PoiInfo poiInfo = data.get(position);
        if (poiInfo != null) {
            holder.nameView.setText(poiInfo.name);
            holder.addressView.setText(poiInfo.address);
            // The marker shows only for the row at selectPosition, so a full refresh is enough to
            // move it.
            holder.selectView.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Reads the holder's live position at click time instead of the bound
                    // position, which can be stale after the list changes.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != selectPosition) {
                        selectPosition = currentPosition;
                    }
                    // Every row is rebound so the previously marked row hides its marker; moving
                    // the mark from row 2 to row 5 redraws both.
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onClick(poiInfo);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameView;
        private TextView addressView;
        private ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_poi_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_poi_address);
            selectView = (ImageView) itemView.findViewById(R.id.iv_poi_select);
        }
    }

    public interface OnItemClickListener {
        void onClick(PoiInfo info);
    }
}
