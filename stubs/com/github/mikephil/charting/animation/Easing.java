// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use.
package com.github.mikephil.charting.animation;

public class Easing {

    /** Easing curves of a chart animation. */
    public enum EasingOption {
        EaseInOutQuad;

        /** Progress of the animation at time fraction t in [0, 1]. */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
        }
    }
}
