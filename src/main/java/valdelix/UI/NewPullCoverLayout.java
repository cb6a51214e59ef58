/*
 * A RelativeLayout whose height is always half its measured width, for example 1080 wide and 540
 * high.
 */
package valdelix.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class NewPullCoverLayout extends RelativeLayout {

    public NewPullCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec){
        // The children are measured against an exact height of half the available width. The
        // layout then reports that same width and half-height as its own size, whatever height the
        // parent offered.
        super.onMeasure(widthMeasureSpec ,View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec) / 2, View.MeasureSpec.EXACTLY));
        int measuredWidth = View.MeasureSpec.getSize( widthMeasureSpec);

        int measuredHeight = measuredWidth / 2;
        setMeasuredDimension( measuredWidth ,measuredHeight);

    }
}
