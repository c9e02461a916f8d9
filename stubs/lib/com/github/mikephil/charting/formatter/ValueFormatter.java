/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): ValueFormatter,
 * which turns a slice's value into the text drawn on it.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
