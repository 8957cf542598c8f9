/*
 * Shows a one-tap look-around game without AR. onViewCreated connects a Camera2 preview to the
 * TextureView and a rotation-sensor listener; each reading becomes a look direction for
 * placeObject, which moves the image view to where the object's fixed direction would appear.
 * onResume and onPause start and stop both managers, and the texture listener starts the camera
 * only while resumed. The tapped flag, set once by objectTapped, freezes placement and blocks
 * repeated taps.
 */
package com.oblavan.framework.millebornes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.ar.sceneform.math.Vector3;

import java.io.InputStream;

/**
 * The 2D fallback of MilleBornesFragment: the back camera fills the screen and the model's
 * fallback image floats at a random direction around the player, kept in place on screen as the
 * device turns. Tapping it makes it grow and spin; the listener hears onGameIsAboutToEnd at the
 * first tap and onGameEnd(1) once the animation is over.
 */
public class Ar2dFragment extends Fragment {

    /**
     * Set through setOnGameEndListener; both calls are skipped while no listener is set.
     */
    public interface OnGameEndListener {
        void onGameEnd(int code);
        void onGameIsAboutToEnd();
    }

    private static final String TAG = "Ar2dFragment";
    /** Horizontal field of view assumed for the back camera, in radians. */
    private static final double FIELD_OF_VIEW = Math.toRadians(55);
    /**
     * In milliseconds; onGameEnd is posted 20 ms after this, once the image has faded.
     */
    private static final long END_ANIMATION_DURATION = 1500;

    OnGameEndListener callback;
    TextureView cameraView;
    ImageView objectView;
    CameraPreviewManager cameraPreviewManager;
    DeviceRotationManager deviceRotationManager;
    /** Direction of the object, as in MilleBornesFragment: a circle of radius 5 around the player, 1.1 below the eyes. */
    double objectYaw;
    /**
     * Worked value: atan2(-1.1, 5.0) is about -0.217 rad, roughly 12.4 degrees below the horizon.
     */
    double objectPitch = Math.atan2(0.5 - 1.6, 5.0);
    /**
     * Never reset once set: placeObject stops moving the view, so the end animation plays where
     * the object was.
     */
    boolean tapped = false;

    public void setOnGameEndListener(OnGameEndListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ar2d_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraView = view.findViewById(R.id.ar2d_camera);
        objectView = view.findViewById(R.id.ar2d_object);

        objectYaw = Math.random() * Math.PI * 2.0;
        // The arguments must hold a modelUriString; if the image can't be read, the view keeps
        // whatever its layout gives it.
        Bitmap bitmap = loadImage(Uri.parse(getArguments().getString("modelUriString")));
        if (bitmap != null) objectView.setImageBitmap(bitmap);
        objectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectTapped();
            }
        });

        cameraPreviewManager = new CameraPreviewManager(getActivity());
        cameraView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // While paused the camera stays off; onResume starts it later because the view is
                // then available.
                if (isResumed()) cameraPreviewManager.start(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                cameraPreviewManager.stop();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        deviceRotationManager = new DeviceRotationManager(getActivity(), new DeviceRotationManager.DeviceRotationManagerListener() {
            @Override
            public void deviceRotationChanged(float[] rotationMatrix) {
                placeObject(deviceRotationManager.getDeviceLookDirection(rotationMatrix));
            }
        });

        // Without a rotation sensor the view cannot follow the device: the object then waits
        // straight ahead.
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            // The look is fixed along -z, so with yaw and pitch both 0 the object sits at the
            // screen centre. It is placed at every layout change because placeObject does nothing
            // while the view has no size.
            objectYaw = 0;
            objectPitch = 0;
            cameraView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    placeObject(new Vector3(0f, 0f, -1f));
                }
            });
        }
    }

    protected Bitmap loadImage(Uri uri) {
        // Try-with-resources closes the stream; any failure, including a bad URI, is logged and
        // gives null.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "can't load " + uri, e);
            return null;
        }
    }

    /**
     * Puts the object where the camera would see it: its angle from the look direction, through
     * the camera's focal length in pixels. Behind the player it is hidden.
     */
    protected void placeObject(Vector3 look) {
        int width = cameraView.getWidth();
        int height = cameraView.getHeight();
        // Before the first layout the size is 0; after a tap the view stays where it is.
        if (width == 0 || height == 0 || tapped) return;
        // Look (0, 0, -1) gives yaw 0 and pitch 0. Yaw is measured from -z toward +x, and pitch up
        // from the horizontal plane.
        double yaw = Math.atan2(look.x, -look.z);
        double pitch = Math.atan2(look.y, Math.sqrt(look.x * look.x + look.z * look.z));
        // Wrapped into [-π, π] so the shorter way round counts: objectYaw 6.0 and yaw 0.2 give
        // 5.8, which wraps to about -0.48.
        double dYaw = objectYaw - yaw;
        while (dYaw > Math.PI) dYaw -= 2 * Math.PI;
        while (dYaw < -Math.PI) dYaw += 2 * Math.PI;
        double dPitch = objectPitch - pitch;
        // At 90 degrees or more the tangent below grows without bound or flips sign, so those
        // angles count as behind the player.
        if (Math.abs(dYaw) >= Math.PI / 2 || Math.abs(dPitch) >= Math.PI / 2) {
            objectView.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: width 1080 gives a focal length of 540 / tan(27.5°) ≈ 1037 px and a 360 px
        // image; dYaw 0.1 then gives leftMargin 540 + 104 - 180 = 464.
        double focal = (width / 2.0) / Math.tan(FIELD_OF_VIEW / 2);
        int size = width / 3;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = (int) (width / 2.0 + Math.tan(dYaw) * focal) - size / 2;
        // Screen y grows downward, hence the minus: a negative dPitch moves the object down.
        lp.topMargin = (int) (height / 2.0 - Math.tan(dPitch) * focal) - size / 2;
        objectView.setLayoutParams(lp);
        objectView.setVisibility(View.VISIBLE);
    }

    protected void objectTapped() {
        if (tapped) return;
        tapped = true;
        if (callback != null) callback.onGameIsAboutToEnd();
        objectView.animate().scaleX(10f).scaleY(10f).rotation(500f).alpha(0f).setDuration(END_ANIMATION_DURATION).start();
        // The listener is read when the delay runs out, not when the object is tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onGameEnd(1);
            }
        }, END_ANIMATION_DURATION + 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a texture that already exists, as after a pause; if the surface callback also
        // fires, CameraPreviewManager ignores the second start for the same texture.
        if (cameraView.isAvailable()) cameraPreviewManager.start(cameraView.getSurfaceTexture(), cameraView.getWidth(), cameraView.getHeight());
        deviceRotationManager.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraPreviewManager.stop();
        deviceRotationManager.stop();
    }
}
