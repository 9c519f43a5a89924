/*
 * Lists neighbouring CDMA cells in an AdapterView, one row per CellCdma showing its cid, 2G and 3G
 * rx and ecio values, and snr. setData swaps in a new list. getView recycles rows through a
 * ViewHolder kept as the view tag, and initializeViews copies the bean's strings into the holder's
 * text views.
 */
package com.cyravel.android.inpno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellCdma;

import java.util.ArrayList;
import java.util.List;

public class NeighboursCdmaAdapter extends BaseAdapter {

    private Context mContext;
    private List<CellCdma> data;

    public NeighboursCdmaAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Clears before appending so the rows shown are exactly the given list; its elements are
     * copied into the adapter's own list, so later changes to the caller's list do not appear
     * until setData runs again.
     */
    public void setData(List<CellCdma> cellsCdma) {
        clearData();
        data.addAll(cellsCdma);
        notifyDataSetChanged();
    }

    /**
     * Notifies on its own too, so one setData call refreshes twice: once empty, once filled.
     */
    private void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot, not a particular cell, across
        // setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and tagged; a recycled convertView already carries the
        // ViewHolder from its first inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.neighbours_cdma_title_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @SuppressLint("NewApi")
    private void initializeViews(int position, ViewHolder holder) {
        CellCdma bean = data.get(position);
        if (bean != null) {
            // TextUtils.isEmpty is true for both null and "", so either becomes an empty string
            // before setText.
            holder.neighboursCdmaCIdView.setText(TextUtils.isEmpty(bean.getCid()) ? "" : bean.getCid());
            holder.neighboursCdma2GRxView.setText(TextUtils.isEmpty(bean.getRx2g()) ? "" : bean.getRx2g());
            holder.neighboursCdma2GEcioView.setText(TextUtils.isEmpty(bean.getEcio2g()) ? "" : bean.getEcio2g());
            holder.neighboursCdma3GRxView.setText(TextUtils.isEmpty(bean.getRx3g()) ? "" : bean.getRx3g());
            holder.neighboursCdma3GEcioView.setText(TextUtils.isEmpty(bean.getEcio3g()) ? "" : bean.getEcio3g());
            holder.neighboursCdmaSnrView.setText(TextUtils.isEmpty(bean.getSnr()) ? "" : bean.getSnr());
        }
    }

    /**
     * Caches the six text views of one row, so getView does no findViewById on recycled rows.
     */
    public static class ViewHolder {
        private TextView neighboursCdmaCIdView;
        private TextView neighboursCdma2GRxView;
        private TextView neighboursCdma2GEcioView;
        private TextView neighboursCdma3GRxView;
        private TextView neighboursCdma3GEcioView;
        private TextView neighboursCdmaSnrView;

        public ViewHolder(View view) {
            neighboursCdmaCIdView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_cid);
            neighboursCdma2GRxView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_2g_rx);
            neighboursCdma2GEcioView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_2g_ecio);
            neighboursCdma3GRxView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_3g_rx);
            neighboursCdma3GEcioView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_3g_ecio);
            neighboursCdmaSnrView = (TextView) view.findViewById(R.id.tv_neighbours_cdma_snr);
        }
    }
}
