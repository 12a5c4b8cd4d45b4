/*
 * A started service that listens to the accelerometer and counts one jump per crossing from at
 * most 1.5 g to above it, so a peak that lasts several samples counts once. Each new count is
 * saved to Prefs first and then pushed to the activity through a main-thread handler, along with
 * which counter to update. A static flag lets the page tell whether the service runs, so the page
 * keeps the stored count instead of zeroing it.
 */
package com.belritor.titan.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;

import com.belritor.titan.application.Prefs;
import com.belritor.titan.ui.main.MainActivity;

/** Counts jumps from the stored count on: each rise of the acceleration above 1.5 g. */
public class JumpCounterService extends Service implements SensorEventListener {

    /**
     * Copied from ProfileStore when the service is created, so later selection changes do not
     * reach it.
     */
    public static Profile profile;
    private static boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SensorManager sensorManager;
    /**
     * True after a sample at or below the threshold; it starts false, so a first sample already
     * above 1.5 g is not counted.
     */
    private boolean below;
    private int count;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        profile = ProfileStore.getProfile();
        // Resumes from the stored count, which the page zeroes before starting unless the service
        // was already running.
        count = Prefs.getCounter(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The length of the acceleration vector: (0, 0, 9.81) gives 9.81, about 1 g, while the
        // threshold of 1.5 g is about 14.7 m/s².
        double magnitude = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (magnitude <= 1.5 * SensorManager.GRAVITY_EARTH) {
            below = true;
        } else if (below) {
            below = false;
            Prefs.setJumpCount(this, ++count);
            // The handler is on the main looper, so the activity's views are updated on the UI
            // thread.
            MainActivity.updateCounter(handler, count, Prefs.isSecondaryCounter(this));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
