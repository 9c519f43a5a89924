/*
 * Shows one image file as an 80dp thumbnail with a checkbox under it, ticked at first. The path
 * constructor builds both children; isChecked reads the checkbox back and getImage returns the
 * file, so a caller can collect the images left ticked.
 */
package com.cyravel.android.inpno.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.util.Util;

import java.io.File;

/**
 * 可编辑的一张图片
 */

public class ImageEdit extends LinearLayout {
    private String mImagePath;

    /**
     * Adds no children, so isChecked reports true and getImage returns null.
     */
    public ImageEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEdit(Context context, String imagePath) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        if (imagePath != null) {
            // If the path is null or the file does not decode, the view stays empty and mImagePath
            // stays null.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            if (bmp != null) {
                mImagePath = imagePath;
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(new ViewGroup.LayoutParams(Util.dp2px(80), Util.dp2px(80)));
                iv.setPadding(Util.dp2px(6), 0, Util.dp2px(6), 0);
                iv.setImageBitmap(bmp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(iv);

                CheckBox cb = new CheckBox(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = Util.dp2px(6);
                cb.setLayoutParams(params);
                cb.setButtonDrawable(R.drawable.check_selector);
                cb.setChecked(true);
                this.addView(cb);
            }
        }
    }

    public boolean isChecked() {
        // The checkbox is expected as the second child, after the image; a view without it counts
        // as checked.
        if (this.getChildCount() >= 2) {
            View v = this.getChildAt(1);
            if (v instanceof CheckBox) {
                CheckBox cb = (CheckBox) v;
                return cb.isChecked();
            }
        }
        return true;
    }

    public File getImage() {
        // Returns null when no image was loaded or the file has since disappeared.
        if (mImagePath != null) {
            File f = new File(mImagePath);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }
}
