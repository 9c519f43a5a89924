/*
 * Text-only holder for a CDMA cell, used both as a serving cell and as an entry in a neighbour
 * list of CellGeneralInfo. Setters store without checks.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * A CDMA cell; every value is text and "" means not available.
 */
public class CellCdma implements Serializable {

    /**
     * The class has a default constructor, so Gson runs these initializers. A field left out of
     * the JSON therefore comes back as "". Because Gson skips null fields by default, a value set
     * to null also returns as "" after CellGeneralInfo.clone.
     */
    private String cid = "";
    private String sid = "";
    private String nid = "";
    private String snr = "";
    /**
     * Values come in 2g and 3g pairs, each with its own rx and ecio, so a reading can fill one
     * pair and leave the other as "".
     */
    private String rx2g = "";
    private String ecio2g = "";
    private String rx3g = "";
    private String ecio3g = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getSnr() {
        return snr;
    }

    public void setSnr(String snr) {
        this.snr = snr;
    }

    public String getRx2g() {
        return rx2g;
    }

    public void setRx2g(String rx2g) {
        this.rx2g = rx2g;
    }

    public String getEcio2g() {
        return ecio2g;
    }

    public void setEcio2g(String ecio2g) {
        this.ecio2g = ecio2g;
    }

    public String getRx3g() {
        return rx3g;
    }

    public void setRx3g(String rx3g) {
        this.rx3g = rx3g;
    }

    public String getEcio3g() {
        return ecio3g;
    }

    public void setEcio3g(String ecio3g) {
        this.ecio3g = ecio3g;
    }
}
