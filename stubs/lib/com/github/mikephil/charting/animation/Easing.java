/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): Easing, the
 * easing curves a chart animation may use. Only the curve the app names is here.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    /** Maps the elapsed share of an animation (0..1) to its progress (0..1). */
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input * input;
        }
    };
}
