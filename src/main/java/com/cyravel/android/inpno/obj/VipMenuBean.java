/*
 * Holds one VIP purchase option as plain data: identity and status strings, a discount flag, rate
 * and date, and, for each of four periods (month, season, half year, year), a count, a total price
 * and a unit price. Every member is a field with a getter and setter that store and return the
 * value unchanged, so no price is ever derived, rounded or checked against another here.
 * Implementing Serializable lets a whole instance be passed as a single Intent or Bundle extra.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * Numeric fields start at 0 and object fields at null until set, so a menu read before it is
 * filled reports zero prices rather than failing.
 */
public class VipMenuBean implements Serializable{
    private String id;
    private String goodsName;
    private String goodsType;
    private String status;
    /**
     * Only the flag is stored; no getter here consults it, so whether discount and discountDate
     * apply is decided by callers.
     */
    private boolean discountStatus;
    /**
     * Timestamps are kept as raw strings; no format is parsed or validated, so any text passes
     * through.
     */
    private String createTime;
    private String updateTime;
    //月度数量
    private int monthDays;
    //季度数量
    private int seasonDays;
    //半年度数量
    private int halfDays;
    //年度数量
    private int yearDays;
    //月度总价格
    private double allMonthPrice;
    //季度总价格
    private double allSeasonPrice;
    //半年度总价格
    private double allHalfPrice;
    //年度总价格
    private double allYearPrice;
    //月度单价
    private double oneMonthPrice;
    //季度单价
    private double oneSeasonPrice;
    //半年度单价
    private double oneHalfPrice;
    //年度单价
    private double oneYearPrice;
    /**
     * Free-form text like the timestamps; nothing compares it with createTime or the current date.
     */
    private String discountDate;
    /**
     * Not applied to any price field: setting it leaves allMonthPrice and the others as they were,
     * so callers compute any discounted figure themselves.
     */
    private double discount;

    public String getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(String discountDate) {
        this.discountDate = discountDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDiscountStatus() {
        return discountStatus;
    }

    public void setDiscountStatus(boolean discountStatus) {
        this.discountStatus = discountStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(int monthDays) {
        this.monthDays = monthDays;
    }

    public int getSeasonDays() {
        return seasonDays;
    }

    public void setSeasonDays(int seasonDays) {
        this.seasonDays = seasonDays;
    }

    public int getHalfDays() {
        return halfDays;
    }

    public void setHalfDays(int halfDays) {
        this.halfDays = halfDays;
    }

    public int getYearDays() {
        return yearDays;
    }

    public void setYearDays(int yearDays) {
        this.yearDays = yearDays;
    }

    public double getAllMonthPrice() {
        return allMonthPrice;
    }

    public void setAllMonthPrice(double allMonthPrice) {
        this.allMonthPrice = allMonthPrice;
    }

    public double getAllSeasonPrice() {
        return allSeasonPrice;
    }

    public void setAllSeasonPrice(double allSeasonPrice) {
        this.allSeasonPrice = allSeasonPrice;
    }

    public double getAllHalfPrice() {
        return allHalfPrice;
    }

    public void setAllHalfPrice(double allHalfPrice) {
        this.allHalfPrice = allHalfPrice;
    }

    public double getAllYearPrice() {
        return allYearPrice;
    }

    public void setAllYearPrice(double allYearPrice) {
        this.allYearPrice = allYearPrice;
    }

    /**
     * Unit and total prices are independent fields: setting allMonthPrice to 30.0 does not change
     * oneMonthPrice, so callers keep the two consistent.
     */
    public double getOneMonthPrice() {
        return oneMonthPrice;
    }

    public void setOneMonthPrice(double oneMonthPrice) {
        this.oneMonthPrice = oneMonthPrice;
    }

    public double getOneSeasonPrice() {
        return oneSeasonPrice;
    }

    public void setOneSeasonPrice(double oneSeasonPrice) {
        this.oneSeasonPrice = oneSeasonPrice;
    }

    public double getOneHalfPrice() {
        return oneHalfPrice;
    }

    public void setOneHalfPrice(double oneHalfPrice) {
        this.oneHalfPrice = oneHalfPrice;
    }

    public double getOneYearPrice() {
        return oneYearPrice;
    }

    public void setOneYearPrice(double oneYearPrice) {
        this.oneYearPrice = oneYearPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
