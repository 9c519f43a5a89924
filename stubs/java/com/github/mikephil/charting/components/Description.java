// Stands in for MPAndroidChart's Description: the charts draw no description, so it keeps nothing.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
