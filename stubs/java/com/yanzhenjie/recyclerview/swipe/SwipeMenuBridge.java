// Stands in for the swipe recyclerview's SwipeMenuBridge: which menu item of which row was chosen.
package com.yanzhenjie.recyclerview.swipe;

import android.widget.PopupWindow;

public class SwipeMenuBridge {
    private final PopupWindow mMenu;
    private final int mDirection, mAdapterPosition, mPosition;

    SwipeMenuBridge(PopupWindow menu, int direction, int adapterPosition, int position) {
        mMenu = menu;
        mDirection = direction;
        mAdapterPosition = adapterPosition;
        mPosition = position;
    }

    public void closeMenu() {
        mMenu.dismiss();
    }

    /** {@link SwipeMenuRecyclerView#LEFT_DIRECTION} or {@link SwipeMenuRecyclerView#RIGHT_DIRECTION}. */
    public int getDirection() {
        return mDirection;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    /** The item's index in its side's menu. */
    public int getPosition() {
        return mPosition;
    }
}
