/*
 * Hosts a SurfaceView child and starts a ScannerCamera on its holder only when a start request and
 * a live surface coincide; whichever of start() and surfaceCreated comes second triggers the
 * camera. stop and release pass through to the camera, and onLayout stretches every child over the
 * whole view.
 */
package com.dratanor.pakbond.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The scanner's camera preview: a surface filling this view. The camera starts once both start()
 * has been called and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private ScannerCamera cameraSource;
    /**
     * Cleared after a successful start, so a recreated surface does not restart the camera until
     * start() is called again.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // surfaceCreated cannot throw IOException, so a failed start is only logged
                    // and the preview stays blank.
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(ScannerCamera cameraSource) throws IOException {
        if (cameraSource == null) {
            // A null source stops the current one before the reference is replaced; no start
            // request is made.
            stop();
        }
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // Dropping the reference makes later stop and release calls do nothing until a new
            // source is started.
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // If cameraSource.start throws, startRequested stays true, so the next surfaceCreated
            // tries again.
            cameraSource.start(surfaceView.getHolder());
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the view's full size in local coordinates; a view laid out from 100
            // to 500 gives a child width of 400.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
