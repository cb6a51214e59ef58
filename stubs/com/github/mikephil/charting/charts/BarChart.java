// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws each entry as a bar from zero to its value, with value labels, x labels from the x axis
 * formatter and left/right axis labels. A tap on a bar reports its entry to the selection listener.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;
    private int mMaxVisibleCount = 100;
    private final DecimalFormat mAxisFormat = new DecimalFormat("#,##0.#");
    private float mMinX, mMaxX, mMinY, mMaxY;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (BarDataSet set : mData.getDataSets()) labels.add(set.getLabel());
        return labels;
    }

    @Override
    protected List<Integer> legendColors() {
        List<Integer> colors = new ArrayList<>();
        for (BarDataSet set : mData.getDataSets()) colors.add(set.getColor(0));
        return colors;
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** Value ranges (with half a bar on each side and the left axis' top space) and room for axis labels. */
    private void computeRanges() {
        float barWidth = mData.getBarWidth();
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        mMinY = 0f;
        mMaxY = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mMinX = Math.min(mMinX, e.getX() - barWidth / 2f);
                mMaxX = Math.max(mMaxX, e.getX() + barWidth / 2f);
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        float range = mMaxY - mMinY == 0f ? 1f : mMaxY - mMinY;
        if (mMaxY > 0f || mMinY == 0f) mMaxY += range * mAxisLeft.getSpaceTop() / 100f;
        if (mMinY < 0f) mMinY -= range * mAxisLeft.getSpaceTop() / 100f;
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setTextSize(dp(10));
        float labelWidth = Math.max(mPaint.measureText(mAxisFormat.format(mMaxY)), mPaint.measureText(mAxisFormat.format(mMinY))) + dp(4);
        if (showsLabels(mAxisLeft)) c.left += labelWidth;
        if (showsLabels(mAxisRight)) c.right -= labelWidth;
    }

    private float xToPx(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mMinX) / (mMaxX - mMinX) * c.width();
    }

    private float yToPx(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mMinY) / (mMaxY - mMinY) * c.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) c.bottom -= dp(14);
        if (xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.TOP) c.top += dp(14);
        computeRanges();
        mPaint.setTextSize(dp(10));
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (!axis.isEnabled()) continue;
            int count = axis.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = mMinY + (mMaxY - mMinY) * i / (count - 1);
                float y = yToPx(value);
                if (axis.isDrawGridLinesEnabled() && axis == mAxisLeft) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(c.left, y, c.right, y, mPaint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextAlign(axis == mAxisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(mAxisFormat.format(value), axis == mAxisLeft ? c.left - dp(2) : c.right + dp(2), y, mPaint);
                }
            }
        }
        boolean valuesAllowed = mData.getEntryCount() < mMaxVisibleCount;
        float barWidth = mData.getBarWidth();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xToPx(e.getX() - barWidth / 2f), right = xToPx(e.getX() + barWidth / 2f);
                float top = yToPx(Math.max(e.getY(), 0f)), bottom = yToPx(Math.min(e.getY(), 0f));
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, c.top, right, c.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, mPaint);
                if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine((left + right) / 2f, c.top, (left + right) / 2f, c.bottom, mPaint);
                }
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (xLabels && mXAxis.getValueFormatter() != null) {
                    String label = mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis);
                    if (label != null) {
                        mPaint.setTextSize(dp(10));
                        mPaint.setColor(Color.DKGRAY);
                        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom + dp(12) : c.top - dp(3);
                        canvas.drawText(label, (left + right) / 2f, y, mPaint);
                    }
                }
                if (valuesAllowed && set.isDrawValuesEnabled()) {
                    String text = formatValue(set, e.getY(), e, s);
                    if (text == null) continue;
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    mPaint.setColor(set.getValueTextColor(i));
                    boolean negative = e.getY() < 0f;
                    float y = mDrawValueAboveBar
                            ? (negative ? bottom + mPaint.getTextSize() : top - dp(3))
                            : (negative ? bottom - dp(3) : top + mPaint.getTextSize());
                    canvas.drawText(text, (left + right) / 2f, y, mPaint);
                }
            }
        }
    }

    /** A tap selects the bar under it (reported to the listener); elsewhere, or with highlighting off, nothing is selected. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (mSelectionListener == null) return true;
            computeContentRect();
            computeRanges();
            float barWidth = mData.getBarWidth();
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                BarDataSet set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    if (event.getX() >= xToPx(e.getX() - barWidth / 2f) && event.getX() <= xToPx(e.getX() + barWidth / 2f)) {
                        if (set.isHighlightEnabled()) {
                            mSelectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), s));
                        } else {
                            mSelectionListener.onNothingSelected();
                        }
                        return true;
                    }
                }
            }
            mSelectionListener.onNothingSelected();
        }
        return true;
    }
}
