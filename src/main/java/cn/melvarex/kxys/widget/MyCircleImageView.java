package cn.melvarex.kxys.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Circular avatar: a RoundImageView whose corner radius is half its shorter side.
 */
public class MyCircleImageView extends RoundImageView {

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadius(int width, int height) {
        return Math.min(width, height) / 2f;
    }

    /**
     * Shows the image at a stored URI string, e.g. the "file://" URI of a cropped head image.
     */
    public void setImageURI(String uri) {
        setImageURI(Uri.parse(uri));
    }
}
