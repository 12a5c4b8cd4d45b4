/*
 * Builds the screen in code and swaps the middle page's views as the user moves from the exercise
 * list to a type's profiles, a profile's summary, and then a test or workout page. Every page
 * starts through open, which clears the page and the static view references MainActivity uses to
 * push counter and timer updates. Test and workout pages count taps, count jumps through
 * JumpCounterService, or show seconds from the timer services. The chosen service class is
 * remembered so start, stop, reset and finish act on it, and finish hands the shown value to the
 * activity as a test or workout result.
 */
package com.belritor.titan.ui.main;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fitness.core.model.ExerciseType;
import base.fitness.core.ui.profiles.Profile;
import base.fitness.core.ui.profiles.ProfileStore;
import base.fitness.core.ui.views.CounterView;
import base.fitness.core.ui.views.TimerView;
import base.fitness.core.ui.views.WorkoutTimerView;

import com.belritor.titan.R;
import com.belritor.titan.application.Prefs;
import com.belritor.titan.services.JumpCounterService;
import com.belritor.titan.services.TestTimerService;
import com.belritor.titan.services.WorkoutTimerService;

/** The whole screen, built in code: a title, the open page and the ad banner's placeholder. */
public class MainContentView extends LinearLayout {

    /**
     * session is TEST or WORKOUT on those pages and 0 on every other page, which isAvailable
     * reports.
     */
    private static final int TEST = 1;
    private static final int WORKOUT = 2;
    private final MainActivity activity;
    private final TextView title;
    private final LinearLayout page;
    private final TextView banner;
    /**
     * Set when a type is chosen and read by the later pages, which rely on onExerciseTypeSelected
     * having run first.
     */
    private ExerciseType type;
    private int session;
    /**
     * The service that the page's start, stop and reset act on; null on tap-counted pages.
     */
    private Class<?> service;
    /**
     * Non-null only on counter pages, which is how reset and finish tell counters from timers.
     */
    private CounterView counter;

    public MainContentView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        title = new TextView(activity);
        addView(title);
        page = new LinearLayout(activity);
        page.setOrientation(VERTICAL);
        // Weight 1 with zero height gives the page all the space left after the title and the
        // banner.
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        banner = new TextView(activity);
        banner.setText(R.string.banner);
        // Hidden until onConsentUpdated shows it.
        banner.setVisibility(GONE);
        addView(banner);
        showExercises();
    }

    private void open(CharSequence name, int session) {
        title.setText(name);
        page.removeAllViews();
        this.session = session;
        service = null;
        counter = null;
        // Clearing the static references keeps the services' updates from reaching views that are
        // no longer shown.
        MainActivity.primaryCounter = null;
        MainActivity.secondaryCounter = null;
        MainActivity.timerView = null;
        MainActivity.workoutTimer = null;
    }

    private TextView add(TextView view, CharSequence text) {
        view.setText(text);
        page.addView(view);
        return view;
    }

    private void button(CharSequence text, OnClickListener listener) {
        add(new Button(activity), text).setOnClickListener(listener);
    }

    private void button(int text, OnClickListener listener) {
        button(activity.getText(text), listener);
    }

    private void showExercises() {
        open(activity.getText(R.string.app_name), 0);
        for (ExerciseType type : ExerciseType.values()) {
            button(type.getName(), v -> activity.selectExerciseType(type));
        }
    }

    public void onExerciseTypeSelected() {
        type = ProfileStore.getExerciseType();
        open(type.getName(), 0);
        for (Profile profile : ProfileStore.getProfiles(activity, type)) {
            button(profile.getName(), v -> activity.selectProfile(profile));
        }
    }

    public void onProfileSelected() {
        int id = ProfileStore.getProfileId();
        open(ProfileStore.getProfile().getName(), 0);
        // Shows the stored level and next level, both 0 when never set.
        add(new TextView(activity), activity.getString(R.string.level,
                Prefs.getLevel(activity, type, id), Prefs.getNextLevel(activity, type, id)));
        showSet();
        button(R.string.test, v -> activity.onTimerStart());
        button(R.string.workout, v -> activity.onWorkoutStart());
    }

    public void onTestRecorded() {
        onProfileSelected();
    }

    public void onWorkoutRecorded() {
        onProfileSelected();
    }

    private void showSet() {
        int id = ProfileStore.getProfileId();
        // The set shown is the stored completed-sets number, 1 by default, with that set's stored
        // item text.
        int set = Prefs.getCompletedSets(activity, type, id);
        String items = Prefs.getSetItems(activity, type, id, set);
        boolean done = Prefs.isSetDone(activity, type, id, set);
        add(new TextView(activity), activity.getString(R.string.set, set, items)
                + (done ? activity.getString(R.string.set_done) : ""));
    }

    public void onTimerStart() {
        open(activity.getText(R.string.test), TEST);
        // Timed types, plank and run, get a timer with start, stop and reset buttons; the others
        // get a counter, which adds those buttons only for jumps.
        if (type.isTimed()) {
            MainActivity.timerView = showTimer(new TimerView(activity), TestTimerService.isRunning());
            service = TestTimerService.class;
            sessionButtons();
        } else {
            MainActivity.primaryCounter = showCounter();
        }
        button(R.string.finish, v -> activity.onSessionFinish());
    }

    public void onWorkoutStart() {
        open(activity.getText(R.string.workout), WORKOUT);
        showSet();
        if (type.isTimed()) {
            // Read before showTimer, which zeroes the seconds only when no workout timer runs; a
            // fresh page then starts the timer itself.
            boolean running = WorkoutTimerService.isRunning();
            MainActivity.workoutTimer = showTimer(new WorkoutTimerView(activity), running);
            service = WorkoutTimerService.class;
            if (!running) {
                onWorkoutResume();
            }
            button(R.string.pause, v -> activity.onWorkoutPause());
            button(R.string.resume, v -> activity.onWorkoutResume());
        } else {
            MainActivity.secondaryCounter = showCounter();
        }
        button(R.string.finish, v -> activity.onSessionFinish());
    }

    /** A page that joins its running service shows the stored value, else starts it at 0. */
    private <T extends TimerView> T showTimer(T timer, boolean running) {
        if (!running) {
            Prefs.setTimerSeconds(activity, 0);
        }
        // reset reads the seconds just stored or kept, so a page that joins a running timer shows
        // its total, such as 42 seconds, at once.
        timer.reset();
        page.addView(timer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return timer;
    }

    private CounterView showCounter() {
        counter = new CounterView(activity);
        page.addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Jumps come from the sensor service: the count is zeroed only when no service runs and is
        // then shown from Prefs. Other types count one per tap on the view.
        if (type == ExerciseType.JUMPS) {
            if (!JumpCounterService.isRunning()) {
                Prefs.setJumpCount(activity, 0);
            }
            counter.setValue(Prefs.getCounter(activity));
            service = JumpCounterService.class;
            sessionButtons();
        } else {
            counter.setValue(0);
            counter.setOnClickListener(v -> counter.setValue(counter.getValue() + 1));
        }
        return counter;
    }

    private void sessionButtons() {
        button(R.string.start, v -> activity.onSessionStart());
        button(R.string.stop, v -> activity.onSessionStop());
        button(R.string.reset, v -> activity.onSessionReset());
    }

    public void onSessionStart() {
        if (service == JumpCounterService.class) {
            // Tells the service which page's counter it feeds: the workout page's secondary one or
            // the test page's primary one.
            Prefs.setSecondaryCounter(activity, session == WORKOUT);
            MainActivity.jumpSessionActive = true;
        } else {
            MainActivity.timerRunning = true;
        }
        // Start is only added on pages where service has been set.
        activity.startService(new Intent(activity, service));
    }

    public void onSessionStop() {
        if (service != null) {
            activity.stopService(new Intent(activity, service));
        }
    }

    public void onSessionReset() {
        onSessionStop();
        // Counter pages zero the jump count; timer pages zero the shared seconds and redraw
        // through MainActivity.timerView.
        if (counter != null) {
            Prefs.setJumpCount(activity, 0);
            counter.setValue(0);
        } else {
            Prefs.setTimerSeconds(activity, 0);
            MainActivity.timerView.reset();
        }
    }

    public void onSessionFinish() {
        // Taken before the service stops so the value matches what the page shows; timer pages
        // read the stored seconds.
        int value = counter != null ? counter.getValue() : Prefs.getTimerSeconds(activity);
        onSessionStop();
        if (session == TEST) {
            activity.finishTest(value);
        } else {
            activity.finishWorkout(value);
        }
    }

    public void onWorkoutPause() {
        WorkoutTimerService.stop(activity);
    }

    public void onWorkoutResume() {
        // Raised before starting, as onSessionStart does for timers.
        MainActivity.timerRunning = true;
        activity.startService(new Intent(activity, WorkoutTimerService.class));
    }

    public boolean isReady() {
        // True once an exercise type is selected.
        return ProfileStore.getExerciseType() != null;
    }

    public boolean isLoaded() {
        // True once a profile is selected.
        return ProfileStore.getProfile() != null;
    }

    public boolean isAvailable() {
        // True only on a test or workout page.
        return session != 0;
    }

    /** The ad stand-in shows no interstitial: back goes to the exercise list. */
    public void showInterstitial() {
        // Clearing the selection makes isReady and isLoaded false before the list is rebuilt.
        ProfileStore.setExerciseType(null);
        ProfileStore.setProfile(null);
        showExercises();
    }

    public void onConsentUpdated() {
        // Reveals the banner placeholder that the constructor hid; hideBanner hides it again.
        banner.setVisibility(VISIBLE);
    }

    public void hideBanner() {
        banner.setVisibility(GONE);
    }
}
