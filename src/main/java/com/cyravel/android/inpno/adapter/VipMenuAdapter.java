/*
 * Shows membership plans as a selectable list. Each row's price comes from its bean's count, with
 * a discount applied to every row when the discount settings allow it. setData stores the plans
 * together with the discount rate and its on/off flag, and onBindViewHolder derives each row's
 * title, unit label, price and marks from them. A row tap records the selected position, reports
 * the bean and redraws every row, so only the selected row shows as selected.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :选项菜单<br>
 */

public class VipMenuAdapter extends RecyclerView.Adapter<VipMenuAdapter.ViewHolder> {

    private Context mContext;
    private List<MenuItemBean> data;
    /**
     * -1 means no row is selected, so no row gets the checked background until the first tap.
     */
    private int selectPosition = -1;
    /**
     * Multiplier applied to each count, for example 0.8. It is used only when hasDiscount is true.
     */
    private double discount;
    private boolean discountStatus;

    private OnItemClickListener mListener;

    public VipMenuAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    /**
     * The discount and flag are stored with the list because every row's price depends on them.
     * selectPosition is not reset here, so an earlier selection carries over to the new list.
     */
    public void setData(List<MenuItemBean> list, double discount, boolean discountStatus) {
        data.clear();
        data.addAll(list);

        this.discount = discount;
        this.discountStatus = discountStatus;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public VipMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vip_menu_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MenuItemBean bean = data.get(position);
        if (bean != null) {
            String title = "";
            String dsc = "";
            // The type sets the month count shown: month gives 1, season 3, half 6 and year 12.
            // Any other type leaves both title and unit label empty.
            switch (bean.getType()) {
                case "month":
                    title = "开通1个月会员";
                    dsc = "元/1个月";
                    break;
                case "season":
                    title = "开通3个月会员";
                    dsc = "元/3个月";
                    break;
                case "half":
                    title = "开通6个月会员";
                    dsc = "元/6个月";
                    break;
                case "year":
                    title = "开通12个月会员";
                    dsc = "元/12个月";
                    break;
                default:
                    break;
            }
            holder.titleView.setText(title);
            holder.dscView.setText(dsc);


            // Worked price: a discount of 0.8 and a count of 29 give ceil(23.2) = 24.0, shown as
            // ¥24.0 because count is a double.
            double count = bean.getCount();
            if (hasDiscount()) {
                //计算折扣，向上取整
                count = Math.ceil(discount * count);
            }
            holder.discountView.setText("¥" + count);

            // The check mark shows only on the selected row and only without a discount. With a
            // discount, the discount badge shows on every row instead.
            holder.checkImg.setVisibility(!hasDiscount() && position == selectPosition ? View.VISIBLE : View.INVISIBLE);
            holder.discountImg.setVisibility(hasDiscount() ? View.VISIBLE : View.INVISIBLE);
            // Under a discount the original count is shown struck through beside the reduced
            // price; otherwise it is removed from the layout.
            holder.originalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalView.setVisibility(!hasDiscount() ? View.GONE : View.VISIBLE);
            holder.originalView.setText(String.valueOf(bean.getCount()));

            // The background marks the selected row whether or not a discount is active.
            holder.rootView.setBackgroundResource(position == selectPosition ? R.drawable.bg_menu_check : R.drawable.bg_menu_uncheck);

            holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Stores the position captured at bind time. notifyDataSetChanged then rebinds
                    // every row, so the previously selected row loses its check background.
                    selectPosition = position;
                    if (mListener != null) {
                        mListener.onItemClick(bean);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    private boolean hasDiscount() {
        // Both a positive rate and the flag are required; a rate of 0 or less means full price
        // even when the flag is set.
        return discount > 0 && discountStatus;
    }

    @Override
    public int getItemCount() {
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the adapter. It looks up its
     * views once, when created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView discountView;
        private TextView originalView;
        private TextView dscView;
        private ImageView discountImg;
        private ImageView checkImg;
        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            discountView = (TextView) rootView.findViewById(R.id.tv_discount);
            originalView = (TextView) rootView.findViewById(R.id.tv_original);
            dscView = (TextView) rootView.findViewById(R.id.tv_dsc);
            discountImg = (ImageView) rootView.findViewById(R.id.iv_discount);
            checkImg = (ImageView) rootView.findViewById(R.id.iv_check);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Called after selectPosition changes but before the rows are redrawn.
     */
    public interface OnItemClickListener {
        void onItemClick(MenuItemBean bean);
    }
}
