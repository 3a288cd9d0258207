/* Stand-in for MPAndroidChart's PieDataSet: the slices and their colours; slice styling is not used. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> values;
    private final List<Integer> colors = new ArrayList<>();

    /**
     * Drops the label, which MPAndroidChart's PieDataSet keeps as the set's label.
     */
    public PieDataSet(List<PieEntry> yVals, String label) {
        values = yVals;
    }

    public List<PieEntry> getValues() {
        return values;
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setSliceSpace(float spaceDp) {
    }

    public void setSelectionShift(float shift) {
    }
}
