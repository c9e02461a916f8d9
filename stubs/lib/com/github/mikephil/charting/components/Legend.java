/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): Legend. The pie
 * stand-in draws no legend; only the switch the app sets is kept.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
