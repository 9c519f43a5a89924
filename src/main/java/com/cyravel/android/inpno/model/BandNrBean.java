/*
 * Holds one band number with its f_dl_* and f_ul_* float ranges and a duplex_mode string, the same
 * fields as BandBean without the n_offs_* offsets. There is no toString override, so printing an
 * instance falls back to Object's class-name-and-hash form rather than the band number.
 */
package com.cyravel.android.inpno.model;

public class BandNrBean {
    private int band;
    private float f_dl_low;
    private float f_dl_high;
    private String duplex_mode;
    private float f_ul_low;
    private float f_ul_high;

    public int getBand() {
        return band;
    }

    public void setBand(int band) {
        this.band = band;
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

    public String getDuplex_mode() {
        return duplex_mode;
    }

    public void setDuplex_mode(String duplex_mode) {
        this.duplex_mode = duplex_mode;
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
}
