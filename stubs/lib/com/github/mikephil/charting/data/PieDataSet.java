/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): PieDataSet, the
 * slices of a pie with their colours (slice i takes colour i, repeating when there are fewer).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<PieEntry>();
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor(int index) {
        if (mColors == null || mColors.isEmpty()) {
            return 0xFF8CEAFF;
        }
        return mColors.get(index % mColors.size());
    }
}
