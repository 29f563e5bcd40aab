/*
 * Turns accelerometer and magnetic-field readings into a compass heading for a listener.
 * registerSensorListener stores the listener and subscribes this object to both sensors. Each
 * event updates the latest copy of its own vector, and once both have arrived the rotation matrix
 * yields the azimuth. After unregisterSensorListener, no more headings are reported.
 */
package com.synoria.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's compass heading, from its accelerometer and magnetic sensors, in whole degrees
 * clockwise from north (0 to 359).
 */
public class DireSensorUtil implements SensorEventListener {

    public interface DirectionListener {
        void onDirection(int degree);
    }

    private final SensorManager sensorManager;
    /**
     * Each event carries only one sensor's values, so the latest of each is kept to pair with the
     * other.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * These stay false until each sensor's first reading arrives, so no heading comes from the
     * initial zero vectors.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private DirectionListener listener;

    public DireSensorUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts telling the listener the heading each time the sensors change.
     */
    public void registerSensorListener(DirectionListener listener) {
        this.listener = listener;
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A missing sensor is skipped; its flag then never turns true, and no heading is ever
        // reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no orientation; that event is
        // dropped.
        if (listener == null || !hasGravity || !hasGeomagnetic
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // The azimuth spans -180 to 180 degrees; for example, -90 becomes (-90 + 360) % 360 = 270.
        int degree = (int) Math.round(Math.toDegrees(orientation[0]));
        listener.onDirection((degree + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
