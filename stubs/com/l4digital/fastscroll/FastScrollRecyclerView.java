// Stand-in for l4digital FastScroll (com.l4digital.fastscroll:fastscroll, not served here): only what this project uses.
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A plain RecyclerView: the fast-scroll handle is not drawn; its settings are kept as state. */
public class FastScrollRecyclerView extends RecyclerView {
    private boolean hideScrollbar = true;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideScrollbar(boolean hideScrollbar) {
        this.hideScrollbar = hideScrollbar;
    }
}
