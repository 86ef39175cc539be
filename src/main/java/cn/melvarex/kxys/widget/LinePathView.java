/*
 * Signature pad that keeps finished strokes in an off-screen ARGB bitmap sized to the view. The
 * stroke in progress lives in a Path. Touch events build that Path, and on release it is drawn
 * into the bitmap and reset. onDraw shows the bitmap first and then the live Path.
 */
package cn.melvarex.kxys.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handwriting pad for a signature. Strokes are drawn into a transparent bitmap of the view's
 * size, which getBitMap returns.
 */
public class LinePathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds every committed stroke. It stays null until the view first gets a non-zero size.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX, lastY;
    private boolean touched;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 3dp stroke converted to pixels.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes are skipped because createBitmap rejects them; the previous bitmap stays in
        // place.
        if (w > 0 && h > 0) {
            Bitmap old = cacheBitmap;
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            // Copies the earlier strokes to the top-left of the new bitmap, so a resize keeps the
            // signature. Anything outside the new size is cut off.
            if (old != null) {
                cacheCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the previous and current points, with the previous
                // point as control. Example: previous (10,10) and current (20,30) give control
                // (10,10) and end (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // Only a move sets touched, so a tap with no move event does not count as drawing.
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits the stroke to the bitmap and empties path, so afterwards the stroke is
                // shown only from the cache.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the later move and up events come here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The unfinished stroke is drawn over the cached strokes while the finger is down.
        canvas.drawPath(path, paint);
    }

    /**
     * Wipes the pad; getTouched is false again afterwards.
     */
    public void clear() {
        if (cacheCanvas != null) {
            // CLEAR mode sets every pixel to fully transparent, which wipes the strokes from the
            // bitmap.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    /**
     * Whether anything has been drawn since the last clear.
     */
    public boolean getTouched() {
        return touched;
    }

    public Bitmap getBitMap() {
        // Returns the cache bitmap object itself, which later strokes keep changing. It is null
        // before the view has a size.
        return cacheBitmap;
    }
}
