/*
 * Arms or cancels one daily alarm per exercise type and profile, each broadcasting a reminder
 * intent to BootReminderReceiver that carries the type key and profile id. rescheduleAll walks
 * every exercise type and each stored profile of it. scheduleReminder cancels the alarm when no
 * start time is stored or reminders are off. Otherwise it sets the alarm for the next moment that
 * matches the start time's clock time, and keeps the earliest upcoming reminder in Prefs.
 */
package com.belritor.titan.ui.tab5reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import base.fitness.core.model.ExerciseType;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;

import com.belritor.titan.application.Prefs;

import java.util.Calendar;

/** Reminds each started profile daily, at the time of day at which it was started. */
public class ReminderScheduler {

    public static void rescheduleAll(Context context) {
        for (ExerciseType type : ExerciseType.values()) {
            for (Profile profile : ProfileStore.getProfiles(context, type)) {
                scheduleReminder(context, type, profile.getId());
            }
        }
    }

    public static void scheduleReminder(Context context, ExerciseType type, int profileId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BootReminderReceiver.class)
                .setAction("com.belritor.titan.reminders.REMINDER")
                .putExtra("APP", type.getKey())
                .putExtra("PROFILE", profileId);
        // The request code keeps each type and profile pair apart, for example ordinal 3 and
        // profile 1 give 31; codes stay distinct only while profile ids are 0 to 9. The same code
        // and intent must be built again to cancel the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                type.ordinal() * 10 + profileId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long startTime = Prefs.getStartTime(context, type, profileId);
        if (startTime == 0 || !Prefs.shouldRemind(context)) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(startTime);
        // Keeps the start's time of day and replaces its date with today's.
        next.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // A time today that is now or already past moves to tomorrow: started at 08:00, now 09:00,
        // next is tomorrow 08:00.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        long stored = Prefs.getNextReminder(context);
        // A stored value of 0, or one already in the past, is always replaced, so the stored value
        // ends up as the earliest pending reminder.
        if (next.getTimeInMillis() < stored || stored < now.getTimeInMillis()) {
            Prefs.setNextReminder(context, next.getTimeInMillis());
        }
    }
}
