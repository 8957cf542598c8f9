package com.oblavan.framework.millebornes;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.google.ar.sceneform.math.Vector3;

/**
 * Follows the device orientation with the rotation-vector sensor and hands each new rotation
 * matrix (device to world: x east, y north, z up) to its listener. start() and stop() can be
 * called repeatedly.
 */
public class DeviceRotationManager implements SensorEventListener {

    public interface DeviceRotationManagerListener {
        void deviceRotationChanged(float[] rotationMatrix);
    }

    private final DeviceRotationManagerListener listener;
    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    private boolean started = false;
    /**
     * Reused for every event. A listener that keeps it past the call must copy it.
     */
    private final float[] rotationMatrix = new float[9];

    public DeviceRotationManager(Activity activity, DeviceRotationManagerListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * Emulators feed the rotation vector from synthetic sensors that do not follow how the device
     * is held, which the look-around games cannot work with.
     */
    public static boolean isDeviceSupported() {
        return !(Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu"));
    }

    public void start() {
        // Without the sensor, start() does nothing and the listener is never called.
        if (started || rotationSensor == null) return;
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        started = true;
    }

    public void stop() {
        if (!started) return;
        sensorManager.unregisterListener(this);
        started = false;
    }

    /**
     * The back camera looks along the device's -z axis. In the scene, y is up and -z is north,
     * so world (east, north, up) becomes scene (east, up, -north).
     */
    public Vector3 getDeviceLookDirection(float[] rotationMatrix) {
        // The matrix is row-major, so column 2 (m[2], m[5], m[8]) is the device z axis in east,
        // north, up. It is negated for -z, then mapped to scene x, y, z. E.g. a device lying flat,
        // screen up, looks down: (0, -1, 0).
        return new Vector3(-rotationMatrix[2], -rotationMatrix[8], rotationMatrix[5]);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        listener.deviceRotationChanged(rotationMatrix);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
