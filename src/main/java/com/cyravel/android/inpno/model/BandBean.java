/*
 * A plain data holder for one band number, its float low/high pairs (f_ul_*, f_dl_*), its int
 * offset pairs (n_offs_*) and a duplex_mode string. Each accessor reads or writes one field with
 * no checks, so nothing enforces that a low value sits below its high value. Until a setter runs,
 * the numbers read as 0 and duplex_mode is null.
 */
package com.cyravel.android.inpno.model;

public class BandBean {
    private int band;
    private float f_ul_low;
    private float f_ul_high;
    private int n_offs_ul;
    private int n_offs_ul_max;
    private float f_dl_low;
    private float f_dl_high;
    private int n_offs_dl;
    private int n_offs_dl_max;

    private String duplex_mode;

    public int getBand() {
        return band;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public float getF_ul_low() {
        return f_ul_low;
    }

    public void setF_ul_low(float f_ul_low) {
        this.f_ul_low = f_ul_low;
    }

    public float getF_ul_high() {
        return f_ul_high;
    }

    public void setF_ul_high(float f_ul_high) {
        this.f_ul_high = f_ul_high;
    }

    public int getN_offs_ul() {
        return n_offs_ul;
    }

    public void setN_offs_ul(int n_offs_ul) {
        this.n_offs_ul = n_offs_ul;
    }

    public int getN_offs_ul_max() {
        return n_offs_ul_max;
    }

    public void setN_offs_ul_max(int n_offs_ul_max) {
        this.n_offs_ul_max = n_offs_ul_max;
    }

    public float getF_dl_low() {
        return f_dl_low;
    }

    public void setF_dl_low(float f_dl_low) {
        this.f_dl_low = f_dl_low;
    }

    public float getF_dl_high() {
        return f_dl_high;
    }

    public void setF_dl_high(float f_dl_high) {
        this.f_dl_high = f_dl_high;
    }

    public int getN_offs_dl() {
        return n_offs_dl;
    }

    public void setN_offs_dl(int n_offs_dl) {
        this.n_offs_dl = n_offs_dl;
    }

    public int getN_offs_dl_max() {
        return n_offs_dl_max;
    }

    public void setN_offs_dl_max(int n_offs_dl_max) {
        this.n_offs_dl_max = n_offs_dl_max;
    }

    public String getDuplex_mode() {
        return duplex_mode;
    }

    public void setDuplex_mode(String duplex_mode) {
        this.duplex_mode = duplex_mode;
    }

    /**
     * Returns only the band number as text, for example "7" when band is 7. Every other field is
     * left out, so two beans that share a band number print the same.
     */
    @Override
    public String toString() {
        return band + "";
    }

}
