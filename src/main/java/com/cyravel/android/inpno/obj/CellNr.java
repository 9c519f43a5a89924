/*
 * Text-only holder for an NR cell, kept as CellGeneralInfo's serving NR cell. Accessor names keep
 * the m prefix, as in getmPci.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * An NR cell; every value is text and "" means not available.
 */
public class CellNr implements Serializable {

    /**
     * Gson takes keys from field names, so the JSON carries mPci, mTac and so on, prefix included.
     */
    private String mPci = "";
    private String mTac = "";
    private String mNrArfcn = "";
    private String mSsRsrp = "";
    private String mSsRsrq = "";
    private String mSsSinr = "";
    /**
     * Kept per cell and separate from the similar values on CellGeneralInfo; setting one does not
     * update the other.
     */
    private String freq = "";
    private String band = "";
    /**
     * Snake case, unlike the other fields, so its JSON key is duplex_mode.
     */
    private String duplex_mode = "";
    private String mNci = "";

    public String getmPci() {
        return mPci;
    }

    public void setmPci(String mPci) {
        this.mPci = mPci;
    }

    public String getmTac() {
        return mTac;
    }

    public void setmTac(String mTac) {
        this.mTac = mTac;
    }

    public String getmNrArfcn() {
        return mNrArfcn;
    }

    public void setmNrArfcn(String mNrArfcn) {
        this.mNrArfcn = mNrArfcn;
    }

    public String getmSsRsrp() {
        return mSsRsrp;
    }

    public void setmSsRsrp(String mSsRsrp) {
        this.mSsRsrp = mSsRsrp;
    }

    public String getmSsRsrq() {
        return mSsRsrq;
    }

    public void setmSsRsrq(String mSsRsrq) {
        this.mSsRsrq = mSsRsrq;
    }

    public String getmSsSinr() {
        return mSsSinr;
    }

    public void setmSsSinr(String mSsSinr) {
        this.mSsSinr = mSsSinr;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getDuplex_mode() {
        return duplex_mode;
    }

    public void setDuplex_mode(String duplex_mode) {
        this.duplex_mode = duplex_mode;
    }

    /**
     * No getter reads mNci here; the value is carried along by serialization, such as the Gson
     * copy in CellGeneralInfo.clone.
     */
    public void setmNci(String mNci) {
        this.mNci = mNci;
    }
}
