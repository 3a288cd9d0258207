/* Stand-in for MPAndroidChart's Easing: the curve named in PieChart.animateX; the stand-in does not animate. */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
