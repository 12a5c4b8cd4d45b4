/*
 * Main screen that ties exercise sessions run by background services to a MainContentView and
 * stores results through Prefs. Services push counter and timer updates through the static update
 * methods, which work from static flags and static view references and post to the caller's
 * Handler only while the activity is resumed and the matching session flag is set. onCreate clears
 * the selected exercise and profile, builds the content view and starts a consent update.
 * restoreState then reselects whatever a running service or a reminder intent names. finishTest
 * and finishWorkout record results, levels and set progress, then show a dialog, and most other
 * methods forward to the content view.
 */
package com.belritor.titan.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import base.fitness.core.common.ActivityRequests;
import base.fitness.core.common.ActivityResultListener;
import base.fitness.core.common.AdManager;
import base.fitness.core.consent.ConsentDialog;
import base.fitness.core.ui.dialogs.CompleteDialog;
import base.fitness.core.ui.dialogs.ExitDialog;
import base.fitness.core.ui.dialogs.ResultDialog;
import base.fitness.core.ui.dialogs.WorkoutCompleteDialog;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;
import base.fitness.core.ui.views.CounterView;
import base.fitness.core.ui.views.TimerView;
import base.fitness.core.ui.views.WorkoutTimerView;
import base.fitness.core.ui.feedback.FeedbackHelper;
import base.fitness.core.model.ExerciseSet;
import base.fitness.core.model.ExerciseType;
import base.fitness.core.model.Level;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belritor.titan.application.AppInit;
import com.belritor.titan.application.AppStartup;
import com.belritor.titan.application.EventLogger;
import com.belritor.titan.application.Prefs;
import com.belritor.titan.services.JumpCounterService;
import com.belritor.titan.services.TestTimerService;
import com.belritor.titan.services.WorkoutTimerService;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onResume and cleared in onPause; both static update methods refuse to post while it
     * is false.
     */
    private static volatile boolean resumed;
    /**
     * Recomputed in onResume and cleared in onPause; volatile because it is read by callers of
     * updateCounter that may run on other threads.
     */
    public static volatile boolean jumpSessionActive;
    public static volatile boolean timerRunning;
    /**
     * The static view references may be null at any time, so every path that uses them checks for
     * null first.
     */
    public static CounterView primaryCounter;
    public static CounterView secondaryCounter;
    public static TimerView timerView;
    public static WorkoutTimerView workoutTimer;
    public ActivityResultListener resultListener;
    /**
     * Created in onCreate; the methods that delegate to it must not run before then.
     */
    private MainContentView contentView;

    /**
     * Posts the value to one of the two counter views through the given Handler. Any exception
     * thrown while setting the value is caught inside the runnable and not passed on.
     */
    public static void updateCounter(final Handler handler,
                                     final int value,
                                     final boolean secondary) {
        // The flags are checked when the update is posted, not when it runs, so an update posted
        // just before onPause can still reach the view.
        if (resumed && jumpSessionActive) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (secondary) {
                            if (secondaryCounter == null) {
                                return;
                            }
                            secondaryCounter.setValue(value);
                        } else {
                            if (primaryCounter == null) {
                                return;
                            }
                            primaryCounter.setValue(value);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * With workout true the workout timer view refreshes itself; otherwise the test timer view is
     * reset. Both paths skip a null view.
     */
    public static void updateTimer(Handler handler, final boolean workout) {
        if (resumed && timerRunning) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (workout) {
                            if (workoutTimer == null) {
                                return;
                            }
                            workoutTimer.update();
                        } else {
                            if (timerView == null) {
                                return;
                            }
                            timerView.reset();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Formats whole seconds as zero-padded minutes and seconds, with no wrap into hours: 125 gives
     * minutes 2 and secs 5, so "02:05", and 3725 gives "62:05".
     */
    public static String formatTime(int seconds) {
        long minutes = seconds / 60;
        long secs = seconds - minutes * 60;
        String s = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
        s += ":";
        s += secs >= 10 ? String.valueOf(secs) : "0" + secs;
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity's window is visible, so the screen stays lit
        // during a session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both selections start empty so that restoreState and onResume see only what is selected
        // during this launch.
        ProfileStore.setExerciseType(null);
        ProfileStore.setProfile(null);
        contentView = new MainContentView(this);
        setContentView(contentView);
        // The ad is loaded only when reminders are enabled and the stored next-reminder time has
        // passed.
        if (Prefs.shouldRemind(this)
                && System.currentTimeMillis() > Prefs.getNextReminder(this)) {
            new AdManager(this).load();
        }
        // Success and failure both call updateConsent, so the stored consent and analytics choices
        // are applied even when the update request fails.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(
                new String[]{"pub-0000000000000000"},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus status) {
                        updateConsent();
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String message) {
                        updateConsent();
                    }
                });
        // A stored install time of 0 means none was recorded, so the time is written only on the
        // first launch.
        if (Prefs.getInstallTime(this) == 0) {
            Prefs.setInstallTime(this, System.currentTimeMillis());
        }
        // Must run after the content view exists, because selecting an exercise or profile calls
        // into it.
        restoreState();
        AppStartup.run(this);
        AppInit.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == ActivityRequests.requestCode() && resultListener != null) {
            resultListener.handleResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When the content view is ready, back shows an interstitial instead of leaving; otherwise
        // the exit dialog appears until the app has been rated.
        if (isReady()) {
            contentView.showInterstitial();
        } else {
            if (!Prefs.isRated(this)) {
                ExitDialog.show(this);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing all three flags stops both update methods from posting while the activity is
        // paused.
        jumpSessionActive = false;
        timerRunning = false;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ExerciseType exerciseType = ProfileStore.getExerciseType();
        // The counter is refreshed only when the view is ready, the exercise is jumps and the view
        // is available; the stored count goes to whichever counter Prefs marks as active.
        jumpSessionActive = isReady()
                && exerciseType == ExerciseType.JUMPS
                && contentView.isAvailable();
        if (jumpSessionActive) {
            try {
                if (Prefs.isSecondaryCounter(this)) {
                    if (secondaryCounter != null) {
                        secondaryCounter.setValue(Prefs.getCounter(this));
                    }
                } else {
                    if (primaryCounter != null) {
                        primaryCounter.setValue(Prefs.getCounter(this));
                    }
                }
            } catch (Exception e) {
            }
        }
        // Because of the && order, exerciseType is only dereferenced once isReady() has returned
        // true.
        timerRunning = isReady()
                && exerciseType.isTimed()
                && contentView.isAvailable();
        if (timerRunning) {
            // A running test timer takes precedence over a running workout timer; its view is set
            // from the stored seconds.
            if (TestTimerService.isRunning()) {
                if (timerView == null) {
                    return;
                }
                timerView.setTime(Prefs.getTimerSeconds(this));
            } else if (WorkoutTimerService.isRunning()) {
                if (workoutTimer == null) {
                    return;
                }
                workoutTimer.update();
            }
        }
    }

    /**
     * Shows the consent dialog when Prefs asks for it, then applies the stored ad personalization
     * and analytics choices and tells the content view that consent was updated.
     */
    private void updateConsent() {
        if (Prefs.shouldShowConsentDialog(this)) {
            new ConsentDialog(this).show();
        }
        ConsentInformation.getInstance(this).setConsentStatus(
                Prefs.isPersonalized(this)
                        ? ConsentStatus.PERSONALIZED
                        : ConsentStatus.NON_PERSONALIZED);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(Prefs.isAnalyticsEnabled(this));
        contentView.onConsentUpdated();
    }

    /**
     * Services are checked in a fixed order (jump counter, test timer, workout timer), then a
     * reminder intent. Exercise type is always selected before the profile because selectProfile
     * reads the current exercise type.
     */
    private void restoreState() {
        if (JumpCounterService.isRunning()) {
            selectExerciseType(ExerciseType.JUMPS);
            selectProfile(JumpCounterService.profile);
            // With the secondary counter active the jump session is restored in the workout
            // layout; otherwise in the timer layout.
            if (Prefs.isSecondaryCounter(this)) {
                onWorkoutStart();
            } else {
                onTimerStart();
            }
        } else if (TestTimerService.isRunning()) {
            selectExerciseType(TestTimerService.exerciseType);
            selectProfile(TestTimerService.profile);
            onTimerStart();
        } else if (WorkoutTimerService.isRunning()) {
            selectExerciseType(WorkoutTimerService.exerciseType);
            selectProfile(WorkoutTimerService.profile);
            onWorkoutStart();
        } else {
            Intent intent = getIntent();
            // All three extras must be present, although the REMINDER value itself is never read.
            if (intent != null
                    && intent.hasExtra("APP")
                    && intent.hasExtra("PROFILE")
                    && intent.hasExtra("REMINDER")) {
                String app = intent.getStringExtra("APP");
                ExerciseType exerciseType;
                // An APP value that matches none of the listed names, including a null one, falls
                // back to JUMPS.
                if (ExerciseType.PULLUPS.getName().equals(app)) {
                    exerciseType = ExerciseType.PULLUPS;
                } else if (ExerciseType.PUSHUPS.getName().equals(app)) {
                    exerciseType = ExerciseType.PUSHUPS;
                } else if (ExerciseType.DIPS.getName().equals(app)) {
                    exerciseType = ExerciseType.DIPS;
                } else if (ExerciseType.SQUATS.getName().equals(app)) {
                    exerciseType = ExerciseType.SQUATS;
                } else if (ExerciseType.SITUPS.getName().equals(app)) {
                    exerciseType = ExerciseType.SITUPS;
                } else if (ExerciseType.PLANK.getName().equals(app)) {
                    exerciseType = ExerciseType.PLANK;
                } else if (ExerciseType.RUN.getName().equals(app)) {
                    exerciseType = ExerciseType.RUN;
                } else {
                    exerciseType = ExerciseType.JUMPS;
                }
                // getIntExtra returns the default 1 only when the extra holds no int.
                int profileId = intent.getIntExtra("PROFILE", 1);
                Profile profile = null;
                // The last profile with a matching id wins; if none matches, only the exercise is
                // selected.
                for (Profile p : ProfileStore.getProfiles(this, exerciseType)) {
                    if (p.getId() == profileId) {
                        profile = p;
                    }
                }
                selectExerciseType(exerciseType);
                if (profile != null) {
                    selectProfile(profile);
                }
            }
        }
    }

    // Binary search for the largest text size that fits both the width and the height.
    public float fitTextSize(String string, float height, float width, Typeface typeface) {
        // The search covers whole pixel sizes from 1 to the height. textSize starts at 1, so 1 is
        // returned when nothing fits or the height is below 1. Example with height 40: mid 20
        // fits, so min becomes 21; mid 30 fails, so max becomes 29; the range keeps halving until
        // min passes max.
        int min = 1;
        int max = (int) height;
        int mid = min;
        float textSize = mid;
        // The typeface is set before measuring because both the text width and the ascent and
        // descent depend on it.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        while (min <= max) {
            mid = (min + max) / 2;
            paint.setTextSize(mid);
            // Both limits are strict: the text width and the line height (descent minus the
            // negative ascent) must each be below their bound.
            if (paint.measureText(string) < width && paint.descent() - paint.ascent() < height) {
                textSize = mid;
                min = mid + 1;
            } else {
                max = mid - 1;
            }
        }
        return textSize;
    }

    /**
     * Needs a non-null profile and an exercise type already selected. The start time is written
     * only once for each exercise and profile pair, when its stored value is 0.
     */
    public void selectProfile(Profile profile) {
        ExerciseType exerciseType = ProfileStore.getExerciseType();
        if (Prefs.getStartTime(this, exerciseType, profile.getId()) == 0) {
            Prefs.setStartTime(this, exerciseType, profile.getId(), System.currentTimeMillis());
        }
        ProfileStore.setProfile(profile);
        contentView.onProfileSelected();
    }

    public void selectExerciseType(ExerciseType exerciseType) {
        ProfileStore.setExerciseType(exerciseType);
        // The choice is kept in memory for this run and also saved, before the content view is
        // told about it.
        ProfileStore.saveExerciseType(this, exerciseType);
        contentView.onExerciseTypeSelected();
    }

    /**
     * Sets are numbered from 1. Each set is marked not done and its name is stored along with its
     * items joined by single spaces: items 5, 6, 4 give "5 6 4", and no items give an empty
     * string.
     */
    public void saveSets(ExerciseType exerciseType, int profileId, int result) {
        ArrayList<ExerciseSet> sets = exerciseType.getSets(profileId, result);
        for (int set = 1; set <= sets.size(); set++) {
            Prefs.setSetDone(this, exerciseType, profileId, set, false);
            ExerciseSet exerciseSet = sets.get(set - 1);
            Prefs.setSetName(this, exerciseType, profileId, set, exerciseSet.getName());
            String s = "";
            ArrayList<?> items = exerciseSet.getItems();
            for (int i = 0; i < items.size(); i++) {
                s += items.get(i);
                if (i != items.size() - 1) {
                    s += " ";
                }
            }
            Prefs.setSetItems(this, exerciseType, profileId, set, s);
        }
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Stops a running jump counter, records the result, updates attempts, level and next target,
     * rebuilds the sets, then shows a dialog chosen by whether the target was reached.
     */
    public void finishTest(int result) {
        EventLogger.logEvent(this, "TEST_COMPLETE");
        ExerciseType exerciseType = ProfileStore.getExerciseType();
        Profile profile = ProfileStore.getProfile();
        int target = profile.getTarget();
        if (JumpCounterService.isRunning()) {
            stopService(new Intent(this, JumpCounterService.class));
            Prefs.setJumpCount(this, 0);
        }
        // Computed before anything is written. It is true only when the stored attempts and
        // completed sets are both 1, and then a result below target does not raise the attempt
        // count.
        boolean passed = Prefs.getAttempts(this, exerciseType, profile.getId()) == 1
                && Prefs.getCompletedSets(this, exerciseType, profile.getId()) == 1;
        Prefs.addResult(this, exerciseType, profile.getId(), result);
        ArrayList<Integer> results = Prefs.getResults(this, exerciseType, profile.getId());
        results.add(result);
        Prefs.setResults(this, exerciseType, profile.getId(), results);
        // Example: with attempts 2 and a result below target, attempts becomes 3 and completed
        // sets go back to 1.
        if (!passed && result < target) {
            int attempts = Prefs.getAttempts(this, exerciseType, profile.getId());
            Prefs.setAttempts(this, exerciseType, profile.getId(), ++attempts);
            Prefs.setCompletedSets(this, exerciseType, profile.getId(), 1);
        }
        // Read before setLevel overwrites it, so the dialog can compare the old and new levels.
        int oldLevel = Prefs.getLevel(this, exerciseType, profile.getId());
        Level level = Level.forResult(profile, result);
        int newLevel = level.getValue();
        Prefs.setLevel(this, exerciseType, profile.getId(), newLevel);
        // At the top level there is no next level, so the profile target is stored as the next
        // goal; otherwise the target of the level one above is stored.
        if (level == Level.LEVEL20) {
            Prefs.setNextLevel(this, exerciseType, profile.getId(), profile.getTarget());
        } else {
            int nextLevel = Level.targetFor(Level.byValue(newLevel + 1), profile);
            Prefs.setNextLevel(this, exerciseType, profile.getId(), nextLevel);
        }
        saveSets(exerciseType, profile.getId(), result);
        contentView.onTestRecorded();
        Dialog dialog;
        if (result < target) {
            // Gives +1 when the level rose, -1 when it fell and 0 when it stayed the same, for a
            // result below target.
            int delta = 0;
            if (oldLevel < newLevel) {
                delta = 1;
            } else if (oldLevel > newLevel) {
                delta = -1;
            }
            dialog = new ResultDialog(this, delta);
        } else {
            dialog = new CompleteDialog(this);
        }
        dialog.show();
        if (Prefs.shouldShowFeedback(this)) {
            FeedbackHelper.showFeedback(this, Prefs.getFeedbackKey(this), null);
        }
    }

    /**
     * Stops any running jump counter and workout timer and clears their stored counts. It then
     * appends the result, marks the current set done and advances the set number.
     */
    public void finishWorkout(int result) {
        EventLogger.logEvent(this, "WORKOUT_COMPLETE");
        if (JumpCounterService.isRunning()) {
            stopService(new Intent(this, JumpCounterService.class));
            Prefs.setJumpCount(this, 0);
        }
        if (WorkoutTimerService.isRunning()) {
            WorkoutTimerService.stop(this);
            Prefs.setTimerSeconds(this, 0);
        }
        ExerciseType exerciseType = ProfileStore.getExerciseType();
        int profileId = ProfileStore.getProfileId();
        int setNumber = Prefs.getCompletedSets(this, exerciseType, profileId);
        ArrayList<Integer> results = Prefs.getResultList(this, exerciseType, profileId);
        results.add(result);
        Prefs.setResultList(this, exerciseType, profileId, results);
        Prefs.setSetDone(this, exerciseType, profileId, setNumber, true);
        // The set number stops at 3, so finishing set 3 marks it done again and leaves 3 stored.
        if (setNumber < 3) {
            setNumber++;
        }
        Prefs.setCompletedSets(this, exerciseType, profileId, setNumber);
        contentView.onWorkoutRecorded();
        new WorkoutCompleteDialog(this, result).show();
    }

    public void showToastResource(int resource) {
        Toast toast = Toast.makeText(this, resource, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status bar height dimension by name; if the identifier is not
        // found, 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            return 0;
        }
        return getResources().getDimensionPixelSize(resourceId);
    }

    public void hideBanner() {
        contentView.hideBanner();
    }

    /**
     * Readiness and loading state belong to the content view; this activity only forwards the
     * queries.
     */
    public boolean isReady() {
        return contentView.isReady();
    }

    public boolean isLoaded() {
        return contentView.isLoaded();
    }

    public void onSessionStart() {
        contentView.onSessionStart();
    }

    public void onSessionStop() {
        contentView.onSessionStop();
    }

    public void onSessionReset() {
        contentView.onSessionReset();
    }

    public void onSessionFinish() {
        contentView.onSessionFinish();
    }

    public void onTimerStart() {
        contentView.onTimerStart();
    }

    public void onWorkoutStart() {
        contentView.onWorkoutStart();
    }

    public void onWorkoutPause() {
        contentView.onWorkoutPause();
    }

    public void onWorkoutResume() {
        contentView.onWorkoutResume();
    }
}
