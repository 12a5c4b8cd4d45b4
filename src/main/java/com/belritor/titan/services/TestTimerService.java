/*
 * A started service that once a second, on the main thread, adds one to the timer seconds in Prefs
 * and asks the activity to redraw the matching timer. The count lives in Prefs, not in the
 * service, so a page reopened while the timer runs shows the same value. WorkoutTimerService
 * reuses all of this, and the running set holds each live class so the two report their state
 * apart.
 */
package com.belritor.titan.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import base.fitness.core.model.ExerciseType;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;

import com.belritor.titan.application.Prefs;
import com.belritor.titan.ui.main.MainActivity;

import java.util.HashSet;
import java.util.Set;

/** The test's timer: adds a second to the stored seconds each second, for the selection. */
public class TestTimerService extends Service implements Runnable {

    public static ExerciseType exerciseType;
    public static Profile profile;
    static final Set<Class<?>> running = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isRunning() {
        return running.contains(TestTimerService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getClass gives the subclass for a workout timer, so TestTimerService.isRunning stays
        // false while only the workout timer runs.
        running.add(getClass());
        exerciseType = ProfileStore.getExerciseType();
        profile = ProfileStore.getProfile();
        // The first tick comes a full second after start, and each tick posts the next one.
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        Prefs.setTimerSeconds(this, Prefs.getTimerSeconds(this) + 1);
        MainActivity.updateTimer(handler, this instanceof WorkoutTimerService);
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending post ends the chain; without it run would keep firing after the
        // service is gone.
        handler.removeCallbacks(this);
        running.remove(getClass());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
