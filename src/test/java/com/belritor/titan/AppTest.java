/*
 * Robolectric tests that drive MainActivity through the texts it shows, as a user would. Helpers
 * collect visible TextViews, tap a view by its text, read shown dialogs and advance the main
 * looper's clock. Services are not started automatically, so started and tapStopping pair each
 * start or stop intent the app sends with a ServiceController. JUnit builds a new instance for
 * each test, so every test begins with a freshly set-up activity.
 */
package com.belritor.titan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.fitness.core.model.ExerciseType;
import base.fitness.core.model.Level;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;

import com.belritor.titan.application.ElephantService;
import com.belritor.titan.application.Prefs;
import com.belritor.titan.services.JumpCounterService;
import com.belritor.titan.services.TestTimerService;
import com.belritor.titan.services.WorkoutTimerService;
import com.belritor.titan.ui.main.MainActivity;
import com.belritor.titan.ui.tab5reminders.BootReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app used as a user would; services run as Android would run the screen's intents. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(application.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications =
            shadowOf(application.getSystemService(NotificationManager.class));
    /**
     * Created, started, resumed and made visible when the instance is built; tests that open the
     * app with another intent reassign it.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Walks the view tree depth first, parent before children, and keeps TextViews (buttons
     * included) whose isShown is true, which needs the view and all its ancestors to be visible.
     * Children of every ViewGroup are still visited, but hidden ones fail that check.
     */
    static List<TextView> views(View view) {
        List<TextView> views = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            views.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /**
     * Same order as views, so an index into this list is also an index into views; tap relies on
     * that.
     */
    static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        views(window).forEach(view -> texts.add(view.getText().toString()));
        return texts;
    }

    private List<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    private void tap(String... texts) {
        for (String text : texts) {
            // The screen is read again for each text because a click can change it. The first
            // match in tree order wins, and a missing text gives index -1, which makes get throw
            // and fails the test.
            views(activity.getWindow().getDecorView()).get(screen().indexOf(text)).performClick();
        }
    }

    /**
     * Searches every dialog shown so far, not only the latest, so a dialog counts even after it is
     * dismissed.
     */
    private static boolean shown(String message) {
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> message.equals(shadowOf((AlertDialog) dialog).getMessage()));
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs tasks the click posted so their effects are in place before the next assertion.
        idle(0);
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock by the given seconds and runs whatever falls
        // due; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Taps the texts "0" up to count - 1 in order, each of which must be on screen at its turn,
     * then Finish; count(6) taps 0 to 5.
     */
    private void count(int count) {
        for (int i = 0; i < count; i++) {
            tap(String.valueOf(i));
        }
        tap("Finish");
    }

    private <T extends Service> ServiceController<T> started(Class<T> type) {
        // Start intents are queued in order, so each call consumes the oldest one and checks that
        // it names the expected class.
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with the app's own intent, flags 0 and startId 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void tapStopping(String button, ServiceController<?> service) {
        tap(button);
        Intent stopped = shadowOf(application).getNextStoppedService();
        assertEquals(service.get().getClass().getName(), stopped.getComponent().getClassName());
        // Runs onDestroy, as Android would after the stop, so the service releases what it holds
        // before the next step.
        service.destroy();
    }

    @Test
    public void firstStartShowsExercisesAsksForConsentAndSchedulesTheLastingJob() {
        assertTrue(screen().containsAll(Arrays.asList(
                "Pull-ups", "Push-ups", "Dips", "Squats", "Sit-ups", "Plank", "Run", "Jumps")));
        assertNotEquals(0, Prefs.getInstallTime(activity));
        assertTrue(shown(activity.getString(R.string.consent_message)));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Prefs.isPersonalized(activity) && !Prefs.shouldShowConsentDialog(activity));
        // A second launch must still leave exactly one pending job, and it must be
        // ElephantService.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JobInfo> jobs = application.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(ElephantService.class.getName(), jobs.get(0).getService().getClassName());
        // For a JobService, true means the work goes on after onStartJob returns.
        assertTrue(Robolectric.buildService(ElephantService.class).create().get().onStartJob(null));
    }

    @Test
    public void levelsAtTheirEdgesAndSets() {
        Profile profile = new Profile(1, "Beginner", 30);
        // With this profile, results 4 and 5 fall on either side of the LEVEL2 and LEVEL3
        // boundary, and 0 falls in LEVEL1.
        assertEquals(Level.LEVEL2, Level.forResult(profile, 4));
        assertEquals(Level.LEVEL3, Level.forResult(profile, 5));
        assertEquals(Level.LEVEL1, Level.forResult(profile, 0));
        assertEquals(Arrays.asList(1, 1, 1, 1, 1), ExerciseType.DIPS.getSets(1, 3).get(0).getItems());
        assertEquals(Arrays.asList(2, 2, 2, 2, 2), ExerciseType.DIPS.getSets(1, 3).get(2).getItems());
    }

    @Test
    public void testThenWorkoutMoveTheProfileOn() {
        tap("Pull-ups", "Beginner", "Test");
        // Twelve taps give a test result of 12, and the stored set name and the screen show the
        // plan derived from it.
        count(12);
        assertEquals(Arrays.asList(12), Prefs.getResults(activity, ExerciseType.PULLUPS, 1));
        assertEquals("Set 3", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pullups_1_set_name3", null));
        assertTrue(screen().containsAll(Arrays.asList("Level 12, next goal 13", "Set 1: 6 6 6 6 6")));
        assertTrue(shown("Level up!"));
        click(AlertDialog.BUTTON_NEGATIVE);
        tap("Workout");
        count(6);
        assertTrue(shown("Workout done: 6") && screen().contains("Set 2: 7 7 7 7 7"));
        // Called directly with 20 to reach the target message without counting 20 taps.
        activity.finishTest(20);
        assertTrue(shown("You reached your target!"));
    }

    @Test
    public void backLeavesTheExerciseThenAsksForARating() {
        tap("Squats");
        activity.onBackPressed();
        assertTrue(screen().contains("Sit-ups"));
        activity.onBackPressed();
        assertTrue(shown(activity.getString(R.string.exit_message)));
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.belritor.titan", store.intent.getDataString());
        // RESULT_OK from the store is what marks the app as rated and finishes the activity.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Prefs.isRated(activity) && activity.isFinishing());
    }

    @Test
    public void timersGoOnFromTheirSeconds() {
        tap("Plank", "Beginner", "Test", "Start");
        ServiceController<TestTimerService> test = started(TestTimerService.class);
        idle(3);
        assertEquals("00:03", MainActivity.timerView.getText().toString());
        // Three idle seconds are stored as a result of 3.
        tapStopping("Finish", test);
        assertEquals(Arrays.asList(3), Prefs.getResults(activity, ExerciseType.PLANK, 1));
        tap("Workout");
        ServiceController<WorkoutTimerService> timer = started(WorkoutTimerService.class);
        idle(2);
        tapStopping("Pause", timer);
        // The service is stopped during these 5 seconds, so they are not counted: 2 before the
        // pause plus 1 after the resume show 00:03.
        idle(5);
        tap("Resume");
        timer = started(WorkoutTimerService.class);
        idle(1);
        assertEquals("00:03", MainActivity.workoutTimer.getText().toString());
        tapStopping("Finish", timer);
        assertEquals(Arrays.asList(3), Prefs.getResultList(activity, ExerciseType.PLANK, 1));
    }

    @Test
    public void jumpCounterCountsEachRiseOnce() {
        ShadowSensorManager sensors = shadowOf(application.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        tap("Jumps", "Beginner", "Test", "Start");
        ServiceController<JumpCounterService> counter = started(JumpCounterService.class);
        // Z goes from about g up to 20 twice; the second 20 in a row belongs to the same rise and
        // must not count again, so the counter shows 2.
        for (float z : new float[]{9.8f, 20f, 20f, 9.8f, 20f, 9.8f}) {
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
        }
        idle(0);
        assertEquals("2", MainActivity.primaryCounter.getText().toString());
        tapStopping("Finish", counter);
    }

    @Test
    public void startedProfileIsRemindedDailyAndItsNotificationOpensIt() {
        // One hour ago, so today's matching time has passed and the alarm moves one day on:
        // started plus 86,400,000 ms.
        long started = System.currentTimeMillis() - 3600_000;
        Prefs.setStartTime(application, ExerciseType.SQUATS, 1, started);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(started + 24 * 3600_000, alarm.triggerAtTime);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        // Type key and profile id joined, "squats" and 1.
        assertEquals("squats1", reminder.getStringExtra("APP") + reminder.getIntExtra("PROFILE", 0));
        new BootReminderReceiver().onReceive(application, reminder);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Titan - Beginner", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(ExerciseType.SQUATS, ProfileStore.getExerciseType());
        assertEquals("Beginner", ProfileStore.getProfile().getName());
        // Profile id 7 matches no stored profile, so no profile is selected and the screen with
        // "Advanced" is shown.
        activity = Robolectric.buildActivity(MainActivity.class, tap.putExtra("PROFILE", 7))
                .setup().get();
        assertTrue(screen().contains("Advanced") && ProfileStore.getProfile() == null);
    }

    @Test
    public void bootArmsTheRemindersAndAnUnknownProfileGetsNoNotification() {
        Prefs.setStartTime(application, ExerciseType.SQUATS, 1, System.currentTimeMillis());
        // Storing a start time alone arms no alarm; the boot broadcast below is what arms it.
        assertNull(alarms.getNextScheduledAlarm());
        new BootReminderReceiver().onReceive(application, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("squats", reminder.getStringExtra("APP"));
        // A reminder for profile 7, which does not exist, must post no notification.
        new BootReminderReceiver().onReceive(application, reminder.putExtra("PROFILE", 7));
        assertEquals(0, notifications.size());
    }
}
