/*
 * Measures like a LinearLayout, then fixes its own height at half the width the parent gives, so a
 * 600 px width gives 300 px.
 */
package valdelix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoverLayout extends LinearLayout {

    public CoverLayout (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured with the width spec in both directions.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(width, width / 2);
    }
}
