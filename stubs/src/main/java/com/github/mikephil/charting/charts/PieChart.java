/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry serves:
 * only the members the app calls. A plain View that keeps the data it is given; it draws no chart and
 * takes the styling calls without using them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Unlike MPAndroidChart's PieChart, which draws and animates the pie, legend and centre text, this
 * stub draws nothing: setData only stores the data, and notifyDataSetChanged, highlightValues,
 * animateX and every styling setter ignore their arguments.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** 数据变了：没有要重算的 */
    public void notifyDataSetChanged() {
    }

    public void highlightValues(Highlight[] highs) {
    }

    public void animateX(int durationMillisX, Easing.EasingOption easing) {
    }

    // 以下样式只接下，不画

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
    }

    public void setCenterText(CharSequence text) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setDrawSliceText(boolean enabled) {
    }
}
