/*
 * One order as received from the server, with every field, even the price, the day count and the
 * timestamps, kept as a string. Only getters are offered, and because the class is Serializable a
 * whole order can be put into an Intent or Bundle.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * A VIP order as the server returns it.
 */
public class OrderBean implements Serializable {

    private String id;
    private String goodsId;
    private String goodsName;
    private String days;
    private String totalPrice;
    private String phone;
    private String status;
    private String payUrl;
    private String twoCode;
    private String createTime;
    private String updateTime;

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getDays() {
        return days;
    }

    /**
     * This is text as received, so parse it before doing arithmetic.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getTwoCode() {
        return twoCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
