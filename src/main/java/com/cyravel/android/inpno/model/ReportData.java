/*
 * A serializable bundle of values for one named report. It has per-metric long arrays, a LotusData
 * per metric for the same metric names, a SysColorRangeInfo, a totalTime and a name. The
 * nr-prefixed arrays and summaries are kept apart from the others. Each setter stores the
 * reference it is given and each getter returns that same reference, so changes to an array after
 * it is set show through this object. Java serialization of an instance also writes every non-null
 * field it references.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;

public class ReportData implements Serializable {
    /**
     * The raw series: one long array per metric, null until set. Nothing here requires the arrays
     * to share a length.
     */
    private long[] dls;
    private long[] uls;
    private long[] rsrps;
    private long[] sinrs;
    private long[] rssis;
    private long[] rsrqs;

    /**
     * The nr-prefixed series are stored apart from the six arrays above and set through their own
     * accessors.
     */
    private long[] nrRsrps;
    private long[] nrRsrqs;
    private long[] nrSinrs;

    /**
     * One max/min/avr summary for each array above, matched by name. None of the code here
     * computes them from the arrays, so a caller must keep each summary consistent with its array.
     */
    private LotusData lotusDl;
    private LotusData lotusUl;
    private LotusData lotusRsrp;
    private LotusData lotusSinr;
    private LotusData lotusRssi;
    private LotusData lotusRsrq;

    private LotusData lotusNrRsrp;
    private LotusData lotusNrRsrq;
    private LotusData lotusNrSinr;

    private SysColorRangeInfo rangeInfo;

    /**
     * A plain long with no unit fixed by this class, and 0 until set.
     */
    private long totalTime;

    private String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long[] getDls() {
        return dls;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later writes by the caller change
     * what getDls returns. The other array setters behave the same way.
     */
    public void setDls(long[] dls) {
        this.dls = dls;
    }

    public long[] getUls() {
        return uls;
    }

    public void setUls(long[] uls) {
        this.uls = uls;
    }

    public long[] getRsrps() {
        return rsrps;
    }

    public void setRsrps(long[] rsrps) {
        this.rsrps = rsrps;
    }

    public long[] getSinrs() {
        return sinrs;
    }

    public void setSinrs(long[] sinrs) {
        this.sinrs = sinrs;
    }

    public long[] getRsrqs() {
        return rsrqs;
    }

    public void setRsrqs(long[] rsrqs) {
        this.rsrqs = rsrqs;
    }

    public long[] getNrRsrps() {
        return nrRsrps;
    }

    public void setNrRsrps(long[] nrRsrps) {
        this.nrRsrps = nrRsrps;
    }

    public long[] getNrRsrqs() {
        return nrRsrqs;
    }

    public void setNrRsrqs(long[] nrRsrqs) {
        this.nrRsrqs = nrRsrqs;
    }

    public long[] getNrSinrs() {
        return nrSinrs;
    }

    public void setNrSinrs(long[] nrSinrs) {
        this.nrSinrs = nrSinrs;
    }

    public LotusData getLotusNrRsrp() {
        return lotusNrRsrp;
    }

    public void setLotusNrRsrp(LotusData lotusNrRsrp) {
        this.lotusNrRsrp = lotusNrRsrp;
    }

    public LotusData getLotusNrRsrq() {
        return lotusNrRsrq;
    }

    public void setLotusNrRsrq(LotusData lotusNrRsrq) {
        this.lotusNrRsrq = lotusNrRsrq;
    }

    public LotusData getLotusNrSinr() {
        return lotusNrSinr;
    }

    public void setLotusNrSinr(LotusData lotusNrSinr) {
        this.lotusNrSinr = lotusNrSinr;
    }

    public long[] getRssis() {
        return rssis;
    }

    public void setRssis(long[] rssis) {
        this.rssis = rssis;
    }

    public LotusData getLotusRssi() {
        return lotusRssi;
    }

    public void setLotusRssi(LotusData lotusRssi) {
        this.lotusRssi = lotusRssi;
    }

    public SysColorRangeInfo getRangeInfo() {
        return rangeInfo;
    }

    public void setRangeInfo(SysColorRangeInfo rangeInfo) {
        this.rangeInfo = rangeInfo;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public LotusData getLotusUl() {
        return lotusUl;
    }

    public void setLotusUl(LotusData lotusUl) {
        this.lotusUl = lotusUl;
    }

    public LotusData getLotusDl() {
        return lotusDl;
    }

    public void setLotusDl(LotusData lotusDl) {
        this.lotusDl = lotusDl;
    }

    public LotusData getLotusRsrp() {
        return lotusRsrp;
    }

    public void setLotusRsrp(LotusData lotusRsrp) {
        this.lotusRsrp = lotusRsrp;
    }

    public LotusData getLotusRsrq() {
        return lotusRsrq;
    }

    public void setLotusRsrq(LotusData lotusRsrq) {
        this.lotusRsrq = lotusRsrq;
    }

    public LotusData getLotusSinr() {
        return lotusSinr;
    }

    public void setLotusSinr(LotusData lotusSinr) {
        this.lotusSinr = lotusSinr;
    }
}
