/*
 * Listens for rotation vector events at UI rate between start and stop. Each event is converted to
 * a (w, x, y, z) quaternion and passed to updateOrientation, which stores it and notifies the
 * listener.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Orientation from the rotation vector sensor. Without a sensor manager or sensor it stays at
 * the identity orientation.
 */
public class SensorOrientationProvider extends OrientationProvider implements SensorEventListener {
    private final SensorManager sensorManager;
    /**
     * Conversion buffer reused by every event, separate from the base class's stored copy that
     * updateOrientation locks.
     */
    private final float[] quaternion = new float[4];

    public SensorOrientationProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    @Override
    public void start() {
        if (sensorManager == null) {
            return;
        }
        // A device without a rotation vector sensor registers nothing, so the orientation stays at
        // its initial value.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void stop() {
        if (sensorManager != null) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // getQuaternionFromVector writes w first, then x, y, z, which matches the parameter
            // order of updateOrientation.
            SensorManager.getQuaternionFromVector(quaternion, event.values);
            updateOrientation(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
