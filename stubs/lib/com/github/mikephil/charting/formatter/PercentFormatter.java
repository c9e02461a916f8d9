/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): PercentFormatter.
 * Shows a value with one decimal, followed by " %" when the chart uses percent values.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");
    private final PieChart mChart;

    public PercentFormatter(PieChart chart) {
        mChart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        String text = mFormat.format(value);
        return mChart != null && mChart.isUsePercentValuesEnabled() ? text + " %" : text;
    }
}
