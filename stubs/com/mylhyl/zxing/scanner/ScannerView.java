// Stand-in for the mylhyl zxing scanner, which is not served: the camera can't be had, so this view shows no
// preview and never reports a scan.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {
    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
    }

    public void setMediaResId(int resId) {
    }

    public void setDrawTextSize(int size) {
    }

    public void setDrawText(String text, boolean below) {
    }

    public void setDrawTextColor(int color) {
    }

    public void setLaserLineResId(int resId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restartPreviewAfterDelay(long delayMs) {
    }
}
