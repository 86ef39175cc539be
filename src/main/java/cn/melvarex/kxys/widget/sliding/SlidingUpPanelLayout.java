/*
 * Lays out two children by hand. The first child sits at the top. The second is placed by
 * slideOffset, between a collapsed top panelHeight above the bottom padding and an expanded top
 * slideRange higher. setPanelState animates slideOffset over 250 ms, and each frame moves the
 * panel with offsetTopAndBottom rather than a new layout. onLayout places the panel from the same
 * offset, so both paths agree. A vertical move past the touch slop inside the drag view is claimed
 * in onInterceptTouchEvent. onTouchEvent then turns finger movement into offset and, on release,
 * picks the state from fling speed or the halfway point. Measure, layout and drawing read both
 * children without checking the child count.
 */
package cn.melvarex.kxys.widget.sliding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the main content, then a panel at the bottom. Collapsed, the panel shows its top
 * PANEL_HEIGHT_DP; expanded, it shows in full. With touch enabled the panel is dragged by its drag
 * view (the whole panel by default) and settles open or shut on release. The scrollable view
 * scrolls instead while the panel is open and it is not at its top, as reported by the
 * ScrollableViewHelper.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * The visible height when collapsed. When not overlayed, the main content is also shortened by
     * this amount.
     */
    private static final int PANEL_HEIGHT_DP = 68;

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    /**
     * Changes as soon as setPanelState is called, before any animation finishes.
     */
    private PanelState panelState = PanelState.COLLAPSED;
    private View dragView;
    private View scrollableView;
    private ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    private boolean touchEnabled = true;
    private boolean overlayed;
    private boolean clipPanel = true;
    private final int panelHeight;
    private final int touchSlop;
    /**
     * 0 collapsed to 1 expanded.
     */
    private float slideOffset;
    /**
     * downY is where the gesture began and is used for the slop test. lastY is the previous move
     * and is used for step-by-step drag distance.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68dp converted to pixels once. At density 3 this is 204 px.
        panelHeight = (int) (PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        this.scrollableViewHelper = helper;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * true: the main content fills the whole layout and the panel lies over it; false: the main
     * content ends where the collapsed panel begins.
     */
    public void setOverlayed(boolean overlayed) {
        this.overlayed = overlayed;
        requestLayout();
    }

    /**
     * true: the main content is not drawn below the panel's top edge (only when not overlayed).
     */
    public void setClipPanel(boolean clipPanel) {
        this.clipPanel = clipPanel;
        invalidate();
    }

    /**
     * Sets the state at once. Before the first layout, when the height is 0, it jumps to the
     * target and asks for a layout, and onLayout places the panel from slideOffset.
     */
    public void setPanelState(PanelState state) {
        panelState = state;
        float target = state == PanelState.EXPANDED ? 1 : 0;
        if (animator != null) {
            // Cancelling the running animation lets a new one start from wherever the panel is
            // now.
            animator.cancel();
        }
        if (getHeight() == 0) {
            slideOffset = target;
            requestLayout();
            return;
        }
        // Starts from the current offset, so a release at 0.7 that expands animates only from 0.7
        // to 1, still over 250 ms.
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private View panel() {
        return getChildAt(1);
    }

    /**
     * The distance the panel can travel. A 400 px panel with a 204 px collapsed strip gives 196.
     * When the panel is no taller than the strip the range is 0, which pins the panel and blocks
     * dragging.
     */
    private int slideRange() {
        return Math.max(0, panel().getMeasuredHeight() - panelHeight);
    }

    /**
     * Example with height 1920, no padding and range 196: collapsed top is 1920 − 204 = 1716, and
     * expanded top is 1520, so a 400 px panel's bottom meets the layout's bottom.
     */
    private int panelTop(float offset) {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    private void setSlideOffset(float offset) {
        // Clamps to 0..1 and moves the panel by the difference from its current top, without a
        // full relayout on each frame.
        slideOffset = Math.max(0, Math.min(1, offset));
        View panel = panel();
        panel.offsetTopAndBottom(panelTop(slideOffset) - panel.getTop());
        // The redraw lets drawChild clip the main content again at the panel's new top.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given sizes are used as they are, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        View main = getChildAt(0);
        int mainHeight = overlayed ? innerHeight : innerHeight - panelHeight;
        main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
        View panel = panel();
        int lpHeight = panel.getLayoutParams().height;
        // WRAP_CONTENT may grow up to the inner height, MATCH_PARENT is exactly the inner height,
        // and a fixed height is used exactly as given.
        int panelSpec = lpHeight == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(lpHeight == LayoutParams.MATCH_PARENT ? innerHeight : lpHeight, MeasureSpec.EXACTLY);
        panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), panelSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + main.getMeasuredWidth(),
                getPaddingTop() + main.getMeasuredHeight());
        View panel = panel();
        int top = panelTop(slideOffset);
        panel.layout(getPaddingLeft(), top, getPaddingLeft() + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only the main child is clipped, at the panel's current top, so the part of it under the
        // panel is not drawn. Overlayed mode skips the clip.
        if (child == getChildAt(0) && clipPanel && !overlayed) {
            int save = canvas.save();
            canvas.clipRect(0, 0, getWidth(), panel().getTop());
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private boolean isInDragView(MotionEvent ev) {
        // With no drag view set, the whole panel counts. The view's bounds are mapped into this
        // layout's coordinates, which requires the view to be a descendant of this layout.
        View view = dragView != null ? dragView : panel();
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture began. The down itself is never intercepted, so
                // children still receive it.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move still within the slop, or whose current point lies outside the drag view,
                // stays with the children.
                if (Math.abs(dy) <= touchSlop || !isInDragView(ev)) {
                    return false;
                }
                if (dy > 0) {
                    // Down: drag only while the panel is open at least partly and the list is at
                    // its top.
                    dragging = slideOffset > 0 && scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) <= 0;
                } else {
                    // Up: drag only while the panel is not fully open; otherwise the list scrolls.
                    dragging = slideOffset < 1;
                }
                // Once intercepted, the rest of the gesture goes to onTouchEvent without a down,
                // so the dragging flag set here carries over. Resetting lastY means the first drag
                // step starts from this point, so the slop distance does not make the panel jump.
                lastY = ev.getY();
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || getChildCount() < 2) {
            return false;
        }
        // Created when first needed for a gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claims the gesture only if the down is inside the drag view. Returning false
                // here means the rest of the gesture is not delivered to this view.
                dragging = isInDragView(ev);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging && slideRange() > 0) {
                    // A downward finger move (positive dy) lowers the offset: with a 196 px range,
                    // a 49 px move down from offset 1 gives 0.75.
                    setSlideOffset(slideOffset - (ev.getY() - lastY) / slideRange());
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; a negative value means the finger was moving up.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // Above 1000 px/s the direction decides, and moving up opens the panel. Slower
                    // releases open at or past halfway. Offset 0.3 at −1500 expands; offset 0.3 at
                    // −400 collapses.
                    boolean expand = Math.abs(velocity) > 1000 ? velocity < 0 : slideOffset >= 0.5f;
                    setPanelState(expand ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                break;
        }
        // Returning true for moves and ups keeps the claimed gesture here.
        return true;
    }
}
