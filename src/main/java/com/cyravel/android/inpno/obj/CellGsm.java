/*
 * Text-only holder for a GSM cell, used for the serving cell and for neighbour-list entries;
 * setters store without checks.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * A GSM cell; every value is text and "" means not available.
 */
public class CellGsm implements Serializable {

    private String lac = "";
    private String cellId = "";
    private String arfcn = "";
    private String bsic = "";
    /**
     * Check for "" before turning this into a number, since "" marks a missing value.
     */
    private String rx = "";

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getArfcn() {
        return arfcn;
    }

    public void setArfcn(String arfcn) {
        this.arfcn = arfcn;
    }

    public String getBsic() {
        return bsic;
    }

    public void setBsic(String bsic) {
        this.bsic = bsic;
    }

    public String getRx() {
        return rx;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }
}
