/*
 * Decides at launch whether to show a three-page intro or a plain splash image. It then restores a
 * token-based session and opens MainActivity no sooner than 3 seconds after the login attempt
 * began. When the stored "version" differs from the app's version name, the pager is shown, and
 * its enter button, visible only while the checkbox is ticked, starts the same login path.
 * tryLogin either requests user info with the stored token or goes straight to guest mode.
 * onResult routes task replies by id to loginResponse, which calls checkAndTravel to navigate at
 * once or post a delayed message for handleMessage. Color ranges are loaded into the shared
 * Variable.COLOR_INFO on every start.
 */
package com.cyravel.android.inpno.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.SysColorRangeInfo;
import com.cyravel.android.inpno.model.UserInfo;
import com.cyravel.android.inpno.task.GetColorRangeTask;
import com.cyravel.android.inpno.task.GetUserInfoTask;
import com.cyravel.android.inpno.task.QueryProTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.DataParser;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.SmartHandler;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 如果为新版本则显示指引页，否则等待3s后跳转主页面
 */

public class SplashActivity extends Activity implements SmartHandler.Callback, CyravelNetTask.OnResultListener {
    /**
     * MSG_GOTO_MAIN is a Handler message code read by handleMessage; the other values are task ids
     * that onResult switches on.
     */
    private static final int TASK_ID_LOGIN = 257;
    private static final int MSG_GOTO_MAIN = 256;
    private static final int TASK_ID_GET_COLOR_RANGE = 258;
    private static final int TASK_ID_QUERY_PRO = 259;
    private static final int TASK_ID_GET_USER_INFO = 260;

    /**
     * Drives the adapter page count, the number of indicator dots and the page that reveals the
     * enter group (index 2).
     */
    private static final int PAGE_COUNT = 3;
    private Context mContext;
    private SmartHandler<SplashActivity> mHandler;

    private ViewGroup mGroupGuide;
    private LinearLayout mLlIndicators;
    private CheckBox mCbGuide;
    private TextView mTvEnter;
    private GuideAdapter mGuideAdapter;

    /**
     * Set when a login attempt begins, and checkAndTravel measures the remaining wait from it; on
     * the guide path it stays 0 until the enter button is pressed.
     */
    private long mStartTimeMs;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        String version = SPUtil.getString(this, "version");
        if (!TextUtils.equals(version, VersionUtil.getVersionName(this))) {//若为新版本则显示指引页
            // Resetting guide_read makes onResume keep the checkbox disabled until that stored
            // value becomes true again.
            SPUtil.putBoolean(this, "guide_read", false);
            setContentView(R.layout.activity_splash);
            initViews();
        } else {//否则过3s后跳转主页面
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.mipmap.splash);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setContentView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mStartTimeMs = System.currentTimeMillis();
            tryLogin();
        }
        // Runs on both paths, independently of login.
        initSysColorRange();
    }

    private void initViews() {

        mGroupGuide = (ViewGroup) findViewById(R.id.ll_guide);
        mCbGuide = (CheckBox) findViewById(R.id.cb_guide);
        mCbGuide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // INVISIBLE rather than GONE keeps the enter text's space in the layout while the
                // box is unticked.
                if (b)
                    mTvEnter.setVisibility(View.VISIBLE);
                else
                    mTvEnter.setVisibility(View.INVISIBLE);
            }
        });
        TextView tvGuide = (TextView) findViewById(R.id.tv_guide);
        tvGuide.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Intent intent = new Intent(mContext, GuideActivity.class);
                startActivity(intent);
            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter_app);
        mTvEnter.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Restarting the clock here makes the 3-second minimum count from the press, not
                // from activity creation.
                mStartTimeMs = System.currentTimeMillis();
                tryLogin();
            }
        });
        mLlIndicators = (LinearLayout) findViewById(R.id.ll_page_indicators);
        // One dot is built per page with a 10 dp left margin, and the first is focused to match
        // page 0.
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView ivIndicator = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Util.dp2px(10), 0, 0, 0);
            ivIndicator.setLayoutParams(params);
            if (i == 0) ivIndicator.setImageResource(R.drawable.ic_page_indicator_focused);
            else ivIndicator.setImageResource(R.drawable.ic_page_indicator);
            mLlIndicators.addView(ivIndicator);
        }

        ViewPager pagerGuide = (ViewPager) findViewById(R.id.vp_guide);
        mGuideAdapter = new GuideAdapter();
        pagerGuide.setAdapter(mGuideAdapter);
        pagerGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots are updated by child index, so the indicator layout must hold exactly these
                // PAGE_COUNT views in page order.
                for (int i = 0; i < PAGE_COUNT; i++) {
                    ImageView ivIndicator = (ImageView) mLlIndicators.getChildAt(i);
                    if (i == position) ivIndicator.setImageResource(R.drawable.ic_page_indicator_focused);
                    else ivIndicator.setImageResource(R.drawable.ic_page_indicator);
                }
                // The enter group shows only on the last page: with three pages, that is position
                // 2.
                if (position == mGuideAdapter.getCount() - 1) mGroupGuide.setVisibility(View.VISIBLE);
                else mGroupGuide.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initSysColorRange(){

    // Stored JSON is parsed into Variable.COLOR_INFO. setColorInfo then runs when nothing is
    // stored, or when the parsed object lacks any of its five values.
    String info = SPUtil.getString(SplashActivity.this,"color_range");
    if (!TextUtils.isEmpty(info)){
        Variable.COLOR_INFO = new Gson().fromJson(info, SysColorRangeInfo.class);
        if (isNeedRequest()){
            setColorInfo();
        }
    }else {
        setColorInfo();
    }
   }
    private void setColorInfo(){
        DataParser.setColorInfo(SplashActivity.this);
    }

    /**
     * True when the info is null or any of rsrp, sinr, rx2g, rx3g or rssi is null or empty; a
     * stored object whose sinr is empty, for example, returns true.
     */
    private boolean isNeedRequest(){
        SysColorRangeInfo colorInfo = Variable.COLOR_INFO;
        return colorInfo == null
                || colorInfo.getRsrp() == null || colorInfo.getRsrp().isEmpty()
                || colorInfo.getSinr() == null || colorInfo.getSinr().isEmpty()
                || colorInfo.getRx2g() == null || colorInfo.getRx2g().isEmpty()
                || colorInfo.getRx3g() == null || colorInfo.getRx3g().isEmpty()
                || colorInfo.getRssi() == null || colorInfo.getRssi().isEmpty();
    }


    /**
     * Fetches color ranges without a loading indicator; onResult stores the reply in
     * Variable.COLOR_INFO, or null on failure.
     */
    private void requestColorTask(){
        GetColorRangeTask colorRangeTask = new GetColorRangeTask(SplashActivity.this);
        colorRangeTask.setId(TASK_ID_GET_COLOR_RANGE);
        colorRangeTask.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        colorRangeTask.setOnResultListener(SplashActivity.this);
        colorRangeTask.execute();
    }
    private void tryLogin() {

        String userToken = SPUtil.getString(this, "mobile_token");
        // Variable.TOKEN is set even when the token is empty, before the user info task is built.
        // An empty or missing token goes straight to the guest branch.
        Variable.TOKEN = userToken;
        if (!TextUtils.isEmpty(userToken)){
            getUserInfo();
        }else {
            loginResponse(false,null);
        }
    }

    private void getUserInfo(){
        GetUserInfoTask getInfoTask = new GetUserInfoTask(SplashActivity.this);
        getInfoTask.setId(TASK_ID_GET_USER_INFO);
        getInfoTask.setLoadingType(0);
        getInfoTask.setOnResultListener(SplashActivity.this);
        getInfoTask.execute();
    }

    /**
     * onResult answers this task by calling checkAndTravel whatever the outcome.
     */
    private void queryPro(){
        QueryProTask task = new QueryProTask(this);
        task.setId(TASK_ID_QUERY_PRO);
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(this);
        task.execute();
    }

    private void loginResponse(boolean success, UserInfo info) {

        // A null info marks a guest. On success the phone number is saved as "login_name"; both
        // branches continue to checkAndTravel, so navigation happens whether login succeeded or
        // not.
        mUserInfo = info;
        if (success){
            ToastUtil.showToast(SplashActivity.this,"自动登录成功！");
            SPUtil.putString(SplashActivity.this, "login_name", info.getPhone());
            checkAndTravel();
        }else {
            ToastUtil.showToast(SplashActivity.this,"登录为游客！");
            checkAndTravel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // mCbGuide exists only on the guide path. Checking on every resume means returning from
        // GuideActivity re-reads guide_read.
        if (mCbGuide != null) {
            boolean read = SPUtil.getBoolean(this, "guide_read", false);
            if (read) mCbGuide.setEnabled(true);
            else mCbGuide.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending navigation is removed and the handler nulled; handleMessage also returns early
        // once mHandler is null, so a message delivered after destroy opens nothing.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GOTO_MAIN);
            mHandler = null;
        }
    }

    /**
     * 跳转到主界面
     */
    private void gotoMain(UserInfo userInfo) {
        Intent intent = new Intent(this, MainActivity.class);
        // A guest launch sends no "userInfo" extra.
        if (userInfo!=null){
            intent.putExtra("userInfo", userInfo);
        }
        startActivity(intent);
        // Finishing removes the splash so Back from the main screen does not return here.
        finish();
    }

    /**
     * Example: a reply 1200 ms after the start posts a message delayed by 1800 ms, while a reply
     * at 3500 ms navigates at once. Each delayed call creates a new handler.
     */
    private void checkAndTravel() {
        long currentMs = System.currentTimeMillis();
        long intervalMs = currentMs - mStartTimeMs;
        if (intervalMs >= 3000) {
            gotoMain(mUserInfo);
        } else {
            mHandler = new SmartHandler<SplashActivity>(this, this);
            Message msg = mHandler.obtainMessage();
            // The user info travels in the message, so delayed navigation uses the value held when
            // it was scheduled.
            msg.obj = mUserInfo;
            msg.what = MSG_GOTO_MAIN;
            mHandler.sendMessageDelayed(msg, 3000 - intervalMs);
        }
    }
    @Override
    public void handleMessage(Message message) {
        if (mHandler == null) return;
        switch (message.what) {
            case MSG_GOTO_MAIN:
                gotoMain((UserInfo) message.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
        // Both TASK_ID_LOGIN and TASK_ID_GET_USER_INFO replies end in loginResponse; the user info
        // case also requires non-null data before treating it as a login.
        switch (cyravelNetTask.getId()){
            case TASK_ID_LOGIN:
                if (cyravelNetResult.isSuccess()){
                    UserInfo userInfo = (UserInfo) cyravelNetResult.getData();
                    loginResponse(true,userInfo);
                }else {
                    loginResponse(false,null);
                }
                break;
            case TASK_ID_GET_COLOR_RANGE:
                if (cyravelNetResult.isSuccess()){
                    Variable.COLOR_INFO = (SysColorRangeInfo) cyravelNetResult.getData();
                }else {
                    // A failed request clears the shared color info to null instead of keeping the
                    // stored copy.
                    Variable.COLOR_INFO = null;
                }
                break;
            case TASK_ID_QUERY_PRO:
                checkAndTravel();
                break;
            case TASK_ID_GET_USER_INFO:
                if (cyravelNetResult.isSuccess() && cyravelNetResult.getData()!=null){
                    UserInfo userInfo = (UserInfo) cyravelNetResult.getData();
                    loginResponse(true,userInfo);
                }else {
                    loginResponse(false,null);
                }
                break;
                default:
                    break;
        }
    }

    /**
     * Creates each intro page on demand as an ImageView and removes it when the pager drops it.
     * Because instantiateItem returns the view itself, isViewFromObject can compare by identity.
     */
    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = getChildView(position);
            container.addView(child);
            return child;
        }

        private View getChildView(int position) {
            ImageView iv = new ImageView(mContext);
            // Page n uses R.mipmap.intro1 + n, so the intro images' resource ids must follow one
            // another in page order.
            iv.setBackgroundResource(R.mipmap.intro1 + position);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return iv;
        }
    }
}
