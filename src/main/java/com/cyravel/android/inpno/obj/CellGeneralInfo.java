/*
 * Gathers one measurement: serving-cell numbers as ints, frequency and band as text, one object
 * per technology for the serving cell, neighbour lists per technology, Wi-Fi data and throughput.
 * mainCell tells which serving object applies, but nothing here enforces that the matching one is
 * set. clone copies the whole tree by a Gson round trip, and Java serialization carries the same
 * fields except the transient one.
 */
package com.cyravel.android.inpno.obj;

import android.telephony.CellInfoLte;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Serving-cell values and neighbour lists of one reading; mainCell names the serving type
 * ("CellInfoLte", "CellInfoCdma", "CellInfoWcdma", "CellInfoGsm" or "CellInfoNr").
 */
public class CellGeneralInfo implements Serializable, Cloneable {

    /**
     * mainCell and time start as "" and the setters accept any text, including names outside the
     * documented set.
     */
    private String mainCell = "";
    private String time = "";
    /**
     * Plain ints with no constants here; 0 until set.
     */
    private int type;
    private int getInfoType;
    private int tac;
    private int pci;
    private int cid;
    /**
     * eNB, cellId and cid are set independently; nothing here derives one from another or keeps
     * them consistent.
     */
    private int eNB;
    private int cellId;
    private int rsrp;
    private int rsrq;
    /**
     * A float, unlike the other levels, so fractional values are kept. A NaN or infinite value
     * makes clone throw, since Gson rejects those numbers by default.
     */
    private float sinr;
    private int cqi;
    /**
     * asulevel and psc have setters but no getters; they still travel through clone and Java
     * serialization.
     */
    private int asulevel;
    private int psc;
    /**
     * Gson uses field names as JSON keys by default, so renaming any field here changes the JSON
     * this class produces.
     */
    private String EARFCN = "";
    private String freq = "";
    private String cellBand = "";
    private String duplexMode = "";
    /**
     * Stored as given; no unit is fixed here.
     */
    private long rxSpeed;
    private long txSpeed;
    /**
     * Text forms of the neighbours kept next to the typed lists; neighboursAllCell has only a
     * setter.
     */
    private String neighbors = "";
    private String neighboursAllCell = "";
    private CellGsm cellInfoGsm;
    private CellCdma cellInfoCdma;
    private CellWcdma cellInfoWcdma;
    private CellNr cellInfoNr;
    private WifiCellInfo wifiCellInfo;
    /**
     * The lists start null, not empty, so readers must check for null before iterating. clone
     * keeps a null list null, because the field has no initializer.
     */
    private List<CellLte> lteList;
    private List<CellGsm> gsmList;
    private List<CellWcdma> wcdmaList;
    private List<CellCdma> cdmaList;
    // Platform object: neither Gson nor serialization carries it, and nothing reads it back.
    private transient CellInfoLte cellInfoLte;

    public String getMainCell() {
        return mainCell;
    }

    public void setMainCell(String mainCell) {
        this.mainCell = mainCell;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGetInfoType() {
        return getInfoType;
    }

    public void setGetInfoType(int getInfoType) {
        this.getInfoType = getInfoType;
    }

    public int getTac() {
        return tac;
    }

    public void setTac(int tac) {
        this.tac = tac;
    }

    public int getPci() {
        return pci;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int geteNB() {
        return eNB;
    }

    public void seteNB(int eNB) {
        this.eNB = eNB;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public int getRsrp() {
        return rsrp;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public int getRsrq() {
        return rsrq;
    }

    public void setRsrq(int rsrq) {
        this.rsrq = rsrq;
    }

    public float getSinr() {
        return sinr;
    }

    public void setSinr(float sinr) {
        this.sinr = sinr;
    }

    public int getCqi() {
        return cqi;
    }

    public void setCqi(int cqi) {
        this.cqi = cqi;
    }

    public void setAsulevel(int asulevel) {
        this.asulevel = asulevel;
    }

    public void setPsc(int psc) {
        this.psc = psc;
    }

    public String getEARFCN() {
        return EARFCN;
    }

    public void setEARFCN(String EARFCN) {
        this.EARFCN = EARFCN;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getCellBand() {
        return cellBand;
    }

    public void setCellBand(String cellBand) {
        this.cellBand = cellBand;
    }

    public String getDuplexMode() {
        return duplexMode;
    }

    public void setDuplexMode(String duplexMode) {
        this.duplexMode = duplexMode;
    }

    public long getRxSpeed() {
        return rxSpeed;
    }

    public void setRxSpeed(long rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public long getTxSpeed() {
        return txSpeed;
    }

    public void setTxSpeed(long txSpeed) {
        this.txSpeed = txSpeed;
    }

    public String getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(String neighbors) {
        this.neighbors = neighbors;
    }

    public void setNeighboursAllCell(String neighboursAllCell) {
        this.neighboursAllCell = neighboursAllCell;
    }

    public CellGsm getCellInfoGsm() {
        return cellInfoGsm;
    }

    public void setCellInfoGsm(CellGsm cellInfoGsm) {
        this.cellInfoGsm = cellInfoGsm;
    }

    public CellCdma getCellInfoCdma() {
        return cellInfoCdma;
    }

    public void setCellInfoCdma(CellCdma cellInfoCdma) {
        this.cellInfoCdma = cellInfoCdma;
    }

    public CellWcdma getCellInfoWcdma() {
        return cellInfoWcdma;
    }

    public void setCellInfoWcdma(CellWcdma cellInfoWcdma) {
        this.cellInfoWcdma = cellInfoWcdma;
    }

    public CellNr getCellInfoNr() {
        return cellInfoNr;
    }

    public void setCellInfoNr(CellNr cellInfoNr) {
        this.cellInfoNr = cellInfoNr;
    }

    public WifiCellInfo getWifiCellInfo() {
        return wifiCellInfo;
    }

    public void setWifiCellInfo(WifiCellInfo wifiCellInfo) {
        this.wifiCellInfo = wifiCellInfo;
    }

    public List<CellLte> getLteList() {
        return lteList;
    }

    public void setLteList(List<CellLte> lteList) {
        this.lteList = lteList;
    }

    public List<CellGsm> getGsmList() {
        return gsmList;
    }

    public void setGsmList(List<CellGsm> gsmList) {
        this.gsmList = gsmList;
    }

    public List<CellWcdma> getWcdmaList() {
        return wcdmaList;
    }

    public void setWcdmaList(List<CellWcdma> wcdmaList) {
        this.wcdmaList = wcdmaList;
    }

    public List<CellCdma> getCdmaList() {
        return cdmaList;
    }

    public void setCdmaList(List<CellCdma> cdmaList) {
        this.cdmaList = cdmaList;
    }

    /**
     * Stored only in the transient field with no getter, so the value is lost by both clone and
     * Java serialization.
     */
    public void setCellInfoLte(CellInfoLte cellInfoLte) {
        this.cellInfoLte = cellInfoLte;
    }

    /**
     * A deep copy: nested cells and lists are copied too (the platform CellInfoLte is left out).
     */
    @Override
    public Object clone() {
        // A fresh Gson is built on each call and the whole tree is written and parsed again.
        // super.clone is never called, so CloneNotSupportedException cannot arise. Example: after
        // setTime(null), the copy's time is "", because Gson omits the null and the no-argument
        // construction restores the initializer.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), CellGeneralInfo.class);
    }
}
