// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served here): only the members this project calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/** What the charts read from a data set, and what ChartData passes on to each of its sets. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    int getValueTextColor(int index);

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float size);

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter f);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);
}
