package com.cyravel.android.inpno.obj;

/**
 * A VIP tier: type month|season|half|year, its price and the daysType sent with an order ("1".."4").
 */
public class MenuItemBean {

    private String type;
    private double count;
    private String daysType;

    public MenuItemBean(String type, double count, String daysType) {
        this.type = type;
        this.count = count;
        this.daysType = daysType;
    }

    public String getType() {
        return type;
    }

    public double getCount() {
        return count;
    }

    public String getDaysType() {
        return daysType;
    }
}
