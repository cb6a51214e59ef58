package valdelix;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean shouldRecalculateSpan;

    protected AutoFitGridLayoutManager(){
        super(null,0);
    }
    @Override
    public void X0(RecyclerView.v recycler, RecyclerView.a0 state) {
        // Recalculates only once per flagged change, and only for a positive column width, which
        // keeps the division below away from zero.
        if (shouldRecalculateSpan && columnWidth > 0) {
            int totalSpace;
            if (q2() == VERTICAL) {
                totalSpace = o0() - f0() - e0();
            } else {
                totalSpace = W() - g0() - d0();
            }
            // At least one column: 1000 px across 300 px columns gives 3, 200 px gives 1.
            int spanCount = Math.max(1, totalSpace/columnWidth);
            g3(spanCount);
            shouldRecalculateSpan = false;
        }
        super.X0(recycler, state);
    }
}
