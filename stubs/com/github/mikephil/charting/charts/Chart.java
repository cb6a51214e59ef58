// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A plain view that keeps the data it is given and draws it in onDraw (bars or slices, value labels,
 * description and legend). Animations are not played: the final state is drawn at once.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /** Extra space around the drawing, in dp: left, top, right, bottom. */
    protected float[] mExtraOffsets = new float[4];
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#,##0.##");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean isEmpty() {
        return mData == null || mData.getEntryCount() == 0;
    }

    /** The value label: the set's formatter if it has one, else the number with up to two decimals. */
    protected String formatValue(IDataSet<?> set, float value, Entry e, int dataSetIndex) {
        IValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler) : mDefaultFormat.format(value);
    }

    /** Sets the content rectangle (the view less padding and extra offsets) and draws the texts around it. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeContentRect();
        mPaint.setTextSize(dp(12));
        if (isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float bottom = mViewPortHandler.getContentRect().bottom;
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(8));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), mViewPortHandler.getContentRect().right, bottom - dp(5), mPaint);
        }
        if (mLegend.isEnabled()) {
            bottom -= drawLegend(canvas, bottom);
        }
        mViewPortHandler.getContentRect().bottom = bottom;
        drawData(canvas);
    }

    protected void computeContentRect() {
        mViewPortHandler.getContentRect().set(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]), getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
    }

    /** Draws the legend in one row at the bottom left; returns the height it took. */
    private float drawLegend(Canvas canvas, float bottom) {
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float size = dp(8);
        float x = mViewPortHandler.getContentRect().left;
        float y = bottom - dp(mLegend.getYOffset());
        List<String> labels = legendLabels();
        List<Integer> colors = legendColors();
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - size, x + size, y, mPaint);
            x += size + dp(3);
            String label = labels.get(i) == null ? "" : labels.get(i);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + dp(mLegend.getXEntrySpace());
        }
        return dp(mLegend.getYOffset()) + size + dp(4);
    }

    protected abstract List<String> legendLabels();

    protected abstract List<Integer> legendColors();

    protected abstract void drawData(Canvas canvas);
}
