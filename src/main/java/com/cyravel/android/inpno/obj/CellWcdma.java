/*
 * Text-only holder for a WCDMA cell, used for the serving cell and for neighbour-list entries;
 * setters store without checks.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * A WCDMA cell; every value is text and "" means not available.
 */
public class CellWcdma implements Serializable {

    /**
     * Text here, while CellLte keeps ci as an int with a MAX_VALUE sentinel, so comparing ids
     * across the two types needs conversion and a check of both missing forms.
     */
    private String ci = "";
    private String lac = "";
    private String psc = "";
    private String uarfcn = "";
    private String rx = "";

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getUarfcn() {
        return uarfcn;
    }

    public void setUarfcn(String uarfcn) {
        this.uarfcn = uarfcn;
    }

    public String getRx() {
        return rx;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }
}
