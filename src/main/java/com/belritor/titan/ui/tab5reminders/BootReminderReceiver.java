/*
 * Turns a reminder broadcast into a notification for the matching exercise profile, then
 * re-registers all reminders through ReminderScheduler. The reminder intent carries the exercise
 * key under APP and the profile id under PROFILE. The exercise is resolved first, then the profile
 * is looked up in ProfileStore. If the profile is found a notification is shown; if not,
 * scheduleReminder is called for that id. Every broadcast, reminder or not, ends with
 * rescheduleAll.
 */
package com.belritor.titan.ui.tab5reminders;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import base.fitness.core.ui.profiles.ProfileStore;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.model.ExerciseType;

import com.belritor.titan.R;
import com.belritor.titan.ui.main.MainActivity;

public class BootReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action can raise a notification; any other action goes straight to
        // rescheduling.
        if ("com.belritor.titan.reminders.REMINDER".equals(intent.getAction())) {
            ExerciseType exercise = getExerciseFromIntent(intent);
            if (exercise != null) {
                // A missing PROFILE extra defaults to 1, and the loop keeps the last profile whose
                // id matches, so a duplicate id resolves to the later entry.
                int profileNumber = intent.getIntExtra("PROFILE", 1);
                Profile foundProfile = null;
                for (Profile profile : ProfileStore.getProfiles(context, exercise)) {
                    if (profile.getId() == profileNumber) foundProfile = profile;
                }
                if (foundProfile != null)
                    showReminderNotification(context, exercise, foundProfile);
                else
                    ReminderScheduler.scheduleReminder(context, exercise, profileNumber);
            }
        }
        // Runs for every received intent; any exception is swallowed so a failed reschedule cannot
        // crash the receiver.
        try {
            ReminderScheduler.rescheduleAll(context);
        } catch (Exception ex) {
            // nothing to do
        }
    }

    /**
     * Returns null when the intent, its extras or APP is missing or empty; otherwise APP is
     * compared with each key in turn, and a non-empty value matching none, such as "xyz", falls
     * through to JUMPS.
     */
    private ExerciseType getExerciseFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String app = intent.getStringExtra("APP");
            if (app != null && !"".equals(app)) {
                return
                    ExerciseType.PULLUPS.getKey().equals(app) ? ExerciseType.PULLUPS :
                    ExerciseType.PUSHUPS.getKey().equals(app) ? ExerciseType.PUSHUPS :
                    ExerciseType.DIPS.getKey().equals(app) ? ExerciseType.DIPS :
                    ExerciseType.SQUATS.getKey().equals(app) ? ExerciseType.SQUATS :
                    ExerciseType.SITUPS.getKey().equals(app) ? ExerciseType.SITUPS :
                    ExerciseType.PLANK.getKey().equals(app) ? ExerciseType.PLANK :
                    ExerciseType.RUN.getKey().equals(app) ? ExerciseType.RUN :
                    ExerciseType.JUMPS;
            }
        }
        return null;
    }

    private void showReminderNotification(Context context, ExerciseType exercise, Profile profile) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent remindersIntent = new Intent(context, MainActivity.class);
        remindersIntent.putExtra("APP", exercise.getName());
        remindersIntent.putExtra("PROFILE", profile.getId());
        remindersIntent.putExtra("REMINDER", "Y");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent, so
        // its extras are overwritten by the latest reminder's exercise and profile.
        PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 0, remindersIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        String contentTitle = context.getString(R.string.app_name) + " - " + profile.getName();
        String contentText = context.getResources().getString(R.string.reminder_notification);

        Notification notification;
        // Below Android O there are no channels, so priority is set on the builder; from O onward
        // importance comes from the channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(exercise.getIconRes());
            notification = builder.build();
        } else {
            // The channel is created only once, so its visible name is the reminder text at first
            // creation and later text changes do not rename it.
            if (manager.getNotificationChannel("Titan Workouts") == null)
                manager.createNotificationChannel(
                    new NotificationChannel("Titan Workouts", contentText, NotificationManager.IMPORTANCE_HIGH));
            Notification.Builder builder = new Notification.Builder(context, "Titan Workouts");
            builder.setContentTitle(contentTitle).setContentText(contentText).setWhen(System.currentTimeMillis())
                   .setAutoCancel(true).setOngoing(false)
                   .setContentIntent(pendingIntent).setSmallIcon(exercise.getIconRes())
                   .setChannelId("Titan Workouts");
            notification = builder.build();
        }

        try {
            // The fixed id 1 makes each new reminder replace the one still shown instead of
            // stacking.
            manager.notify(1, notification);
        } catch(Exception ex) {
            // nothing to do
        }
    }
    
}
