// Stands in for MPAndroidChart's Description: keeps the enabled flag.
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
