/*
 * A holder for one band, keyed by a String name, with two parallel sets of values: freq_up_*,
 * freq_down_* and pt_* make up the first set, and the same names ending in 2 make up the second.
 * The accessors copy values in and out with no checks and no link between the two sets. A caller
 * can tell that the second set is unused only by its values, since the floats and ints stay 0
 * until set. Like BandBean, toString yields the band identifier alone.
 */
package com.cyravel.android.inpno.model;

public class BandGsm {
    /**
     * Held as a String rather than the int that BandBean and BandNrBean use, so it can hold any
     * text label.
     */
    private String band;

    private float freq_up_low;
    private float freq_up_high;

    private float freq_down_low;
    private float freq_down_high;

    private int pt_low;
    private int pt_high;

    /**
     * The second set repeats the layout of the first. None of the code here requires it to be
     * filled in, and if it is left unset it reads as 0.
     */
    private float freq_up_low2;
    private float freq_up_high2;
    private float freq_down_low2;
    private float freq_down_high2;
    private int pt_low2;
    private int pt_high2;


    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public float getFreq_up_low() {
        return freq_up_low;
    }

    public void setFreq_up_low(float freq_up_low) {
        this.freq_up_low = freq_up_low;
    }

    public float getFreq_up_high() {
        return freq_up_high;
    }

    public void setFreq_up_high(float freq_up_high) {
        this.freq_up_high = freq_up_high;
    }

    public float getFreq_down_low() {
        return freq_down_low;
    }

    public void setFreq_down_low(float freq_down_low) {
        this.freq_down_low = freq_down_low;
    }

    public float getFreq_down_high() {
        return freq_down_high;
    }

    public void setFreq_down_high(float freq_down_high) {
        this.freq_down_high = freq_down_high;
    }

    public int getPt_low() {
        return pt_low;
    }

    public void setPt_low(int pt_low) {
        this.pt_low = pt_low;
    }

    public int getPt_high() {
        return pt_high;
    }

    public void setPt_high(int pt_high) {
        this.pt_high = pt_high;
    }

    public float getFreq_up_low2() {
        return freq_up_low2;
    }

    public void setFreq_up_low2(float freq_up_low2) {
        this.freq_up_low2 = freq_up_low2;
    }

    public float getFreq_up_high2() {
        return freq_up_high2;
    }

    public void setFreq_up_high2(float freq_up_high2) {
        this.freq_up_high2 = freq_up_high2;
    }

    public float getFreq_down_low2() {
        return freq_down_low2;
    }

    public void setFreq_down_low2(float freq_down_low2) {
        this.freq_down_low2 = freq_down_low2;
    }

    public float getFreq_down_high2() {
        return freq_down_high2;
    }

    public void setFreq_down_high2(float freq_down_high2) {
        this.freq_down_high2 = freq_down_high2;
    }

    public int getPt_low2() {
        return pt_low2;
    }

    public void setPt_low2(int pt_low2) {
        this.pt_low2 = pt_low2;
    }

    public int getPt_high2() {
        return pt_high2;
    }

    public void setPt_high2(int pt_high2) {
        this.pt_high2 = pt_high2;
    }

    /**
     * Returns the band field directly rather than concatenating it, so an unset band gives a null
     * reference, not the text "null".
     */
    @Override
    public String toString() {
        return band;
    }
}
