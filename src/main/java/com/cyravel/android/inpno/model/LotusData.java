/*
 * An immutable, serializable group of three floats. They are set once in the constructor and have
 * no setters.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;

public class LotusData implements Serializable {
    private float max;
    private float min;
    private float avr;

    /**
     * Takes the values in max, min, avr order and stores them as given, with no check that min ≤
     * avr ≤ max.
     */
    public LotusData(float max, float min, float avr) {
        this.max = max;
        this.min = min;
        this.avr = avr;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getAvr() {
        return avr;
    }
}
