/*
 * Lists local files in a RecyclerView, one row per LocalFileBean with an icon or thumbnail, name,
 * creation time and size. setData copies entries into the adapter's own list and redraws, delete
 * removes rows by object or by index, and a registered OnFileItemClickListener receives the bean
 * of a tapped row.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.LocalFileBean;
import com.cyravel.android.inpno.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private Context mContext;
    private List<LocalFileBean> data;
    private OnFileItemClickListener mListener;
    private ArrayList<PicConfigBean> mPicList;


    public FileAdapter(Context mContext) {
        this.mContext = mContext;
        this.data = new ArrayList<>();
        mPicList = new ArrayList<>();
    }

    public void setIndoorPicList(List<PicConfigBean> indoorPicList){
        mPicList.clear();
        mPicList.addAll(indoorPicList);
    }

    /**
     * Clears and refills the internal list instead of adopting the argument, so the caller's list
     * stays independent of the adapter.
     */
    public void setData(List<LocalFileBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnFileItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_file_item_layout, viewGroup, false);
        FileViewHolder holder = new FileViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int i) {
        final LocalFileBean fileBean = data.get(i);
        if (null != fileBean) {
            // Rows are recycled, so a row without an image path first clears any picture an
            // earlier bind left in the ImageView and then shows the icon_resource_xls drawable as
            // its background.
            if(TextUtils.isEmpty(fileBean.getImagePath())) {
                viewHolder.fileImgView.setImageResource(0);
                viewHolder.fileImgView.setBackgroundResource(R.drawable.icon_resource_xls);
            } else {
                // With a path, BGAImage loads the picture into the icon view, with the same
                // drawable as placeholder and a target size of Util.dp2px(50).
                BGAImage.display(viewHolder.fileImgView, R.drawable.icon_resource_xls, fileBean.getImagePath(), Util.dp2px(50));
            }
            viewHolder.nameView.setText(fileBean.getFileName());
            viewHolder.timeView.setText(fileBean.getCreateTime());
            viewHolder.sizeView.setText(fileBean.getFileSize());
            // The handler captures the final bean of this bind, so a tap reports the entry shown
            // at that moment; with no listener set the tap is ignored.
            viewHolder.rootView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (null != mListener) {
                        mListener.onItemClick(fileBean);
                    }
                }
            });
            viewHolder.fileImgView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return (null == data || data.isEmpty()) ? 0 : data.size();
    }

    static public class FileViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView fileImgView;
        private TextView nameView;
        private TextView timeView;
        private TextView sizeView;

        public FileViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fileImgView = (ImageView) itemView.findViewById(R.id.iv_file);
            nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_file_time);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        }
    }

    public interface OnFileItemClickListener {
        void onItemClick(LocalFileBean fileBean);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<LocalFileBean> getData() {
        return data;
    }

    /**
     * Removes the first element equal to fileBean by equals; if none matches, nothing is removed
     * but the list is still redrawn.
     */
    public void delete(LocalFileBean fileBean) {
        if (null == data || data.isEmpty()) {
            return;
        }

        data.remove(fileBean);
        notifyDataSetChanged();
    }

    /**
     * An empty list returns at once; a position outside 0..size-1 on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public void delete(int position) {
        if (null == data || data.isEmpty()) {
            return;
        }

        data.remove(position);
        notifyDataSetChanged();
    }
}
