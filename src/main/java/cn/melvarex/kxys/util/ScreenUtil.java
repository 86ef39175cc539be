/*
 * Converts dp to px with the display density and computes grid cell widths by subtracting margins
 * and gaps from the screen width. It also respaces a TabLayout's tabs. Each conversion builds a
 * new ScreenUtil, so the density is read fresh on every call.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 屏幕尺寸、dp转px与列表格子宽度
 */
public class ScreenUtil {

    private final float density;

    private ScreenUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ScreenUtil instance(Context context) {
        return new ScreenUtil(context);
    }

    public static int getScreenWidth() {
        return DeviceUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DeviceUtils.getScreenHeight();
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which gives 8.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 卡片内图片格子（左右边距15dp，格子间隔5dp）
     */
    public static int getItemWidthImage(Context context, int columns) {
        return itemWidth(context, columns, 15 * 2, 5 * (columns - 1));
    }

    /**
     * 选图格子（GridSpacingItem间隔5dp，含两边）
     */
    public static int getItemImageWidth(Context context, int columns) {
        // The spacing counts columns + 1 gaps because it also covers both outer edges.
        return itemWidth(context, columns, 0, 5 * (columns + 1));
    }

    /**
     * 圈子动态图片（左侧日期栏与边距共90dp，格子间隔5dp）
     */
    public static int getItemWidthCircle(Context context, int columns) {
        return itemWidth(context, columns, 90, 5 * (columns - 1));
    }

    /**
     * 技师相册缩略图（左右边距10dp，格子间隔5dp）
     */
    public static int getItemWidthTeacher(Context context, int columns) {
        return itemWidth(context, columns, 10 * 2, 5 * (columns - 1));
    }

    /**
     * 视频列表（GridSpacingItem间隔7dp，含两边）
     */
    public static int getItemWidthVideo(Context context, int columns) {
        return itemWidth(context, columns, 0, 7 * (columns + 1));
    }

    private static int itemWidth(Context context, int columns, int marginDp, int spaceDp) {
        // Margin and gaps are converted to px in one step, then the rest is split evenly. With a
        // 1080 px screen, density 3 and three columns, getItemWidthImage uses 30 + 10 = 40 dp,
        // which is 120 px, so each cell is (1080 - 120) / 3 = 320 px.
        return (getScreenWidth() - instance(context).dip2px(marginDp + spaceDp)) / columns;
    }

    /**
     * 缩短TabLayout指示器：每个tab左右留出leftDip、rightDip
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views.
        // Any other child type makes this cast throw.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        ScreenUtil util = instance(tabs.getContext());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every tab an equal share, and the margins then inset
            // each tab by leftDip and rightDip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = util.dip2px(leftDip);
            params.rightMargin = util.dip2px(rightDip);
            child.setLayoutParams(params);
            // invalidate asks each tab to redraw with its new layout.
            child.invalidate();
        }
    }
}
