/*
 * Lists picture records in a RecyclerView. Each row shows a thumbnail that BGAImage loads from the
 * record's picture path, along with its CSV name, time and size. A tap reports the record and its
 * current adapter position to OnPhotoItemClickListener. setData copies records into an internal
 * list, and getData hands out that same list, so a caller that edits it must call a notify method
 * itself before the rows change.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    private Context mContext;
    private List<PicConfigBean> data;
    private OnPhotoItemClickListener mListener;

    public PhotoListAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    public void setData(List<PicConfigBean> data) {
        // The list is cleared before addAll reads the argument. Passing the list returned by
        // getData() therefore leaves the adapter empty, and passing null throws after the clear.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPhotoItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_list_item_layout, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final PicConfigBean bean = data.get(position);
        if (bean != null) {
            // The mipmap placeholder is shown until the picture at getPicPath() is displayed. A
            // new request is made on every bind, so a recycled row follows its new record.
            BGAImage.display(holder.imageView, R.mipmap.bga_pp_ic_holder_dark, bean.getPicPath(), Util.dp2px(50));
            holder.titleView.setText(bean.getCsvName());
            holder.timeView.setText(bean.getTime());
            holder.sizeView.setText(bean.getSize());
            holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (mListener != null) {
                        // getAdapterPosition() is read at tap time, so it includes inserts and
                        // removals made since the bind. It is RecyclerView.NO_POSITION (-1) while
                        // the row is being removed.
                        mListener.onItemClick(bean, holder.getAdapterPosition());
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

    /**
     * Static, so holders keep no reference to the adapter. The adapter can still read their
     * private fields because it is the enclosing class.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_file);
            titleView = (TextView) itemView.findViewById(R.id.tv_file_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_file_time);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<PicConfigBean> getData() {
        return data;
    }

    public interface OnPhotoItemClickListener {
        void onItemClick(PicConfigBean bean, int position);
    }
}
