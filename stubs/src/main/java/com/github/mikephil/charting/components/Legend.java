/* Stand-in for MPAndroidChart's Legend: takes the settings the app makes; the stand-in chart draws none. */
package com.github.mikephil.charting.components;

/**
 * Each enum holds one constant, unlike MPAndroidChart's, and every setter ignores its argument.
 */
public class Legend {

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendOrientation {
        VERTICAL
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    public void setEnabled(boolean enabled) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDirection(LegendDirection value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setTextSize(float size) {
    }
}
