/*
 * Estimates in pixels how far a ScrollView, ListView or RecyclerView has scrolled from its top
 * (isSlidingUp true), or how much is left to its bottom (false). A null view, any other view type,
 * a list with no attached children or no adapter gives 0. The list estimates assume every row is
 * as tall as the first or last attached child.
 */
package cn.melvarex.kxys.widget.sliding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 各种类型可滑动的view
 */
public class ScrollableViewHelper {

    /**
     * Get the scrollable view scrollPosition
     *
     * @param scrollableView scrollableView
     * @param isSlidingUp    {@code true} if scrolling from the very bottom of the list to the top.
     * @return scrollPosition
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView sv = (ScrollView) scrollableView;
                View child = sv.getChildAt(0);
                // Example: child bottom 2000, view height 800, scrollY 500 gives 700 px still
                // below.
                return child.getBottom() - (sv.getHeight() + sv.getScrollY());
            }

        } else if (scrollableView instanceof ListView) {
            ListView lv = (ListView) scrollableView;
            // An empty list falls through to the final return 0.
            if (lv.getChildCount() > 0) {
                if (lv.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUp) {
                    View firstChild = lv.getChildAt(0);
                    // Rows above are counted at the first child's height: first position 3, height
                    // 100, top -40 gives 300 + 40 = 340.
                    return lv.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
                } else {
                    View lastChild = lv.getChildAt(lv.getChildCount() - 1);
                    // Rows after the last visible one, plus the overhang of the last child.
                    // Example: count 20, last visible 9, height 100, child bottom 850, list bottom
                    // 800 gives 1000 + 50 = 1050.
                    return (lv.getAdapter().getCount() - lv.getLastVisiblePosition() - 1) * lastChild.getHeight() + lastChild.getBottom() - lv.getBottom();
                }
            }

        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            if (rv.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (rv.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUp) {
                    View firstChild = rv.getChildAt(0);
                    // Same estimate as for ListView, but it uses decorated sizes, so item
                    // decorations count toward each row's height.
                    return rv.getChildLayoutPosition(firstChild) * layoutManager.getDecoratedMeasuredHeight(firstChild) - layoutManager.getDecoratedTop(firstChild);
                } else {
                    View lastChild = rv.getChildAt(rv.getChildCount() - 1);
                    return (rv.getAdapter().getItemCount() - rv.getChildLayoutPosition(lastChild) - 1) * layoutManager.getDecoratedMeasuredHeight(lastChild) + layoutManager.getDecoratedBottom(lastChild) - rv.getBottom();
                }
            }
        }
        return 0;
    }
}
