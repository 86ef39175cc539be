package cn.melvarex.kxys.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CoordinatorLayout that hands flings over between the collapsing header and the list: a
 * downward fling of the list that reaches its top goes on to open the header, and a new touch
 * stops a list fling that is still running.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {
    private RecyclerView targetView;
    private int verticalOffset;

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(final AppBarLayout appBarLayout, RecyclerView targetView) {
        this.targetView = targetView;
        targetView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && verticalOffset < 0
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                        && !recyclerView.canScrollVertically(-1)) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });
    }

    /**
     * The header's current offset, fed from AppBarLayout.OnOffsetChangedListener: 0 when fully
     * open, negative while it is collapsed.
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && targetView != null
                && targetView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            targetView.stopScroll();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
