/*
 * A list item showing a name and an icon, which also stores an index, the name and the favicon
 * number. The icon resource is a fixed base id plus the favicon number. The setters write to the
 * inflated child views, so they work only on items made with the four-argument constructor.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;

public class StackItem extends FrameLayout{
    private TextView mNameTV;
    private ImageView mFaviconView;

    private int mIndex;
    private String mName;
    private int mFavicon;

    public StackItem(Context context, String name, int favicon, int index) {
        super(context);
        mIndex = index;
        mName = name;
        mFavicon = favicon;
        // Inflated with no parent, so the layout's root layout_ attributes are not applied, and
        // addView uses FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_stack_item, null);
        addView(view);
        mNameTV = (TextView) view.findViewById(R.id.name);
        mNameTV.setText(name);
        mFaviconView = (ImageView) view.findViewById(R.id.favicon);
        // favicon drawables are consecutive resource ids starting at this base id
        mFaviconView.setImageResource(2131165424 + favicon);
    }

    /**
     * This constructor skips inflation. mNameTV and mFaviconView stay null, so setSelected, setName
     * and setFavicon need the other constructor.
     */
    public StackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // The name colour follows selection.
            mNameTV.setTextColor(getResources().getColor(R.color.stack_name));
        } else {
            mNameTV.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public int getItemIndex() {
        return mIndex;
    }

    public void setItemIndex(int index) {
        mIndex = index;
    }

    public int getFavicon() {
        return mFavicon;
    }

    public void setFavicon(int favicon) {
        // Uses the same base-id offset as the constructor, and updates the image before storing
        // the number.
        mFaviconView.setImageResource(2131165424 + favicon);
        mFavicon = favicon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mNameTV.setText(name);
        mName = name;
    }

    /**
     * Copies the values through the setters, so this item's own views update as well; the other
     * item only needs its getters to work.
     */
    public void setStackItem(StackItem item) {
        setFavicon(item.getFavicon());
        setName(item.getName());
        setItemIndex(item.getItemIndex());
    }
}
