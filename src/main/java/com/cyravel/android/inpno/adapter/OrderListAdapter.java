/*
 * Shows order records in a RecyclerView. setData copies the given orders into the adapter's own
 * list, onBindViewHolder fills one row from one OrderBean, and a tap on a row passes that bean to
 * the registered OnItemClickListener. The row title joins the goods name with a label chosen from
 * the days field, and the status icon is chosen from the status code. The click handler reads
 * mListener when the tap happens, not at bind time, so the listener can be set or replaced after
 * rows are drawn.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Created in the constructor and never replaced; setData changes its contents, not the
     * reference.
     */
    private List<OrderBean> data;

    public OrderListAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    public void setData(List<OrderBean> data) {
        // The caller's list is copied, so later edits to it don't reach the adapter. A null
        // argument throws from addAll after the old rows have already been cleared.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final OrderBean bean = data.get(position);
        if (bean != null) {
            String vipLevel = "";
            // A switch on a String throws NullPointerException when getDays() returns null, so
            // days must be set. Each listed value appends its own label. Any other value, such as
            // "60", leaves vipLevel empty, so the row shows only the goods name.
            switch (bean.getDays()) {
                case "30":
                    vipLevel = "1个月会员";
                    break;
                case "90":
                    vipLevel = "3个月会员";
                    break;
                case "180":
                    vipLevel = "6个月会员";
                    break;
                case "365":
                    vipLevel = "12个月会员";
                    break;
            }
            holder.timeView.setText(bean.getCreateTime());
            holder.nameView.setText(bean.getGoodsName() + vipLevel);
            holder.moneyView.setText("¥ " + bean.getTotalPrice());
            holder.updateTimeView.setText(bean.getUpdateTime());
            holder.realView.setText("¥ " + bean.getTotalPrice());
            // This default also covers any status outside "0" to "5". As with days, a null status
            // throws at the switch.
            int resId = R.drawable.icon_list_pay_cancel;
            switch (bean.getStatus()) {
                case "0":
                    resId = R.drawable.icon_list_pay_wait;
                    break;
                case "1"://取消支付
                    resId = R.drawable.icon_list_pay_cancel;
                    break;
                case "2"://支付成功
                    resId = R.drawable.icon_list_pay_success;
                    break;
                // Codes 3, 4 and 5 share the refund icon.
                case "3":
                case "4":
                case "5":
                    resId = R.drawable.icon_list_pay_refund_success;
                    break;
            }
            holder.stateView.setImageResource(resId);
            // A new listener is set on every bind and replaces the one left by the row this
            // recycled holder showed before. A tap therefore reports the bean that was bound last.
            holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // data is never null here, so this returns data.size(), and 0 for an empty list.
        if (data != null && !data.isEmpty()) {
            return data.size();
        }
        return 0;
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to the adapter. Row views
     * are looked up once here so that binding needs no findViewById.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView timeView;
        private TextView nameView;
        private TextView moneyView;
        private TextView updateTimeView;
        private TextView realView;
        private ImageView stateView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            timeView = (TextView) itemView.findViewById(R.id.tv_order_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_order_name);
            moneyView = (TextView) itemView.findViewById(R.id.tv_order_mon);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_order_update_time);
            realView = (TextView) itemView.findViewById(R.id.tv_order_real);
            stateView = (ImageView) itemView.findViewById(R.id.iv_order_state);
        }
    }

    /**
     * Receives the tapped order itself, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderBean bean);
    }
}
