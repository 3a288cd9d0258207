/* Stand-in for MPAndroidChart's Highlight: only the type of PieChart.highlightValues' argument. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
