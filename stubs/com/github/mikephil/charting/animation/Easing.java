// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.animation;

/** Easing options accepted by Chart.animateY; the stand-in draws the final state at once. */
public class Easing {
    public enum EasingOption { EaseInOutQuart, EaseInCubic }
}
