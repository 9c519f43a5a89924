package com.cyravel.android.inpno.obj;

/**
 * Upload state of one indoor log file: the same columns, key (fileName) and equality as
 * WifiFileStateBean, kept in a table of its own.
 */
public class IndoorFileStateBean extends WifiFileStateBean {

    public IndoorFileStateBean() {
    }
}
