/*
 * Wraps android.hardware.Camera for the scanner. A Builder fills in the facing, preview size, fps,
 * flash and focus; start opens the camera, configures it and begins the preview. The preview
 * callback stores each frame in a single shared slot, and a processing thread takes the slot's
 * content, wraps it in a vision Frame and passes it to the detector. stop ends the thread before
 * freeing the camera, and release also frees the detector for good.
 */
package com.dratanor.pakbond.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Camera source of the bond scanner: runs the device camera (android.hardware.Camera) with its
 * preview on a SurfaceHolder, and hands the newest preview frame to the vision Detector on a
 * background thread. Frames that arrive while the detector is busy are dropped.
 */
@SuppressWarnings("deprecation")
public class ScannerCamera {

    private final Context context;
    private final Detector<?> detector;
    /**
     * Defaults that apply when the Builder does not set them: the back camera, 1024×768 and 30
     * fps.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30.0f;
    private String flashMode;
    private String focusMode;

    /**
     * Non-null exactly while started; start uses it as its already-running guard.
     */
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Quarter turns (0 to 3) that each Frame reports to the detector.
     */
    private int frameRotation;
    private int frameId;
    private boolean released;

    /**
     * Guards active and pendingFrame, which the camera's callback thread and the processing thread
     * share.
     */
    private final Object frameLock = new Object();
    private boolean active;
    /**
     * Holds only the newest unprocessed frame; a new frame overwrites it, which is how frames
     * arriving during detection are dropped.
     */
    private byte[] pendingFrame;
    private Thread processingThread;

    private ScannerCamera(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final ScannerCamera scannerCamera;

        public Builder(Context context, Detector<?> detector) {
            scannerCamera = new ScannerCamera(context, detector);
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
         */
        public Builder setFacing(int facing) {
            scannerCamera.facing = facing;
            return this;
        }

        /**
         * The supported preview size nearest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            scannerCamera.requestedWidth = width;
            scannerCamera.requestedHeight = height;
            return this;
        }

        /**
         * A Camera.Parameters flash mode, or null to leave the camera's own.
         */
        public Builder setFlashMode(String mode) {
            scannerCamera.flashMode = mode;
            return this;
        }

        public Builder setFocusMode(String mode) {
            scannerCamera.focusMode = mode;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            scannerCamera.requestedFps = fps;
            return this;
        }

        public ScannerCamera build() {
            return scannerCamera;
        }
    }

    /**
     * Opens the camera and starts its preview on the holder. Does nothing while already started.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        camera = openCamera();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Frees a camera whose preview failed to start, so camera stays null and start can be
            // tried again.
            camera.release();
            camera = null;
            throw e;
        }
        synchronized (frameLock) {
            // Set before the thread starts, so processFrames waits for frames instead of returning
            // at once.
            active = true;
        }
        processingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processFrames();
            }
        }, "ScannerCamera");
        processingThread.start();
    }

    /**
     * Stops the preview and frees the camera; start may be called again.
     */
    public synchronized void stop() {
        synchronized (frameLock) {
            // Clearing active and waking the waiter makes processFrames return; join then waits
            // until the last detector call has finished.
            active = false;
            pendingFrame = null;
            frameLock.notifyAll();
        }
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join consumed; the camera is still freed below.
                Thread.currentThread().interrupt();
            }
            processingThread = null;
        }
        if (camera != null) {
            // Removing the preview callback first stops frames from arriving while the camera
            // shuts down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops the camera and releases the detector. The source can't be started again.
     */
    public synchronized void release() {
        stop();
        // The flag makes repeated release calls free the detector only once; openCamera refuses to
        // run afterwards.
        if (!released) {
            released = true;
            detector.release();
        }
    }

    /**
     * Applies the flash mode at once when the camera runs and supports it; it is kept for the
     * next start either way.
     */
    public synchronized void setFlashMode(String mode) {
        flashMode = mode;
        if (camera != null && mode != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (isSupported(parameters.getSupportedFlashModes(), mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    private Camera openCamera() throws IOException {
        if (released) throw new IOException("Camera source released");
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches; an IOException follows when none does.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) throw new IOException("No camera with facing " + facing);

        Camera openedCamera = Camera.open(cameraId);
        try {
            Camera.Parameters parameters = openedCamera.getParameters();

            previewSize = nearestSize(parameters.getSupportedPreviewSizes());
            // With no supported-size list, the camera's current preview size is kept.
            if (previewSize == null) previewSize = parameters.getPreviewSize();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            int[] fpsRange = nearestFpsRange(parameters.getSupportedPreviewFpsRange());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            if (focusMode != null && isSupported(parameters.getSupportedFocusModes(), focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (flashMode != null && isSupported(parameters.getSupportedFlashModes(), flashMode)) {
                parameters.setFlashMode(flashMode);
            }

            // The camera's mounting angle against the screen's rotation gives both the preview's
            // display orientation and the rotation the detector must undo.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRotation returns 0 to 3, so the screen rotation becomes 0, 90, 180 or 270
            // degrees.
            int screenDegrees = windowManager.getDefaultDisplay().getRotation() * 90;
            int angle;
            int displayAngle;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: an orientation of 270 on a screen at 90 gives angle (270+90)%360 =
                // 0; the display angle is mirrored because the front preview is flipped.
                angle = (info.orientation + screenDegrees) % 360;
                displayAngle = (360 - angle) % 360;
            } else {
                // Back camera: an orientation of 90 on a screen at 0 gives angle 90, so
                // frameRotation is 1.
                angle = (info.orientation - screenDegrees + 360) % 360;
                displayAngle = angle;
            }
            frameRotation = angle / 90;
            openedCamera.setDisplayOrientation(displayAngle);
            parameters.setRotation(angle);
            openedCamera.setParameters(parameters);

            openedCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    synchronized (frameLock) {
                        // Replaces any frame the processing thread has not taken yet and wakes it.
                        pendingFrame = data;
                        frameLock.notifyAll();
                    }
                }
            });
        } catch (RuntimeException e) {
            openedCamera.release();
            throw e;
        }
        return openedCamera;
    }

    private void processFrames() {
        while (true) {
            byte[] data;
            synchronized (frameLock) {
                // Waits in a loop so the thread sleeps until a frame arrives or stop clears
                // active.
                while (active && pendingFrame == null) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A stop wins over a pending frame; the frame is discarded.
                if (!active) return;
                data = pendingFrame;
                pendingFrame = null;
            }
            // The buffer is wrapped without copying; the width and height come from the preview
            // size chosen in openCamera, matching the NV21 data.
            Frame frame = new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                    .setId(frameId++)
                    .setTimestampMillis(SystemClock.elapsedRealtime())
                    .setRotation(frameRotation)
                    .build();
            try {
                detector.receiveFrame(frame);
            } catch (RuntimeException ignored) {
                // One bad frame must not end the scanning.
            }
        }
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Sums both size gaps: against 1024×768, 1280×720 scores 256+48 = 304 and 960×720
                // scores 64+48 = 112, so 960×720 wins; on a tie the earlier size stays.
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * Ranges are in frames per 1000 seconds.
     */
    private int[] nearestFpsRange(List<int[]> ranges) {
        // 30 fps becomes 30000; the range [15000, 30000] scores 15000 and [30000, 30000] scores 0.
        int target = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]) + Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private static boolean isSupported(List<String> modes, String mode) {
        // A null list means the camera reports no modes of that kind, which counts as unsupported.
        return modes != null && modes.contains(mode);
    }
}
