/*
 * The workout's timer: the same per-second counting as TestTimerService, with its own running
 * check and a stop helper that the pause button uses.
 */
package com.belritor.titan.services;

import android.content.Context;
import android.content.Intent;

public class WorkoutTimerService extends TestTimerService {

    public static boolean isRunning() {
        return running.contains(WorkoutTimerService.class);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WorkoutTimerService.class));
    }
}
