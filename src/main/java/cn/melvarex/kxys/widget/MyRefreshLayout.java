/*
 * Drives a pull gesture by translating the content children and two TextView indicators together
 * through applyOffset. onInterceptTouchEvent or onTouchEvent picks the direction only when no
 * child can scroll that way. Each move then sets the offset to half the finger travel. On release
 * the layout either parks at triggerHeight and calls the listener, or animates back to 0. The
 * refreshing and loading flags block all touch handling until setRefreshFinished clears them.
 */
package cn.melvarex.kxys.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh and pull-up-to-load-more container. Pulling down past the header height while
 * the content is at its top calls onPullRefresh; pulling up at the bottom calls onLoadMore unless
 * setIsBottom(true) has marked that there is no more data. The indicator stays until
 * setRefreshFinished().
 */
public class MyRefreshLayout extends FrameLayout {

    /**
     * onPullDistance receives the current offset on every move of a pull: positive when pulling
     * down, negative when pulling up.
     */
    public interface OnRefreshListener {
        void onPullRefresh();

        void onLoadMore();

        void onPullDistance(int distance);
    }

    private OnRefreshListener listener;
    private boolean isBottom;
    /**
     * While refreshing or loading is true, both touch methods return false, so a second pull
     * cannot start.
     */
    private boolean refreshing;
    private boolean loading;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Height of each indicator, and the pull distance that triggers an action: 60dp in pixels.
     */
    private final int triggerHeight;
    private final int touchSlop;
    /**
     * Y position the offset is measured from.
     */
    private float downY;
    /**
     * 1 while pulling down, -1 while pulling up, 0 otherwise.
     */
    private int pullDirection;
    /**
     * Content shift: positive shows the header, negative the footer.
     */
    private int offset;
    /**
     * Kept so that a new animation can cancel the one still running.
     */
    private ValueAnimator animator;

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(Gravity.TOP);
        footerView = createIndicator(Gravity.BOTTOM);
        // Places the header just above the view's top and the footer just below its bottom, both
        // out of sight.
        applyOffset(0);
    }

    private TextView createIndicator(int gravity) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(13);
        // Added in the constructor, so both indicators come before any children inflated from XML.
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, gravity));
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps the indicators drawn above the content inflated from XML.
        headerView.bringToFront();
        footerView.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * true: there is no more data, so pulling up loads nothing.
     */
    public void setIsBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    /**
     * Ends a running refresh or load-more and hides its indicator.
     */
    public void setRefreshFinished() {
        refreshing = false;
        loading = false;
        animateOffset(0);
    }

    private boolean canChildScroll(View view, int direction) {
        // The indicators never count as scrollable content.
        if (view.getVisibility() != VISIBLE || view == headerView || view == footerView) {
            return false;
        }
        // A collapsed header in a CoordinatorLayout must open again before a refresh is pulled.
        if (view.canScrollVertically(direction) || (direction < 0 && view.getTop() < 0 && view.getParent() instanceof CoordinatorLayout)) {
            return true;
        }
        // Recurses into groups, so a scrollable descendant at any depth blocks the pull.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canChildScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (canChildScroll(getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener, or while an action runs, touches pass straight to the content.
        if (listener == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A positive dy means the finger moved down. A down pull is claimed only when no
                // child can scroll further up.
                if (dy > touchSlop && !canScroll(-1)) {
                    pullDirection = 1;
                } else if (dy < -touchSlop && !isBottom && !canScroll(1)) {
                    pullDirection = -1;
                }
                if (pullDirection != 0) {
                    // Resetting downY when the gesture is claimed makes the offset start from zero
                    // instead of jumping by the slop.
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                // Claiming ACTION_DOWN keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Reached when no child took the down event. This move only picks the direction,
                // and downY is not reset, so the first offset already includes the slop.
                if (pullDirection == 0) {
                    if (dy > touchSlop && !canScroll(-1)) {
                        pullDirection = 1;
                    } else if (dy < -touchSlop && !isBottom && !canScroll(1)) {
                        pullDirection = -1;
                    }
                    break;
                }
                // Half the finger travel, and only in the direction the pull started.
                int distance = (int) (dy / 2);
                applyOffset(pullDirection > 0 ? Math.max(0, distance) : Math.min(0, distance));
                listener.onPullDistance(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at or past triggerHeight parks the content at exactly one indicator
                // height and fires the callback. A shorter pull springs back to 0.
                if (pullDirection > 0 && offset >= triggerHeight) {
                    refreshing = true;
                    animateOffset(triggerHeight);
                    listener.onPullRefresh();
                } else if (pullDirection < 0 && -offset >= triggerHeight) {
                    loading = true;
                    animateOffset(-triggerHeight);
                    listener.onLoadMore();
                } else {
                    animateOffset(0);
                }
                pullDirection = 0;
                break;
        }
        return true;
    }

    /**
     * A running animation is cancelled first so two animators don't fight over offset. The new one
     * starts from the current offset, so nothing jumps.
     */
    private void animateOffset(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOffset(int value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                // Moves every content child. The header sits one triggerHeight above the content,
                // so at offset triggerHeight it is fully visible at the top.
                child.setTranslationY(value);
            }
        }
        headerView.setTranslationY(value - triggerHeight);
        footerView.setTranslationY(value + triggerHeight);
        // The labels switch to the release text at triggerHeight, the same threshold the release
        // test uses.
        if (refreshing) {
            headerView.setText("正在刷新...");
        } else {
            headerView.setText(value >= triggerHeight ? "松开刷新" : "下拉刷新");
        }
        if (loading) {
            footerView.setText("正在加载...");
        } else {
            footerView.setText(-value >= triggerHeight ? "松开加载更多" : "上拉加载更多");
        }
    }
}
