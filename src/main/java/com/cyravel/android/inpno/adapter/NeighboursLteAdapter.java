/*
 * Lists neighbouring LTE cells in an AdapterView, one row per CellLte showing tac, pci and rsrp
 * plus an eNB number and cell id split out of the cell's Ci. setData replaces the list and records
 * a mainSinr value alongside it. getView recycles rows through a ViewHolder stored as the view
 * tag, and initializeViews fills it.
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
import com.cyravel.android.inpno.obj.CellLte;

import java.util.ArrayList;
import java.util.List;

public class NeighboursLteAdapter extends BaseAdapter {

    private Context mContext;
    private List<CellLte> data;
    /**
     * SINR value passed with each setData call and kept next to the list.
     */
    private float mainSinr;

    public NeighboursLteAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * Clears, copies the given cells into the adapter's own list and stores mainSinr before the
     * refresh, so the redraw sees both together.
     */
    public void setData(List<CellLte> ltes, float mainSinr) {
        clearData();
        data.addAll(ltes);
        this.mainSinr = mainSinr;
        notifyDataSetChanged();
    }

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
        // Ids equal positions and are not tied to a cell.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and tagged; a recycled convertView already carries its
        // ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.neighbours_lte_title_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @SuppressLint("NewApi")
    private void initializeViews(int position, ViewHolder holder) {
        CellLte bean = data.get(position);
        if (bean != null) {
            // Null or "" values from TextUtils.isEmpty become an empty string.
            holder.neighboursLteTacView.setText(TextUtils.isEmpty(bean.getTac()) ? "" : bean.getTac());
            holder.neighboursLtePciView.setText(TextUtils.isEmpty(bean.getPci()) ? "" : bean.getPci());
            holder.neighboursLteRsrpView.setText(TextUtils.isEmpty(bean.getRsrp()) ? "" : bean.getRsrp());
            //通过Ci可计算出E-NB号和CellID
            if (bean.getCi() == Integer.MAX_VALUE) {
                // A Ci of Integer.MAX_VALUE is treated as unknown, so the eNB and cell id cells
                // are blanked rather than filled with numbers derived from it.
                holder.neighboursLteeNbView.setText("");
                holder.neighboursLteCellIdView.setText("");
            } else {
                // Ci splits as eNB * 256 + cellId, so the remainder gives the cell id and the
                // quotient the eNB: a Ci of 256005 gives eNB 1000 and cell id 5.
                int cellId = bean.getCi() % 256;
                int enb = bean.getCi() / 256;
                holder.neighboursLteeNbView.setText(String.valueOf(enb));
                holder.neighboursLteCellIdView.setText(String.valueOf(cellId));
            }
        }
    }

    /**
     * Caches the text views of one row, looked up once when the row is first inflated.
     */
    public static class ViewHolder {
        private TextView neighboursLteTacView;
        private TextView neighboursLtePciView;
        private TextView neighboursLteeNbView;
        private TextView neighboursLteCellIdView;
        private TextView neighboursLteRsrpView;
        private TextView neighboursLteSinrView;

        public ViewHolder(View view) {
            neighboursLteTacView = (TextView) view.findViewById(R.id.tv_neighbours_lte_tac);
            neighboursLtePciView = (TextView) view.findViewById(R.id.tv_neighbours_lte_pci);
            neighboursLteeNbView = (TextView) view.findViewById(R.id.tv_neighbours_lte_enb);
            neighboursLteCellIdView = (TextView) view.findViewById(R.id.tv_neighbours_lte_cell_id);
            neighboursLteRsrpView = (TextView) view.findViewById(R.id.tv_neighbours_lte_rsrp);
            neighboursLteSinrView = (TextView) view.findViewById(R.id.tv_neighbours_lte_sinr);
        }
    }
}
