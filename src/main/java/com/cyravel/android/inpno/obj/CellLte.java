/*
 * LTE neighbour cell: the cell id is an int with a sentinel, and the rest is text.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * An LTE neighbour cell; ci is Integer.MAX_VALUE and the text values are "" when not available.
 */
public class CellLte implements Serializable {

    /**
     * Integer.MAX_VALUE is used instead of 0 so that a real cell id of 0 stays distinct; tests for
     * a missing id must compare with Integer.MAX_VALUE.
     */
    private int ci = Integer.MAX_VALUE;
    private String tac = "";
    private String pci = "";
    private String rsrp = "";

    public int getCi() {
        return ci;
    }

    public void setCi(int ci) {
        this.ci = ci;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getPci() {
        return pci;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public String getRsrp() {
        return rsrp;
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }
}
