// Stands in for the swipe recyclerview's SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
