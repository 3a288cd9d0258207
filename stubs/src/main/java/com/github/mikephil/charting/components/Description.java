/* Stand-in for MPAndroidChart's Description (the chart's caption): the stand-in chart draws none. */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
