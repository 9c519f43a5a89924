/*
 * Lists neighbouring GSM cells in an AdapterView, one row per CellGsm showing lac, bsic, arfcn,
 * cell id and rx. setData swaps in a new list. getView recycles rows through a ViewHolder stored
 * as the view tag, and initializeViews copies each bean's strings into that holder.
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
import com.cyravel.android.inpno.obj.CellGsm;

import java.util.ArrayList;
import java.util.List;

public class NeighboursGsmAdapter extends BaseAdapter {

    private Context mContext;
    private List<CellGsm> data;

    public NeighboursGsmAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Clears before appending so the rows match the given list exactly; elements are copied into
     * the adapter's own list, which is then refreshed.
     */
    public void setData(List<CellGsm> gsms) {
        clearData();
        data.addAll(gsms);
        notifyDataSetChanged();
    }

    /**
     * Also notifies, so a setData call refreshes once empty and once filled.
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
        // Ids are just positions and say nothing about which cell sits in a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and tagged only the first time; recycled views reuse the ViewHolder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.neighbours_gsm_title_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @SuppressLint("NewApi")
    private void initializeViews(int position, ViewHolder holder) {
        CellGsm bean = data.get(position);
        if (bean != null) {
            // TextUtils.isEmpty treats null and "" alike, so either value is written as an empty
            // string.
            holder.neighboursGsmLacView.setText(TextUtils.isEmpty(bean.getLac()) ? "" : bean.getLac());
            holder.neighboursGsmBsicView.setText(TextUtils.isEmpty(bean.getBsic()) ? "" : bean.getBsic());
            holder.neighboursGsmArfcnView.setText(TextUtils.isEmpty(bean.getArfcn()) ? "" : bean.getArfcn());
            holder.neighboursGsmCellIdView.setText(TextUtils.isEmpty(bean.getCellId()) ? "" : bean.getCellId());
            holder.neighboursGsmRxView.setText(TextUtils.isEmpty(bean.getRx()) ? "" : bean.getRx());
        }
    }

    /**
     * Caches the five text views of one row so recycled rows need no view lookups.
     */
    public static class ViewHolder {
        private TextView neighboursGsmLacView;
        private TextView neighboursGsmBsicView;
        private TextView neighboursGsmArfcnView;
        private TextView neighboursGsmCellIdView;
        private TextView neighboursGsmRxView;

        public ViewHolder(View view) {
            neighboursGsmLacView = (TextView) view.findViewById(R.id.tv_neighbours_gsm_lac);
            neighboursGsmBsicView = (TextView) view.findViewById(R.id.tv_neighbours_gsm_bsic);
            neighboursGsmArfcnView = (TextView) view.findViewById(R.id.tv_neighbours_gsm_arfcn);
            neighboursGsmCellIdView = (TextView) view.findViewById(R.id.tv_neighbours_gsm_cell_id);
            neighboursGsmRxView = (TextView) view.findViewById(R.id.tv_neighbours_gsm_rx);
        }
    }
}
