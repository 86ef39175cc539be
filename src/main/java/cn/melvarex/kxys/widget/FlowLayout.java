/*
 * Lays children out in rows that wrap, in two passes that must agree on where rows break.
 * onMeasure adds up widths and heights to size the view. onLayout repeats the same wrap test to
 * place each child. Children on rows past maxLine are given an empty rectangle. MarginLayoutParams
 * are enforced for every child so both passes can cast them.
 */
package cn.melvarex.kxys.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps to a new row when the next one does not fit. Child
 * margins are honoured. Rows after maxLine are not shown; maxLine 0 means no limit.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Row limit; both passes test maxLine > 0, so 0 or a negative value means no limit.
     */
    public int maxLine = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width no row can exceed Integer.MAX_VALUE, so nothing wraps.
        // Otherwise rows may use the width minus the horizontal padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0, line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole available width, not against what is left
            // on the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child on an empty row even when it is wider than
            // maxWidth, so no row is ever empty. Example: maxWidth 100 and children 60 and 50
            // wide; 60 + 50 > 100, so the second child starts row 2.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // Once the last allowed row is full, the loop stops. Later children are not
                // measured and add no width or height.
                if (maxLine > 0 && line >= maxLine) {
                    break;
                }
                line++;
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row's height is added here, because the loop adds a row's height only when it
        // wraps away from that row.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        // resolveSize keeps the wanted size within what the parent's specs allow.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, because child.layout positions are relative
        // to this view.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, line = 1;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap test as in onMeasure, so rows break at the same children. Once
            // hidden is true the test is skipped and no further rows start.
            if (!hidden && x > getPaddingLeft() && x + cw > maxRight) {
                // The decision comes from the row being left. With maxLine 2, wrapping off row 2
                // hides this child and every visible child after it.
                hidden = maxLine > 0 && line >= maxLine;
                line++;
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (hidden) {
                // Rows past maxLine get no room.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Margins inset the child inside the slot whose width cw includes them.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * Only MarginLayoutParams are accepted, and the generate methods below always produce them, so
     * the casts in onMeasure and onLayout hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
