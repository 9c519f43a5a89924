// Stands in for the swipe recyclerview's SwipeMenuItem: text, colours and size of a menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private final Context mContext;
    private String mText;
    private int mBackgroundColor = Color.GRAY, mTextColor = Color.WHITE, mTextSize = 16;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT, mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColorResource(int colorRes) {
        mBackgroundColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColorResource(int colorRes) {
        mTextColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int size) {
        mTextSize = size;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    public String getText() {
        return mText;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
