/*
 * When marked visible, runs the base visibility handling and then opens the road scan screen,
 * passing the host's user id as the "userId" extra; each call with true starts another activity.
 */
package com.cyravel.android.inpno.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.cyravel.android.inpno.ui.RoadActivity;

public class OutdoorFragment extends TestBaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 可见，直接跳转扫频界面
            Bundle bundle = new Bundle();
            bundle.putString("userId", getUserId()); // 测试编号
            Intent intent = new Intent(mContext, RoadActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
