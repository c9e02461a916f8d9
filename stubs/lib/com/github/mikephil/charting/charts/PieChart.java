/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, on no registry): PieChart.
 * A View that draws its data set as slices proportional to the values, in the set's colours,
 * starting at the top and going clockwise, with an optional white hole holding the centre text
 * and each slice's formatted value on it. Legend, description and entry-label styling are kept
 * but not drawn; animateX draws the finished chart straight away.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Unlike the library's chart, this one ignores touches, so slices can't be rotated or highlighted
 * by hand, and no translucent ring is drawn around the hole as the library does by default.
 */
public class PieChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private PieData mData;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues;
    private float mEntryLabelTextSize = 13f;
    private int mEntryLabelColor = Color.WHITE;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /**
     * Entry labels are never drawn here, so this size has no effect; the library draws each
     * slice's label by default.
     */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /**
     * Unused, as are all entry labels.
     */
    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text != null ? text : "";
        invalidate();
    }

    /** Size of the centre text, in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Draws the finished chart at once; duration and easing are not played here. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - dp(8);
        if (radius <= 0) {
            return;
        }
        float holeRadius = mDrawHole ? radius * 0.5f : 0f;

        PieDataSet set = mData != null ? mData.getDataSet() : null;
        List<PieEntry> entries = set != null ? set.getEntries() : null;
        float total = 0f;
        if (entries != null) {
            for (PieEntry e : entries) {
                if (e.getValue() > 0) {
                    total += e.getValue();
                }
            }
        }

        if (total > 0) {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = -90f;
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getValue();
                if (value <= 0) {
                    continue;
                }
                float sweep = value / total * 360f;
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, angle, sweep, true, mSlicePaint);
                angle += sweep;
            }
        }

        if (mDrawHole) {
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }

        if (total > 0 && mData.isDrawValuesEnabled()) {
            mTextPaint.setColor(mData.getValueTextColor());
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            ValueFormatter formatter = mData.getValueFormatter();
            DecimalFormat plain = new DecimalFormat("###,###,##0.0");
            float labelRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
            float angle = -90f;
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getValue();
                if (value <= 0) {
                    continue;
                }
                float sweep = value / total * 360f;
                float shown = mUsePercentValues ? value / total * 100f : value;
                String text = formatter != null ? formatter.getFormattedValue(shown) : plain.format(shown);
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (labelRadius * Math.cos(mid));
                float y = cy + (float) (labelRadius * Math.sin(mid)) - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                canvas.drawText(text, x, y, mTextPaint);
                angle += sweep;
            }
        }

        if (mCenterText.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(mCenterTextSize));
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mTextPaint.descent() - mTextPaint.ascent();
            float y = cy - lineHeight * lines.length / 2f - mTextPaint.ascent();
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
