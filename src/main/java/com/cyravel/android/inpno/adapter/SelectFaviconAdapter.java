/*
 * Backs a list or grid of twelve fixed avatar drawables with single selection. mSelected runs
 * parallel to mFaviconIds, getView draws a selected or default border for each item, and
 * setSelected marks one index and redraws. getItem returns the drawable id at a position, so a
 * caller can read the chosen image from the selected index.
 */
package com.cyravel.android.inpno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyravel.android.inpno.R;

/**
 * 选择儿童头像（图标）的适配器
 */

public class SelectFaviconAdapter extends BaseAdapter {

    private int[] mFaviconIds = new int[]{
            R.drawable.ic_child_favicon_001,
            R.drawable.ic_child_favicon_002,
            R.drawable.ic_child_favicon_003,
            R.drawable.ic_child_favicon_004,
            R.drawable.ic_child_favicon_005,
            R.drawable.ic_child_favicon_006,
            R.drawable.ic_child_favicon_007,
            R.drawable.ic_child_favicon_008,
            R.drawable.ic_child_favicon_009,
            R.drawable.ic_child_favicon_010,
            R.drawable.ic_child_favicon_011,
            R.drawable.ic_child_favicon_012
    };

    /**
     * Holds one flag per entry of mFaviconIds; setSelected keeps at most one of them true.
     */
    private boolean[] mSelected;

    private Context mContext;

    public SelectFaviconAdapter(Context context) {
        this.mContext = context;
        int size = mFaviconIds.length;
        mSelected = new boolean[size];
        for (int i = 0; i < size; i++){
            mSelected[i] = false;
        }
    }

    @Override
    public int getCount() {
        return mFaviconIds.length;
    }

    @Override
    public Object getItem(int i) {
        return mFaviconIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView iv_favicon;
        // A newly inflated view stores its ImageView as the tag, so a recycled view can skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favicon, parent, false);
            iv_favicon = (ImageView) convertView.findViewById(R.id.favicon);
            convertView.setTag(iv_favicon);
        } else {
            iv_favicon = (ImageView) convertView.getTag();
        }

        // Both branches set the background because a recycled view still carries the border of the
        // item it showed before.
        if (mSelected[i]) {
            //选中状态设置选择背景
            convertView.setBackgroundResource(R.drawable.shape_border_favicon_selected);
        } else {
            //未选中状态设置默认背景
            convertView.setBackgroundResource(R.drawable.shape_border_settings);
        }

        //设置对应的图像
        iv_favicon.setImageResource(mFaviconIds[i]);

        return convertView;
    }

    //更新选中状态
    public void setSelected(int selectItem){
        // Any index outside the array, such as -1, clears every flag and leaves nothing selected.
        for (int i = 0; i < mSelected.length; i++){
            if (i == selectItem){
                mSelected[i] = true;
            } else {
                mSelected[i] = false;
            }
        }
        notifyDataSetChanged();
    }

}
