/*
 * Shows a download image above an upload image and passes their clicks to a ControlCallback.
 * enableDownload and enableUpload only switch each image between its on and off drawable and
 * record the flag. Clicks are forwarded whatever the flag, so a callback that must ignore a
 * disabled button has to check isDownloadEnabled or isUploadEnabled itself.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.Util;

public class DownUpControlView extends LinearLayout {
    private ImageView mIvDownload;
    private ImageView mIvUpload;
    private ControlCallback callback;
    private boolean mDownloadEnabled;
    private boolean mUploadEnabled;

    public DownUpControlView(Context context) {
        super(context);
        init(context);
    }

    public DownUpControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        mIvDownload = new ImageView(context);
        // This one LayoutParams object is reused for the upload image, so both get a 4dp top
        // margin.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Util.dp2px(4);
        // Both images start with the off drawable, matching the false default of the enabled
        // flags.
        mIvDownload.setImageResource(R.drawable.map_speed_down_off);
        mIvDownload.setLayoutParams(params);
        this.addView(mIvDownload);
        mIvDownload.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Without a callback set, clicks are dropped.
                if (callback != null) {
                    callback.onDownloadClick();
                }
            }
        });

        mIvUpload = new ImageView(context);
        mIvUpload.setImageResource(R.drawable.map_speed_up_off);
        mIvUpload.setLayoutParams(params);
        this.addView(mIvUpload);
        mIvUpload.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (callback != null) {
                    callback.onUpClick();
                }
            }
        });
    }

    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    /**
     * Updates the flag and the image together so isDownloadEnabled matches what is shown.
     */
    public void enableDownload(boolean enabled) {
        mDownloadEnabled = enabled;
        if (enabled) {
            mIvDownload.setImageResource(R.drawable.map_speed_down);
        } else {
            mIvDownload.setImageResource(R.drawable.map_speed_down_off);
        }
    }

    public void enableUpload(boolean enabled) {
        mUploadEnabled = enabled;
        if (enabled) {
            mIvUpload.setImageResource(R.drawable.map_speed_up);
        } else {
            mIvUpload.setImageResource(R.drawable.map_speed_up_off);
        }
    }
    public boolean isDownloadEnabled() {
        return mDownloadEnabled;
    }

    public boolean isUploadEnabled() {
        return mUploadEnabled;
    }

    /**
     * Receives clicks from the two images: onDownloadClick for the upper one, onUpClick for the
     * lower one.
     */
    public interface ControlCallback {
        void onDownloadClick();

        void onUpClick();
    }
}
