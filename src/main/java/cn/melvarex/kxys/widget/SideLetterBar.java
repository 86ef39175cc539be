/*
 * Draws 28 index symbols in equal-height rows from top to bottom and maps a touch's Y position
 * back to one of those rows. onDraw sizes the text to the row height, capped at 12sp. onTouchEvent
 * turns each down or move into a row index. The choose field remembers the last reported index, so
 * the listener and the overlay change only when the finger enters a new row. Both the listener and
 * the overlay are optional and can be set at any time.
 */
package cn.melvarex.kxys.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index: "★" (location and hot cities), A to Z, and "#". Touching or sliding
 * over it reports each new letter and shows it in the overlay until the finger lifts.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each symbol gets an equal share of the height: a 560 px bar gives 20 px rows and 16 px
        // text, unless 12sp is smaller.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        for (int i = 0; i < LETTERS.length; i++) {
            // Centres the glyph vertically in row i. Ascent is negative, so subtracting half of
            // descent plus ascent moves the baseline down from the row's centre.
            float baseline = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales Y into a row index: with 28 rows and a 560 px height, y = 45 gives 2, which is
        // "B". Touches above or below the bar are clamped to the first or last symbol.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // getAction is not masked, so only plain down and move events take the first branch. Every
        // other action, including up and cancel, ends the selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                // Resetting to -1 makes the next touch report its letter even if it lands on the
                // same row as the last one.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                break;
        }
        // Always returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
