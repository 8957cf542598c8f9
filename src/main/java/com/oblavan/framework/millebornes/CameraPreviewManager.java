/*
 * Camera setup works in steps: start() tears down any earlier preview, picks a camera and a buffer
 * size, creates a fresh handler thread and asks for the camera. The device and session callbacks
 * then run on that thread, build the Surface and the session, and start a repeating preview
 * request. Every read and write of the mutable fields happens under the manager's lock. Callbacks
 * that arrive on an older thread after stop() or a restart see that they are stale and close what
 * they were given.
 */
package com.oblavan.framework.millebornes;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;

/**
 * Streams the back camera into a SurfaceTexture with Camera2, on its own thread. start() again
 * with the same texture keeps the running preview; another texture restarts it.
 */
public class CameraPreviewManager {

    private static final String TAG = "CameraPreviewManager";

    private final Activity activity;
    private HandlerThread thread;
    private Handler handler;
    private SurfaceTexture texture;
    private Surface surface;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    /**
     * True from openCamera until the open resolves or stop() runs. It tells stop() a callback is
     * still due, and tells onOpened that it is wanted.
     */
    private boolean opening = false;

    public CameraPreviewManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void start(SurfaceTexture texture, int width, int height) {
        // When the same texture comes in twice, as from the surface callback and onResume, the
        // second call keeps the preview that is opening or open.
        if (texture == this.texture && (opening || cameraDevice != null)) return;
        // Releases anything from an earlier start, so the manager holds at most one camera and one
        // thread.
        stop();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = backCameraId(manager);
            if (cameraId == null) {
                Log.w(TAG, "no back camera");
                return;
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size size = map == null ? null : previewSize(map.getOutputSizes(SurfaceTexture.class), width, height);
            // Sized before onOpened makes the Surface from this texture; when no size is found,
            // the texture keeps its default.
            if (size != null) texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            this.texture = texture;
            thread = new HandlerThread("CameraPreview");
            thread.start();
            handler = new Handler(thread.getLooper());
            manager.openCamera(cameraId, cameraCallback, handler);
            // Set after openCamera, yet onOpened can't see it false: its callback needs this lock,
            // which is held until start returns.
            opening = true;
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "can't open the camera", e);
            // opening is still false here, so stop() quits the thread that was just created.
            stop();
        }
    }

    public synchronized void stop() {
        boolean wasOpening = opening;
        opening = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        texture = null;
        if (thread != null) {
            // An open still in flight keeps its thread so its callback can close the camera.
            if (!wasOpening) thread.quitSafely();
            // Dropping the reference marks a pending callback's thread as stale.
            thread = null;
            handler = null;
        }
    }

    private void quitIfStale() {
        Looper looper = Looper.myLooper();
        // A callback on the current thread leaves that thread running.
        if (looper != null && (thread == null || thread.getLooper() != looper)) looper.quitSafely();
    }

    private static String backCameraId(CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) return id;
        }
        return null;
    }

    /**
     * Sensor sizes are landscape: the size whose aspect is nearest the screen's long/short ratio
     * wins, then the one nearest the screen's long side.
     */
    private static Size previewSize(Size[] sizes, int width, int height) {
        if (sizes == null || sizes.length == 0) return null;
        float longSide = Math.max(width, height);
        // Math.max(1, ...) avoids dividing by zero. Example: a 1080 x 2340 view gives ratio 2.17,
        // so among 1920x1080, 2340x1080 and 1440x1080 the second wins with a gap of 0.
        float ratio = longSide / Math.max(1, Math.min(width, height));
        Size best = null;
        for (Size s : sizes) {
            if (best == null) {
                best = s;
                continue;
            }
            float d = Math.abs((float) s.getWidth() / s.getHeight() - ratio);
            float bd = Math.abs((float) best.getWidth() / best.getHeight() - ratio);
            // Gaps within 0.01 count as equal, and the width nearer the long side then breaks the
            // tie.
            if (d < bd - 0.01f || (Math.abs(d - bd) <= 0.01f && Math.abs(s.getWidth() - longSide) < Math.abs(best.getWidth() - longSide))) best = s;
        }
        return best;
    }

    private final CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            synchronized (CameraPreviewManager.this) {
                // stop() may have come while the camera was opening.
                if (!opening || thread.getLooper() != Looper.myLooper()) {
                    camera.close();
                    // This quits only an old thread, which stop() left running for this very call.
                    quitIfStale();
                    return;
                }
                opening = false;
                cameraDevice = camera;
                surface = new Surface(texture);
                try {
                    camera.createCaptureSession(Collections.singletonList(surface), sessionCallback, handler);
                } catch (CameraAccessException e) {
                    Log.e(TAG, "can't start the preview", e);
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            synchronized (CameraPreviewManager.this) {
                camera.close();
                // Only the current device is forgotten; a stale one is just closed.
                if (cameraDevice == camera) cameraDevice = null;
                // A failed open is over too, so the next stop() quits its thread.
                if (thread != null && thread.getLooper() == Looper.myLooper()) opening = false;
                quitIfStale();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            onDisconnected(camera);
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession configured) {
            synchronized (CameraPreviewManager.this) {
                // stop() may have run during configuration; the session is then closed instead of
                // used.
                if (cameraDevice == null || surface == null) {
                    configured.close();
                    return;
                }
                session = configured;
                try {
                    CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.addTarget(surface);
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    session.setRepeatingRequest(builder.build(), null, handler);
                } catch (CameraAccessException | IllegalStateException e) {
                    Log.e(TAG, "can't start the preview", e);
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession failed) {
            // The preview stays blank until a start after stop() or with another texture.
            Log.e(TAG, "preview session refused");
        }
    };
}
