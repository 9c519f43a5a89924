package com.cyravel.android.inpno.obj;

/**
 * A neighbour cell as written, in JSON, to the "neighbors" column of a log.
 */
public class NeighboursBean {

    private String netType;
    private int pci;
    private int rsrp;
    private String ci;
    private String rx;

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }
}
