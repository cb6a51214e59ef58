// Stand-in for AndroidSlidingUpPanel (com.sothree.slidinguppanel:library; the served 3.4.0 needs the old
// android.support libraries): only what this project uses.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main content, and the panel at the bottom. EXPANDED shows the whole panel,
 * COLLAPSED its top 68dp, HIDDEN none of it. States change at once (no sliding, no dragging).
 */
public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState { EXPANDED, COLLAPSED, HIDDEN }

    private PanelState mSlideState = PanelState.COLLAPSED;
    private final int mPanelHeight;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public PanelState getPanelState() {
        return mSlideState;
    }

    public void setPanelState(PanelState state) {
        if (state == null) throw new IllegalArgumentException("Panel state cannot be null");
        mSlideState = state;
        requestLayout();
    }

    private int collapsedHeight() {
        return mSlideState == PanelState.HIDDEN ? 0 : mPanelHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - collapsedHeight()), MeasureSpec.EXACTLY));
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int lh = panel.getLayoutParams().height;
            int spec = lh == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : lh == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY);
            panel.measure(exactWidth, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, width, main.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int panelHeight = panel.getMeasuredHeight();
            int shown = mSlideState == PanelState.EXPANDED ? panelHeight : Math.min(panelHeight, collapsedHeight());
            panel.layout(0, height - shown, width, height - shown + panelHeight);
        }
    }
}
