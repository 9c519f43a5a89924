/*
 * Base for small view wrappers. It keeps the Context and a LayoutInflater, and subclasses set
 * mView in initView. getView and setVisibility act on that view, so initView must run first.
 */
package com.cyravel.android.inpno.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseSimpleWidget {

	protected Context mContext = null;
	protected LayoutInflater mInflater = null;
	protected View mView = null;

	public BaseSimpleWidget(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public abstract void initView(View view);
	
	public abstract void setOnClickListener();
	
	public View getView() {
		return mView; 
	}
	
	public void setVisibility(int visibility) {
		mView.setVisibility(visibility);
	}
}
