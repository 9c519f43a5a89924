/*
 * A bottom tab bar that shows one fragment per tab inside a container view. addItem stores each
 * tab's class, title, icons and tag in parallel lists indexed by tab position; build turns them
 * into tab views and selects the first tab. switchTo hides the current fragment and adds or shows
 * the chosen one in a single transaction, recolours every tab and records the previous index for
 * switchLast. The container, colours, extra bundle and first tab must be set before build to take
 * effect.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Each tab's fragment is created in the container when the tab is first chosen
 * (its onCreate marks it visible) and later only shown or hidden; the chosen fragment gets a true
 * visible hint, the one left a false one.
 */
public class BottomBar extends LinearLayout {
    /**
     * These five lists and the two view lists below share one index per tab, so they must always
     * grow together.
     */
    private final List<Class<? extends Fragment>> mClasses = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<Integer> mOffIcons = new ArrayList<>();
    private final List<Integer> mOnIcons = new ArrayList<>();
    private final List<String> mTags = new ArrayList<>();
    private final List<ImageView> mIconViews = new ArrayList<>();
    private final List<TextView> mTitleViews = new ArrayList<>();
    /**
     * An entry stays null until its tab is first chosen; build resizes the array to the tab count.
     */
    private Fragment[] mFragments = new Fragment[0];
    private int mContainerId;
    private int mTitleColorOff = Color.GRAY;
    private int mTitleColorOn = Color.BLUE;
    private Bundle mExtraBundle;
    private int mFirstChecked;
    /**
     * Minus one means no tab; mLast holds the tab chosen before mCurrent.
     */
    private int mCurrent = -1;
    private int mLast = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar setContainer(int containerViewId) {
        mContainerId = containerViewId;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String beforeColor, String afterColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mTitleColorOff = Color.parseColor(beforeColor);
        mTitleColorOn = Color.parseColor(afterColor);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int offIcon, int onIcon, String tag) {
        mClasses.add(fragmentClass);
        mTitles.add(title);
        mOffIcons.add(offIcon);
        mOnIcons.add(onIcon);
        mTags.add(tag);
        return this;
    }

    public void setExtraBundle(Bundle extraBundle) {
        mExtraBundle = extraBundle;
    }

    public void setFirstChecked(int index) {
        mFirstChecked = index;
    }

    /**
     * Calling build again drops the references to fragments made earlier, so each tab's fragment
     * is created anew when it is next chosen.
     */
    public void build() {
        removeAllViews();
        mIconViews.clear();
        mTitleViews.clear();
        mFragments = new Fragment[mClasses.size()];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mClasses.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // Dimensions are in dp scaled to pixels; at density 2.0 this padding is 8 px on top
            // and bottom.
            tab.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(mTitles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(index);
                }
            });
            mIconViews.add(icon);
            mTitleViews.add(title);
            // A zero width with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reset so that the switchTo below cannot return early on an old index and switchLast
        // cannot return to a tab from before.
        mCurrent = -1;
        mLast = -1;
        if (!mClasses.isEmpty()) {
            // An out-of-range index falls back to the first tab; for example 5 with three tabs
            // selects 0.
            switchTo(mFirstChecked >= 0 && mFirstChecked < mClasses.size() ? mFirstChecked : 0);
        }
    }

    public Fragment getCurrentFragment() {
        return mCurrent >= 0 ? mFragments[mCurrent] : null;
    }

    public Fragment getFragment(int index) {
        return index >= 0 && index < mFragments.length ? mFragments[index] : null;
    }

    /**
     * Goes back to the tab that was chosen before the current one.
     */
    public void switchLast() {
        // Each switch stores the tab it leaves, so calling this repeatedly toggles between the
        // last two tabs.
        if (mLast >= 0) {
            switchTo(mLast);
        }
    }

    private void switchTo(int index) {
        if (index == mCurrent) {
            return;
        }
        // The view's context may be a wrapper, so the chain is unwrapped; with no FragmentActivity
        // nothing changes, not even the selection.
        FragmentActivity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment old = getCurrentFragment();
        if (old != null) {
            transaction.hide(old);
        }
        Fragment fragment = mFragments[index];
        boolean created = fragment == null;
        if (created) {
            // Each fragment gets its own Bundle copy, so no two fragments share one arguments
            // object.
            Bundle args = mExtraBundle == null ? null : new Bundle(mExtraBundle);
            // Fragment.instantiate needs a public no-argument constructor and throws if the class
            // cannot be created.
            fragment = Fragment.instantiate(getContext(), mClasses.get(index).getName(), args);
            mFragments[index] = fragment;
            transaction.add(mContainerId, fragment, mTags.get(index));
        } else {
            transaction.show(fragment);
        }
        // Allowing state loss lets a tap after the activity saved its state still switch tabs.
        transaction.commitAllowingStateLoss();
        mLast = mCurrent;
        mCurrent = index;
        for (int i = 0; i < mIconViews.size(); i++) {
            boolean on = i == index;
            mIconViews.get(i).setImageResource(on ? mOnIcons.get(i) : mOffIcons.get(i));
            mTitleViews.get(i).setTextColor(on ? mTitleColorOn : mTitleColorOff);
        }
        // A newly created fragment gets no hint here; only one that existed before is told it is
        // visible again.
        if (old != null && old.isAdded()) {
            old.setUserVisibleHint(false);
        }
        if (!created && fragment.isAdded()) {
            fragment.setUserVisibleHint(true);
        }
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
