/*
 * Stores the scroll as an int pixel count shared between the UI thread and one background executor
 * thread. The gesture detector changes it while dragging and starts an inertia task on a fling.
 * smoothScrollToItem steps it toward the nearest row boundary. The background steps never draw;
 * message 1000 to the main-thread handler invalidates the view, and 2000 runs a settle there. The
 * future field holds this wheel's running task, and cancelFuture stops it before any new task, new
 * items or detach. Each row is a seventh of the measured height, and onDraw places each item by
 * its fractional distance from the centre.
 */
package cn.melvarex.kxys.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Vertical picker wheel showing VISIBLE_ITEMS rows; the row in the middle is the selected one.
 * totalScrollY is the scroll in px from initPosition, so the middle row is initPosition +
 * totalScrollY / itemHeightOuter. A fling runs InertiaTimerTask every 10 ms; when it ends, or
 * the finger lifts without a fling, the wheel settles on the nearest row.
 */
public class TimeWheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    List<String> items = new ArrayList<>();
    int initPosition;
    /**
     * volatile because the executor thread writes it while the UI thread reads it to draw.
     */
    volatile int totalScrollY;
    /**
     * Set in onMeasure. While it is still 0, selectedIndex ignores the scroll and
     * smoothScrollToItem and onDraw skip their work.
     */
    float itemHeightOuter;
    /**
     * When true, indices wrap with floorMod and the scroll is not clamped.
     */
    boolean isLoop;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScrollToItem();
            }
        }
    };

    /**
     * One daemon thread runs the scroll tasks of all wheels.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A daemon thread does not keep the JVM alive on its own.
            Thread thread = new Thread(r, "TimeWheelView");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * volatile so the UI thread's null check in onTouchEvent sees tasks set or cleared on the
     * executor thread.
     */
    private volatile ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#dddddd"));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle so the finger takes over at once.
                cancelFuture();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so dragging up raises
                // totalScrollY and brings later items to the centre.
                totalScrollY = clamp(totalScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Each 10 ms tick runs on the shared executor thread, not on the UI thread.
                future = executor.scheduleAtFixedRate(new InertiaTimerTask(TimeWheelView.this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * Stops any running scroll and resets it, so initPosition becomes the middle row. The caller's
     * list is kept, not copied.
     */
    public void setItems(List<String> items, int initPosition) {
        cancelFuture();
        this.items = items;
        this.initPosition = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public String getSelectedItem() {
        int index = selectedIndex();
        // Returns an empty string when there are no items.
        return index < 0 ? "" : items.get(index);
    }

    private int selectedIndex() {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        // Rounds to the nearest row: with 60 px rows, a scroll of 100 gives round(1.67) = 2, so
        // the result is initPosition + 2.
        int index = initPosition + (itemHeightOuter > 0 ? Math.round(totalScrollY / itemHeightOuter) : 0);
        // When looping, negative indices wrap as well: −1 in a list of 12 becomes 11.
        return isLoop ? Math.floorMod(index, items.size()) : Math.max(0, Math.min(items.size() - 1, index));
    }

    void cancelFuture() {
        // Holds the same lock as each settle step, so a cancel waits for a running step to finish.
        // cancel(true) also interrupts the task, and future is cleared only if no other task has
        // replaced it in the meantime.
        synchronized (this) {
            ScheduledFuture<?> current = future;
            if (current != null && !current.isCancelled()) {
                current.cancel(true);
                if (future == current) {
                    future = null;
                }
            }
        }
    }

    private int clamp(int scrollY) {
        if (isLoop || items == null || items.isEmpty()) {
            return scrollY;
        }
        // Keeps the middle row inside the list: with initPosition 3, 10 items and 60 px rows, the
        // limits are −180 and 360.
        int top = (int) (-initPosition * itemHeightOuter);
        int bottom = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
        return Math.max(top, Math.min(bottom, scrollY));
    }

    private void smoothScrollToItem() {
        if (itemHeightOuter <= 0) {
            return;
        }
        // Rounds the scroll to a whole row and then clamps it: 100 px with 60 px rows becomes 120.
        final int target = clamp(Math.round(Math.round(totalScrollY / itemHeightOuter) * itemHeightOuter));
        if (target == totalScrollY) {
            return;
        }
        // Moves a fifth of the remaining distance (at least 1 px) every 10 ms.
        cancelFuture();
        // With a fixed delay, each step starts 10 ms after the previous one has finished.
        future = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeWheelView.this) {
                    // A cancel interrupts this thread, and checking the flag inside the lock stops
                    // a step that was already queued when the task was cancelled.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    int rest = target - totalScrollY;
                    if (rest == 0) {
                        cancelFuture();
                        return;
                    }
                    int step = rest / 5;
                    // Integer division makes the step 0 once fewer than 5 px remain, so a 1 px
                    // step finishes the move. A rest of 20 moves 4, and a rest of 4 moves 1.
                    totalScrollY += step != 0 ? step : Integer.signum(rest);
                    // The executor thread does not touch the view; message 1000 invalidates it on
                    // the main thread.
                    handler.sendEmptyMessage(1000);
                }
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs after the detector, so a fling started by this same up has already set future and
        // keeps its inertia. Only a release with no running task settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && future == null) {
            smoothScrollToItem();
        }
        // Stops parents such as scroll views from taking over the vertical drag until the finger
        // lifts.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Asks for two text heights per row: a 21 px line gives 42 px rows and 294 px in total, if
        // the parent allows it.
        int desired = (int) ((fm.descent - fm.ascent) * 2 * VISIBLE_ITEMS);
        int height = resolveSize(desired, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        // The row height comes from the final height, so seven rows always fill the view exactly.
        itemHeightOuter = height / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // The two lines around the middle row are drawn even when there are no items.
        canvas.drawLine(0, center - itemHeightOuter / 2, getWidth(), center - itemHeightOuter / 2, linePaint);
        canvas.drawLine(0, center + itemHeightOuter / 2, getWidth(), center + itemHeightOuter / 2, linePaint);
        if (items == null || items.isEmpty() || itemHeightOuter <= 0) {
            return;
        }
        // The fractional row at the centre: initPosition 3, a 90 px scroll and 60 px rows give
        // 4.5.
        float position = initPosition + totalScrollY / itemHeightOuter;
        // Starts one row above the seven visible rows and draws ten, so rows partly scrolled in at
        // either edge are painted too.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = isLoop ? Math.floorMod(i, items.size()) : i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float distance = i - position;
            float y = center + distance * itemHeightOuter;
            // An item counts as selected while it is within half a row of the centre.
            boolean selected = Math.abs(distance) < 0.5f;
            textPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Fades by 50 alpha per row of distance: 255 at the centre and 105 three rows away. It
            // is set after setColor, which would otherwise overwrite the alpha.
            textPaint.setAlpha(Math.max(0, 255 - (int) (Math.abs(distance) * 50)));
            canvas.drawText(String.valueOf(items.get(index)), getWidth() / 2f, y + textOffset, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the scroll task so the shared executor does not keep stepping a detached wheel.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
