/*
 * Shows pending blind-area feedback entries in a RecyclerView, one row per bean with its address,
 * question value and description. Callers replace the list with setData, remove rows with delete,
 * and register an OnItemClickListener that receives the bean of the tapped row. Every change
 * redraws the whole list through notifyDataSetChanged.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.BlindnessFeedbckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 盲区反馈适配器（待提交）
 */

public class BlindnessHoldAdapter extends RecyclerView.Adapter<BlindnessHoldAdapter.ViewHolder>{

    private Context mContext;
    private List<BlindnessFeedbckBean> data;
    private OnItemClickListener mListener;

    public BlindnessHoldAdapter(Context mContext) {
        this.mContext = mContext;
        this.data = new ArrayList<>();
    }

    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's
     * reference, so later changes to the argument do not reach the adapter; a null argument throws
     * from addAll.
     */
    public void setData(List<BlindnessFeedbckBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it appear on screen only after a notify
     * call.
     */
    public List<BlindnessFeedbckBean> getData() {
        return data;
    }

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_blindness_hold_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The bean is final so the click handler captures the entry of this bind, not whatever
        // position the recycled holder shows later.
        final BlindnessFeedbckBean bean = data.get(i);
        if (null != bean) {
            viewHolder.addressView.setText(bean.getAddress());
            viewHolder.queView.setText(bean.getQueValue());
            viewHolder.descView.setText(bean.getDesc());
            viewHolder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (null != mListener) {
                        mListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    /**
     * Removes by index; an empty list returns quietly, but a position outside 0..size-1 on a
     * non-empty list throws IndexOutOfBoundsException.
     */
    public void delete(int position) {
        if(null == data || data.isEmpty()) {
            return;
        }

        data.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return (null == data || data.isEmpty()) ? 0 : data.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView addressView;
        private TextView queView;
        private TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            addressView = (TextView) rootView.findViewById(R.id.tv_address);
            queView = (TextView) rootView.findViewById(R.id.tv_que);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BlindnessFeedbckBean bean);
    }
}
