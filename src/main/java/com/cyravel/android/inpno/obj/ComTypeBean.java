package com.cyravel.android.inpno.obj;

import com.cyravel.android.inpno.view.spinner.KeyValueBean;

import java.util.List;

/**
 * Feedback modules from the server: app holds {key, value} pairs, the key being the queType.
 */
public class ComTypeBean {

    private List<KeyValueBean> app;

    public List<KeyValueBean> getApp() {
        return app;
    }
}
