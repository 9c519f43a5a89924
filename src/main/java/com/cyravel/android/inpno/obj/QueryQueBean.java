package com.cyravel.android.inpno.obj;

/**
 * A blind-spot question type; the spinner shows its value.
 */
public class QueryQueBean {

    private int queType;
    private String value;

    public int getQueType() {
        return queType;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
