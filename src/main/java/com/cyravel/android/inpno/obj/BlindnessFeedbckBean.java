/*
 * Realm-stored complaint draft whose fields are set one at a time. A draft is found and replaced
 * by its createTime key, and it is also Serializable so it can be passed between screens.
 */
package com.cyravel.android.inpno.obj;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Draft of a blind-spot complaint, kept until it is sent; createTime is its key.
 */
public class BlindnessFeedbckBean extends RealmObject implements Serializable {

    private int queType;
    /**
     * With Realm, copyToRealm throws on a second object with the same key, while
     * copyToRealmOrUpdate overwrites the stored one.
     */
    @PrimaryKey
    private long createTime;
    /**
     * Coordinates default to 0.0 until set, so an unset position reads as 0,0 rather than as
     * missing.
     */
    private double lon;
    private double lat;
    private String desc;
    private String phone;
    private String address;
    private String queValue;
    /**
     * Free text kept apart from the numeric createTime key; nothing ties the two together.
     */
    private String selectTime;

    /**
     * Realm builds objects through this no-argument constructor, so it has to remain when other
     * constructors are added.
     */
    public BlindnessFeedbckBean() {
    }

    public int getQueType() {
        return queType;
    }

    public void setQueType(int queType) {
        this.queType = queType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQueValue() {
        return queValue;
    }

    public void setQueValue(String queValue) {
        this.queValue = queValue;
    }

    public String getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
    }
}
