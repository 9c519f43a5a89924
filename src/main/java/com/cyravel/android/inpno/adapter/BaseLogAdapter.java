/*
 * Abstract RecyclerView adapter that inflates one row layout for every position and leaves the
 * data to subclasses: getItemCount returns getCount, and onBindViewHolder hands each holder and
 * position to bindHolder. Subclasses own their list and must keep getCount in step with the
 * positions that bindHolder can read.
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

public abstract class BaseLogAdapter extends RecyclerView.Adapter<BaseLogAdapter.FileViewHolder> {

    public Context mContext;

    public BaseLogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row its layout params from
        // the RecyclerView and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_file_item_layout, viewGroup, false);
        FileViewHolder holder = new FileViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    static public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView fileImgView;
        public TextView nameView;
        public TextView timeView;
        public TextView sizeView;

        public TextView stateView;
        public View rootView;

        /**
         * Looks up the icon and the three text views once per inflated row, so each later bind
         * reuses them instead of searching the view tree again.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fileImgView = rootView.findViewById(R.id.iv_file);
            nameView = rootView.findViewById(R.id.tv_file_name);
            timeView = rootView.findViewById(R.id.tv_file_time);
            sizeView = rootView.findViewById(R.id.tv_file_size);
        }
    }

    protected abstract void bindHolder(FileViewHolder viewHolder, int position);

    protected abstract int getCount();
}
