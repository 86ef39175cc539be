package cn.melvarex.kxys.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Portrait preview of the front camera (the back one if there is no front one). The camera is
 * opened once a preview is asked for and the surface exists, and released when the surface goes.
 * Without a usable camera (none, no permission, open fails) it shows nothing and takes no photo.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface TakePhotoCallback {
        void didTakePhoto(byte[] jpegData);
    }

    private Camera camera;
    private boolean surfaceReady;
    private boolean wantPreview;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Starts, or restarts, the preview; if the surface is not there yet it starts once it is.
     */
    public void startPreviewDisplay() {
        wantPreview = true;
        if (surfaceReady) {
            openAndPreview();
        }
    }

    /**
     * Takes a JPEG photo; the callback runs on the UI thread. The preview stops afterwards.
     */
    public void takePhote(final TakePhotoCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    wantPreview = false;
                    callback.didTakePhoto(data);
                }
            });
        } catch (RuntimeException e) {
            releaseCamera();
        }
    }

    private void openAndPreview() {
        if (camera == null) {
            try {
                int id = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        id = i;
                    }
                }
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                return;
            }
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (wantPreview) {
            openAndPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }
}
