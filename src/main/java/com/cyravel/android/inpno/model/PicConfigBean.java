/*
 * A Realm-persisted record that links a csvName to a picPath, time and size, all stored as
 * Strings. csvName is the primary key, and equality follows it alone.
 */
package com.cyravel.android.inpno.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class PicConfigBean extends RealmObject implements Serializable {
    /**
     * As the primary key, csvName identifies the stored row, so saving a second bean with the same
     * csvName refers to that existing row.
     */
    @PrimaryKey
    private String csvName;
    private String picPath;
    private String time;
    private String size;

    public PicConfigBean(String csvName, String picPath, String time, String size) {
        this.csvName = csvName;
        this.picPath = picPath;
        this.time = time;
        this.size = size;
    }

    /**
     * Realm needs a no-argument constructor to build instances when it reads stored objects.
     */
    public PicConfigBean() {

    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCsvName() {
        return csvName;
    }

    public void setCsvName(String csvName) {
        this.csvName = csvName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Compares csvName only, so ("a.csv", "p1") equals ("a.csv", "p2"). Two beans whose csvName is
     * null also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PicConfigBean that = (PicConfigBean) o;

        return csvName != null ? csvName.equals(that.csvName) : that.csvName == null;

    }

    /**
     * Hashes only csvName so that equal beans get equal hashes, and a null csvName hashes to 0.
     */
    @Override
    public int hashCode() {
        return csvName != null ? csvName.hashCode() : 0;
    }
}
