/*
 * Keeps a rolling, newest-first history of serving-cell readings for a ListView and draws each one
 * with one of four layouts, chosen by its main-cell type string. addData puts each reading at the
 * top and drops the oldest once 20 are held. It starts over whenever the main-cell type differs
 * from the top entry's, while a second list keeps every reading ever added. getView reuses rows
 * through a tagged holder and initializeViews fills them; getAverageRSRP summarizes only the
 * displayed window.
 */
package com.cyravel.android.inpno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellWcdma;

import java.util.ArrayList;
import java.util.List;

public class HistoryCellInfoViewAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Displayed window, newest first, at most 20 entries.
     */
    private List<CellGeneralInfo> itemsData;
    /**
     * Every reading passed to addData, oldest first, never trimmed or cleared here.
     */
    private List<CellGeneralInfo> allData;
    private LayoutInflater inflater;

    public HistoryCellInfoViewAdapter(Context context) {
        this.mContext = context;
        this.itemsData = new ArrayList<>();
        this.allData = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    public void addData(CellGeneralInfo info) {
        // Only the top entry is compared because each change of type clears the list, so all held
        // entries share one main-cell type; TextUtils.equals treats two nulls as equal.
        if (null != itemsData && !itemsData.isEmpty()) {
            //主小区制式变化时清空当前列表
            CellGeneralInfo first = itemsData.get(0);
            String firstCell = first.getMainCell();
            String currentCell = info.getMainCell();
            if (!TextUtils.equals(firstCell, currentCell)) {
                itemsData.clear();
                notifyDataSetChanged();
            }
        }

        // Trimming before the insert keeps the size at 20: with 20 held, the oldest entry at the
        // end is removed, then the new reading goes to index 0.
        if (getCount() >= 20) {
            itemsData.remove(itemsData.size() - 1);
        }
        itemsData.add(0, info);
        // allData receives the reading even when the window was just cleared, so it spans type
        // changes.
        allData.add(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemsData == null ? 0 : itemsData.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever addData inserts at the top.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored as the tag; recycled rows already carry the holder from this step.
        if (view == null) {
            view = inflater.inflate(R.layout.phone_info_item_layout, viewGroup, false);
            view.setTag(new CellInfoViewHolder(view));
        }

        initializeViews(position, (CellInfoViewHolder) view.getTag());

        return view;
    }

    /**
     * Picks the layout from the main-cell string and sets the visibility of all four layouts on
     * every branch, because a recycled row may still show another type's layout; a string that
     * matches none of the four leaves the row as it was last bound.
     */
    @SuppressLint("NewApi")
    private void initializeViews(int position, CellInfoViewHolder holder) {
        CellGeneralInfo cellGeneralInfo = itemsData.get(position);

        if (null != cellGeneralInfo) {
            if (TextUtils.equals(cellGeneralInfo.getMainCell(), "CellInfoLte")) {
                // 小区信息
                holder.gsmLayout.setVisibility(View.GONE);
                holder.cdmaLayout.setVisibility(View.GONE);
                holder.wcdmaLayout.setVisibility(View.GONE);
                holder.lteLayout.setVisibility(View.VISIBLE);

                holder.lteTimeView.setText(cellGeneralInfo.getTime());
                holder.lteTacView.setText(String.valueOf(cellGeneralInfo.getTac()));
                holder.ltePciView.setText(String.valueOf(cellGeneralInfo.getPci()));
                // When the reading has no eNB value (0), it is derived from the cell id by integer
                // division by 256, e.g. cid 51205 gives 200; otherwise the stored eNB is shown as
                // is.
                int eNB = -1;
                if (cellGeneralInfo.geteNB() == 0) {
                    eNB = cellGeneralInfo.getCid() / 256;
                } else {
                    eNB = cellGeneralInfo.geteNB();
                }
                holder.lteeNBView.setText(String.valueOf(eNB));
                holder.lteCellIdView.setText(String.valueOf(cellGeneralInfo.getCellId()));
                // An RSRP equal to Integer.MAX_VALUE is shown as an empty field instead of the
                // number.
                holder.lteRsrpView.setText(cellGeneralInfo.getRsrp() == Integer.MAX_VALUE ? "" : String.valueOf(cellGeneralInfo.getRsrp()));
                holder.lteSinrView.setText(String.valueOf(cellGeneralInfo.getSinr()));
            }
            // cdma
            else if (TextUtils.equals(cellGeneralInfo.getMainCell(), "CellInfoCdma")) {
                // This branch reads its fields from the nested CellCdma object, so that object
                // must be set whenever the main cell is CellInfoCdma, or this bind throws a
                // NullPointerException.
                final CellCdma cdma = cellGeneralInfo.getCellInfoCdma();
                holder.gsmLayout.setVisibility(View.GONE);
                holder.cdmaLayout.setVisibility(View.VISIBLE);
                holder.wcdmaLayout.setVisibility(View.GONE);
                holder.lteLayout.setVisibility(View.GONE);

                holder.cdmaTimeView.setText(cellGeneralInfo.getTime());
                holder.cdmaCIdView.setText(cdma.getCid());
                holder.cdma2GRxView.setText(cdma.getRx2g());
                holder.cdma2GEcioView.setText(cdma.getEcio2g());
                holder.cdma3GRxView.setText(cdma.getRx3g());
                holder.cdma3GEcioView.setText(cdma.getEcio3g());
                holder.cdmaSnrView.setText(cdma.getSnr());
            }
            // wcdma
            else if (TextUtils.equals(cellGeneralInfo.getMainCell(), "CellInfoWcdma")) {
                final CellWcdma wcdma = cellGeneralInfo.getCellInfoWcdma();
                holder.gsmLayout.setVisibility(View.GONE);
                holder.cdmaLayout.setVisibility(View.GONE);
                holder.wcdmaLayout.setVisibility(View.VISIBLE);
                holder.lteLayout.setVisibility(View.GONE);

                holder.wcdmaTimeView.setText(cellGeneralInfo.getTime());
                // Any exception while filling the WCDMA fields is caught and dropped, leaving the
                // remaining fields with their previous contents; the time is already set before
                // the try.
                try {
                    holder.wcdmaCiView.setText(wcdma.getCi());
                    holder.wcdmaLacView.setText(wcdma.getLac());
                    holder.wcdmaPscView.setText(wcdma.getPsc());
                    holder.wcdmaUarfcnView.setText(wcdma.getUarfcn());
                    holder.wcdmaRxView.setText(wcdma.getRx());
                } catch (Exception e) {
                }
            }
            // gsm
            else if (TextUtils.equals(cellGeneralInfo.getMainCell(), "CellInfoGsm")) {
                // As in the CDMA branch, getCellInfoGsm must be non-null for a CellInfoGsm
                // reading.
                final CellGsm gsm = cellGeneralInfo.getCellInfoGsm();
                holder.gsmLayout.setVisibility(View.VISIBLE);
                holder.cdmaLayout.setVisibility(View.GONE);
                holder.wcdmaLayout.setVisibility(View.GONE);
                holder.lteLayout.setVisibility(View.GONE);

                holder.gsmTimeView.setText(cellGeneralInfo.getTime());
                holder.gsmLacView.setText(gsm.getLac());
                holder.gsmRxView.setText(gsm.getRx());
                holder.gsmCellIdView.setText(gsm.getCellId());
                holder.gsmArfcnView.setText(gsm.getArfcn());
                holder.gsmBsicView.setText(gsm.getBsic());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private void setText(TextView tv, String text, int visibility) {
        if (visibility == 8) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Holds the views of all four layouts, looked up once per inflated row; each bind makes at
     * most one layout visible.
     */
    public static class CellInfoViewHolder {

        private LinearLayout lteLayout;
        public TextView lteTimeView;
        public TextView lteTacView;
        public TextView ltePciView;
        public TextView lteeNBView;
        public TextView lteCellIdView;
        public TextView lteRsrpView;
        public TextView lteSinrView;

        private LinearLayout cdmaLayout;
        public TextView cdmaTimeView;
        public TextView cdmaCIdView;
        public TextView cdma2GRxView;
        public TextView cdma2GEcioView;
        public TextView cdma3GRxView;
        public TextView cdma3GEcioView;
        public TextView cdmaSnrView;

        private LinearLayout gsmLayout;
        public TextView gsmTimeView;
        public TextView gsmLacView;
        public TextView gsmArfcnView;
        public TextView gsmCellIdView;
        public TextView gsmBsicView;
        public TextView gsmRxView;

        private LinearLayout wcdmaLayout;
        private TextView wcdmaTimeView;
        private TextView wcdmaCiView;
        private TextView wcdmaLacView;
        private TextView wcdmaPscView;
        private TextView wcdmaUarfcnView;
        private TextView wcdmaRxView;

        public CellInfoViewHolder(final View convertView) {
            lteLayout = (LinearLayout) convertView.findViewById(R.id.ll_lte_history);
            lteTimeView = (TextView) convertView.findViewById(R.id.tv_lte_time);
            lteTacView = (TextView) convertView.findViewById(R.id.tv_tac);
            ltePciView = (TextView) convertView.findViewById(R.id.tv_pci);
            lteeNBView = (TextView) convertView.findViewById(R.id.tv_eNB);
            lteCellIdView = (TextView) convertView.findViewById(R.id.tv_cell_id);
            lteRsrpView = (TextView) convertView.findViewById(R.id.tv_rsrp);
            lteSinrView = (TextView) convertView.findViewById(R.id.tv_sinr);

            cdmaLayout = (LinearLayout) convertView.findViewById(R.id.ll_cdma_history);
            cdmaTimeView = (TextView) convertView.findViewById(R.id.tv_cdma_time);
            cdmaCIdView = (TextView) convertView.findViewById(R.id.tv_cid);
            cdma2GRxView = (TextView) convertView.findViewById(R.id.tv_2g_rx);
            cdma2GEcioView = (TextView) convertView.findViewById(R.id.tv_2g_ecio);
            cdma3GRxView = (TextView) convertView.findViewById(R.id.tv_3g_rx);
            cdma3GEcioView = (TextView) convertView.findViewById(R.id.tv_3g_ecio);
            cdmaSnrView = (TextView) convertView.findViewById(R.id.tv_snr);

            gsmLayout = (LinearLayout) convertView.findViewById(R.id.ll_gsm_history);
            gsmTimeView = (TextView) convertView.findViewById(R.id.tv_gsm_time);
            gsmLacView = (TextView) convertView.findViewById(R.id.tv_lac);
            gsmArfcnView = (TextView) convertView.findViewById(R.id.tv_arfcn);
            gsmCellIdView = (TextView) convertView.findViewById(R.id.tv_gsm_cell_id);
            gsmBsicView = (TextView) convertView.findViewById(R.id.tv_bsic);
            gsmRxView = (TextView) convertView.findViewById(R.id.tv_rx);

            wcdmaLayout = (LinearLayout) convertView.findViewById(R.id.ll_wcdma_history);
            wcdmaTimeView = (TextView) convertView.findViewById(R.id.tv_wcdma_time);
            wcdmaCiView = (TextView) convertView.findViewById(R.id.tv_wcdma_ci);
            wcdmaLacView = (TextView) convertView.findViewById(R.id.tv_wcdma_lac);
            wcdmaPscView = (TextView) convertView.findViewById(R.id.tv_wcdma_psc);
            wcdmaUarfcnView = (TextView) convertView.findViewById(R.id.tv_wcdma_uarfcn);
            wcdmaRxView = (TextView) convertView.findViewById(R.id.tv_wcdma_rx);

        }
    }

    /**
     * Returns the live window list itself, so edits made through it bypass the 20-entry cap and
     * the type check in addData.
     */
    public List<CellGeneralInfo> getData() {
        return itemsData;
    }

    /**
     * Returns the full, uncapped list itself, not a copy.
     */
    public List<CellGeneralInfo> getAllData() {
        return allData;
    }

    /**
     * Sums the RSRP of the displayed readings, skipping values equal to 0 or Integer.MAX_VALUE,
     * and divides by itemsData.size() with integer division that truncates toward zero; an empty
     * list gives 0. For example, -90 and -101 sum to -191, and dividing by 2 gives -95.
     */
    public int getAverageRSRP() {
        int avgRsrp = 0;
        if (null != itemsData && itemsData.size() > 0) {
            int totalRsrp = 0;
            for (CellGeneralInfo cellGeneralInfo : itemsData) {
                if (0 != cellGeneralInfo.getRsrp() && Integer.MAX_VALUE != cellGeneralInfo.getRsrp()) {
                    totalRsrp += cellGeneralInfo.getRsrp();
                }
            }
            avgRsrp = totalRsrp / itemsData.size();
        }

        return avgRsrp;
    }

}
