/*
 * Shows tool entries, each with an icon and a name taken from a ToolsBean. A tap passes the
 * entry's id, not its position, to ItemClickCallback. The adapter keeps the caller's list itself
 * rather than a copy, and it shows no rows until setData has run.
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
import com.cyravel.android.inpno.callback.ItemClickCallback;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.ToolsBean;

import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolsViewHolder> {
    private Context mContext;
    /**
     * Null until setData runs. getItemCount returns 0 in that case, so onBindViewHolder never
     * reads it unset.
     */
    private List<ToolsBean> data;
    private ItemClickCallback callback;

    public ToolsAdapter(Context context){
        this.mContext = context;
    }

    public void setData(List<ToolsBean> data) {
        // The caller's list is kept, not copied, so later edits to it appear only after a notify
        // call. Passing null empties the list on screen.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public ToolsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tools_layout, parent, false);
        return new ToolsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolsViewHolder holder, int position) {
        final ToolsBean bean = data.get(position);
        if(bean != null){
            // getIconId() must be a drawable resource id, because it goes straight to
            // setImageResource.
            holder.iconView.setImageResource(bean.getIconId());
            holder.nameView.setText(bean.getName());
            // The listener is replaced on each bind, so a recycled row reports the id of its
            // current bean.
            holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (callback != null) {
                        callback.onItemClick(bean.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (data != null && !data.isEmpty()) {
            return data.size();
        }
        return 0;
    }

    public class ToolsViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView nameView;

        public ToolsViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
