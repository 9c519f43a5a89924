/*
 * Lists neighbouring WCDMA cells in an AdapterView, one row per CellWcdma showing ci, lac, psc,
 * uarfcn and rx. setData swaps in a new list. getView recycles rows through a ViewHolder stored as
 * the view tag, and initializeViews copies each bean's strings into that holder's text views.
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
import com.cyravel.android.inpno.obj.CellWcdma;

import java.util.ArrayList;
import java.util.List;

public class NeighboursWcdmaAdapter extends BaseAdapter {

    private Context mContext;
    private List<CellWcdma> data;

    public NeighboursWcdmaAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Clears before appending so the rows shown are exactly the given list; the elements are
     * copied into the adapter's own list, then refreshed.
     */
    public void setData(List<CellWcdma> wcdmas) {
        clearData();
        data.addAll(wcdmas);
        notifyDataSetChanged();
    }

    /**
     * Notifies as well, so setData causes one empty refresh before the filled one.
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
        // Ids are positions only, not a stable identity for a cell.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a row only when nothing is recycled; reused views already hold their
        // ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.neighbours_wcdma_title_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @SuppressLint("NewApi")
    private void initializeViews(int position, ViewHolder holder) {
        CellWcdma bean = data.get(position);
        if (bean != null) {
            // TextUtils.isEmpty covers null and "", so both are written as an empty string.
            holder.neighboursWcdmaCIView.setText(TextUtils.isEmpty(bean.getCi()) ? "" : bean.getCi());
            holder.neighboursWcdmaLacView.setText(TextUtils.isEmpty(bean.getLac()) ? "" : bean.getLac());
            holder.neighboursWcdmaPscView.setText(TextUtils.isEmpty(bean.getPsc()) ? "" : bean.getPsc());
            holder.neighboursWcdmaUarfcnView.setText(TextUtils.isEmpty(bean.getUarfcn()) ? "" : bean.getUarfcn());
            holder.neighboursWcdmaRxView.setText(TextUtils.isEmpty(bean.getRx()) ? "" : bean.getRx());
        }
    }

    /**
     * Caches the five text views of one row so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private TextView neighboursWcdmaCIView;
        private TextView neighboursWcdmaLacView;
        private TextView neighboursWcdmaPscView;
        private TextView neighboursWcdmaUarfcnView;
        private TextView neighboursWcdmaRxView;

        public ViewHolder(View view) {
            neighboursWcdmaCIView = (TextView) view.findViewById(R.id.tv_neighbours_wcdma_ci);
            neighboursWcdmaLacView = (TextView) view.findViewById(R.id.tv_neighbours_wcdma_lac);
            neighboursWcdmaPscView = (TextView) view.findViewById(R.id.tv_neighbours_wcdma_psc);
            neighboursWcdmaUarfcnView = (TextView) view.findViewById(R.id.tv_neighbours_wcdma_uarfcn);
            neighboursWcdmaRxView = (TextView) view.findViewById(R.id.tv_neighbours_wcdma_rx);
        }
    }
}
