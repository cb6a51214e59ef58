/*
 * Grid layout manager that, on the next layout, resets its span count to fit as many columns of
 * columnWidth as the available space allows.
 */
package valdelix;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean shouldRecalculateSpan;

    protected AutoFitGridLayoutManager(){
        super(null,1);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Runs only when the flag is set and columnWidth is positive; the flag is cleared
        // afterwards, so it runs once per request.
        if (shouldRecalculateSpan && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // For example, 1080 px of space and a 300 px column give 3 spans; space narrower than
            // one column still gives 1.
            int spanCount = Math.max(1, totalSpace/columnWidth);
            setSpanCount(spanCount);
            shouldRecalculateSpan = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
