/*
 * Lets a list owner receive a row's check-state changes and plain clicks, each by position.
 */
package com.cyravel.android.inpno.callback;

public interface ItemClickCallback {
    /**
     * 选中状态监听
     */
    void onCheckedChanged(int position, boolean ischecked);

    /**
     * 监听点击事件
     */
    void onItemClick(int position);
}
