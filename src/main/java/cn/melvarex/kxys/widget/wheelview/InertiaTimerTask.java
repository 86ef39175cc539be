/*
 * Runs one tick of a fling on a TimeWheelView. Each run, made under the view's lock, moves
 * totalScrollY by velocity*10/1000 px and slows the speed by 20. When the speed drops to 20 or
 * less, it cancels the future and posts message 2000. Otherwise it posts message 1000 to keep
 * refreshing.
 */
package cn.melvarex.kxys.widget.wheelview;

import java.util.TimerTask;

/**
 * Only for inner use.
 *
 */
final class InertiaTimerTask extends TimerTask {

    /**
     * Integer.MAX_VALUE means the first step has not yet set the starting speed.
     */
    float currentVelocity = Integer.MAX_VALUE;
    final float velocityY;
    final TimeWheelView wheelView;

    InertiaTimerTask(TimeWheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        synchronized (wheelView) {
            if (!Thread.currentThread().isInterrupted()) {
                step();
            }
        }
    }

    private void step() {

        if (currentVelocity == Integer.MAX_VALUE) {
            // The starting speed is capped at ±2000: 3500 becomes 2000, while -500 stays as it is.
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            // 惯性滚动结束
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // Example: a speed of 2000 moves 20 px per tick, and a positive speed lowers totalScrollY.
        int dy = (int) (currentVelocity * 10F / 1000.F);
        wheelView.totalScrollY -= dy;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeightOuter;
            // Bounds are measured from initPosition: with initPosition 2, height 50 and 10 items,
            // top is -100 and bottom is 350.
            int top = (int) (-wheelView.initPosition * itemHeight);
            int bottom = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);

            if (wheelView.totalScrollY <= top) {
                // The clamp sets a speed of 40, which drops to 20 below, so the next tick ends the
                // fling.
                currentVelocity = 40F;
                wheelView.totalScrollY = top;

            } else if (wheelView.totalScrollY >= bottom) {
                wheelView.totalScrollY = bottom;
                currentVelocity = -40F;
            }
        }
        // The speed moves 20 toward zero from either sign.
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        // 继续刷新滚动
        wheelView.handler.sendEmptyMessage(1000);
    }
}
