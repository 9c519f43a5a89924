// Stands in for the swipe recyclerview's SwipeMenuRecyclerView: a long press on a row shows the
// row's menu items (left, then right) over its end; choosing one calls the item click listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator mCreator;
    private SwipeMenuItemClickListener mItemClickListener;

    private final OnLongClickListener mRowLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View row) {
            return showMenu(row);
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    // Rows are neither dragged nor swiped here (a long press shows the menu), so these two keep nothing.
    public void setLongPressDragEnabled(boolean enabled) {
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // This replaces any long-click listener the adapter set on the row, while the real view
        // opens menus by swiping and leaves row listeners alone.
        child.setOnLongClickListener(mRowLongClick);
    }

    private boolean showMenu(View row) {
        int adapterPosition = getChildAdapterPosition(row);
        if (mCreator == null || getAdapter() == null || adapterPosition == NO_POSITION) {
            return false;
        }
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        mCreator.onCreateMenu(left, right, getAdapter().getItemViewType(adapterPosition));
        LinearLayout bar = new LinearLayout(getContext());
        PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        addButtons(bar, popup, left.getMenuItems(), LEFT_DIRECTION, adapterPosition, row.getHeight());
        addButtons(bar, popup, right.getMenuItems(), RIGHT_DIRECTION, adapterPosition, row.getHeight());
        if (bar.getChildCount() == 0) {
            return false;
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        bar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(row, row.getWidth() - bar.getMeasuredWidth(), -row.getHeight());
        return true;
    }

    private void addButtons(LinearLayout bar, final PopupWindow popup, List<SwipeMenuItem> items,
                            final int direction, final int adapterPosition, int rowHeight) {
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            button.setBackgroundColor(item.getBackgroundColor());
            button.setGravity(Gravity.CENTER);
            int height = item.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT ? rowHeight : item.getHeight();
            bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), height));
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(new SwipeMenuBridge(popup, direction, adapterPosition, position));
                    } else {
                        popup.dismiss();
                    }
                }
            });
        }
    }
}
