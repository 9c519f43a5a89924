/*
 * Turns a measured speed in bits per second into a dial angle for a speed gauge. Each method picks
 * the band that contains the speed and adds that band's base angle to a linear extra from
 * getExtraRotation. Upload bands start at lower speeds than download bands. The singleton holds no
 * state.
 */
package com.cyravel.android.inpno.util;

/**
 * 网络速度工具类
 *
 */
public class NetSpeedUtil {

    // 缓存对象
    private static NetSpeedUtil mInstance = null;

    public static NetSpeedUtil getInstance() {
        if(mInstance == null) {
            mInstance = new NetSpeedUtil();
        }
        return mInstance;
    }

    /**
     * 获取下载旋转角
     * @param bitesPerSec
     * @return
     */
    public float getDownloadRotation(long bitesPerSec) {
        float rotation = 0;
        // Example: 100000 falls in this band. The extra is 2*100000/(128*1000/8) = 200000/16000 =
        // 12.5, which long division truncates to 12.
        if(bitesPerSec <= 256000) {
            rotation = 0 + getExtraRotation(bitesPerSec, 0, 128);
        } else if(bitesPerSec <= 512000) {
            // Example: 384000 gives 40 + 2*(384000-256000)/32000 = 40 + 8 = 48.
            rotation = 40 + getExtraRotation(bitesPerSec, 256, 256);
        } else if(bitesPerSec <= 1024000) {
            rotation = 60 + getExtraRotation(bitesPerSec, 512, 512);
        } else if(bitesPerSec <= 2048000) {
            rotation = 80 + getExtraRotation(bitesPerSec, 1024, 1024);
        } else if(bitesPerSec <= 5120000) {
            rotation = 100 + getExtraRotation(bitesPerSec, 2048, 3072);
        } else if(bitesPerSec <= 10240000) {
            rotation = 120 + getExtraRotation(bitesPerSec, 5120, 5120);
        } else if(bitesPerSec <= 30720000) {
            rotation = 140 + getExtraRotation(bitesPerSec, 10240, 20480);
        } else if(bitesPerSec <= 51200000) {
            rotation = 160 + getExtraRotation(bitesPerSec, 30720, 20480);
        } else if(bitesPerSec <= 102400000) {
            rotation = 180 + getExtraRotation(bitesPerSec, 51200, 51200);
        } else if(bitesPerSec <= 307200000) {
            rotation = 200 + getExtraRotation(bitesPerSec, 102400, 204800);
        } else {
            // This band has no upper bound, so the angle keeps growing. For example, 400000000
            // gives 220 + 185600000/25600000 = 220 + 7 = 227.
            rotation = 220 + getExtraRotation(bitesPerSec, 307200, 204800);
        }
        return rotation;
    }

    /**
     * 获取上传旋转角
     * @param bitesPerSec
     * @return
     */
    public float getUploadRotation(long bitesPerSec) {
        float rotation = 0;
        if(bitesPerSec <= 64000) {
            rotation = 0 + getExtraRotation(bitesPerSec, 0, 32);
        } else if(bitesPerSec <= 128000) {
            // Example: 96000 gives 40 + 2*(96000-64000)/(64*1000/8) = 40 + 64000/8000 = 48.
            rotation = 40 + getExtraRotation(bitesPerSec, 64, 64);
        } else if(bitesPerSec <= 256000) {
            rotation = 60 + getExtraRotation(bitesPerSec, 128, 128);
        } else if(bitesPerSec <= 512000) {
            rotation = 80 + getExtraRotation(bitesPerSec, 256, 256);
        } else if(bitesPerSec <= 1024000) {
            rotation = 100 + getExtraRotation(bitesPerSec, 512, 512);
        } else if(bitesPerSec <= 2048000) {
            rotation = 120 + getExtraRotation(bitesPerSec, 1024, 1024);
        } else if(bitesPerSec <= 5120000) {
            rotation = 140 + getExtraRotation(bitesPerSec, 2048, 3072);
        } else if(bitesPerSec <= 10240000) {
            rotation = 160 + getExtraRotation(bitesPerSec, 5120, 5120);
        } else if(bitesPerSec <= 20480000) {
            rotation = 180 + getExtraRotation(bitesPerSec, 10240, 10240);
        } else if(bitesPerSec <= 40960000) {
            rotation = 200 + getExtraRotation(bitesPerSec, 20480, 20480);
        } else {
            rotation = 220 + getExtraRotation(bitesPerSec, 40960, 61440);
        }
        return rotation;
    }

    /**
     * 获取额外角度
     * @param sourceSpeed
     * @param min
     * @param max
     * @return
     */
    private float getExtraRotation(long sourceSpeed, long min, long max) {
        // min and max are in thousands of bits per second, scaled by 1000 here. All the arithmetic
        // is on longs, so the fraction is truncated before it becomes a float. A speed below
        // min*1000 gives a negative extra.
        return 2 * (sourceSpeed - (min * 1000)) / (max * 1000 / 8);
    }
}
