/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): Description, the
 * chart's caption. The pie stand-in draws no caption; only the switch the app sets is kept.
 */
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
