package com.cyravel.android.inpno.obj;

/**
 * A captcha: its key and the image as a data URL.
 */
public class VerifyBean {

    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
