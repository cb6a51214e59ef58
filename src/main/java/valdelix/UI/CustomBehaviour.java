/*
 * A CoordinatorLayout behavior that moves a TabLayout in response to a RecyclerView sibling. The
 * tabs stay in place while the list reports item 0 as first visible, and are shifted down by their
 * own height otherwise.
 */
package valdelix.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public class CustomBehaviour extends CoordinatorLayout.Behavior<TabLayout> {

    public CustomBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TabLayout child, View dependency) {
        // Every RecyclerView sibling counts as a dependency, so a change in any of them triggers
        // onDependentViewChanged.
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TabLayout child, View dependency) {

        // True is returned whenever all three views are non-null, even when no translation was
        // applied. That happens for a layout manager other than LinearLayoutManager.
        if (parent != null && child != null && dependency != null) {
            if (dependency instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) dependency;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // keep the tab layout in place only when the reported position is 0
                    child.setTranslationY(linearLayoutManager.findFirstVisibleItemPosition() == 0 ? 0 : child.getHeight());
                }
            }
            return true;
        }
        return false;
    }
}
