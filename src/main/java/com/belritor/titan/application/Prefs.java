/*
 * Wraps the default SharedPreferences in typed getters and setters. Every write in this class goes
 * through edit and apply, so it is saved asynchronously while later reads in the process already
 * see it. Global values such as consent, rating, the shared timer seconds and the jump count use
 * fixed keys. Per-profile values use keys built from the type's key, the profile id and a name.
 * Integer lists are stored as space-separated strings and parsed back on read.
 */
package com.belritor.titan.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import base.fitness.core.model.ExerciseType;

import java.util.ArrayList;

/** The app's SharedPreferences, per profile keyed by the type's key and the profile id. */
public class Prefs {

    /**
     * Every accessor goes through here, so all keys live in the one default preference file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    /**
     * PUSHUPS, profile 2 and "level" give pushups_2_level, so each type and profile pair has its
     * own values.
     */
    private static String key(ExerciseType type, int profileId, String name) {
        return type.getKey() + "_" + profileId + "_" + name;
    }

    /**
     * Splitting a missing or empty value yields one empty string, which the isEmpty check drops,
     * so an unset key reads as an empty list. "3 5 8" reads as [3, 5, 8], and a non-numeric item
     * throws NumberFormatException.
     */
    private static ArrayList<Integer> getList(Context context, String key) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String item : prefs(context).getString(key, "").split(" ")) {
            if (!item.isEmpty()) {
                list.add(Integer.parseInt(item));
            }
        }
        return list;
    }

    /**
     * [3, 5, 8] is stored as "3 5 8", the form getList parses back; an empty list stores an empty
     * string.
     */
    private static void setList(Context context, String key, ArrayList<Integer> list) {
        edit(context).putString(key, TextUtils.join(" ", list)).apply();
    }

    public static long getInstallTime(Context context) {
        // Reads 0 when no install time was stored.
        return prefs(context).getLong("install_time", 0);
    }

    public static void setInstallTime(Context context, long time) {
        edit(context).putLong("install_time", time).apply();
    }

    public static boolean shouldRemind(Context context) {
        // Defaults to true while the key is absent.
        return prefs(context).getBoolean("remind", true);
    }

    public static long getNextReminder(Context context) {
        // Reads 0 when no reminder time is stored.
        return prefs(context).getLong("next_reminder", 0);
    }

    public static void setNextReminder(Context context, long time) {
        edit(context).putLong("next_reminder", time).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        // ExitDialog sets this once the store page's result comes back.
        edit(context).putBoolean("rated", rated).apply();
    }

    public static boolean shouldShowConsentDialog(Context context) {
        // True until setConsent first runs, whichever answer it stores, because only the key's
        // presence is tested.
        return !prefs(context).contains("personalized");
    }

    public static void setConsent(Context context, boolean agreed) {
        // Both flags are only written here, together, so they hold the same value.
        edit(context).putBoolean("personalized", agreed).putBoolean("analytics", agreed).apply();
    }

    public static boolean isPersonalized(Context context) {
        // False until consent has been given.
        return prefs(context).getBoolean("personalized", false);
    }

    public static boolean isAnalyticsEnabled(Context context) {
        return prefs(context).getBoolean("analytics", false);
    }

    public static String getFeedbackKey(Context context) {
        return "feedback";
    }

    public static boolean shouldShowFeedback(Context context) {
        // Once anything is stored under the key, even false, this turns false.
        return !prefs(context).contains(getFeedbackKey(context));
    }

    public static void setJumpCount(Context context, int count) {
        edit(context).putInt("jump_count", count).apply();
    }

    /**
     * Reads the same jump_count key that setJumpCount writes; 0 when unset.
     */
    public static int getCounter(Context context) {
        return prefs(context).getInt("jump_count", 0);
    }

    /** The jump count is the workout page's (true) or the test page's. */
    public static boolean isSecondaryCounter(Context context) {
        return prefs(context).getBoolean("secondary_counter", false);
    }

    public static void setSecondaryCounter(Context context, boolean secondary) {
        // MainContentView.onSessionStart sets this so the jump service knows which page's counter
        // to update.
        edit(context).putBoolean("secondary_counter", secondary).apply();
    }

    public static int getTimerSeconds(Context context) {
        // One seconds value shared by the test and workout timers; 0 when unset.
        return prefs(context).getInt("timer_seconds", 0);
    }

    public static void setTimerSeconds(Context context, int seconds) {
        edit(context).putInt("timer_seconds", seconds).apply();
    }

    public static long getStartTime(Context context, ExerciseType type, int profileId) {
        // Reads 0 when no start time is stored for this type and profile.
        return prefs(context).getLong(key(type, profileId, "start_time"), 0);
    }

    public static void setStartTime(Context context, ExerciseType type, int profileId, long time) {
        edit(context).putLong(key(type, profileId, "start_time"), time).apply();
    }

    public static int getLevel(Context context, ExerciseType type, int profileId) {
        // Reads 0 when no level is stored, which is below LEVEL1's value of 1.
        return prefs(context).getInt(key(type, profileId, "level"), 0);
    }

    public static void setLevel(Context context, ExerciseType type, int profileId, int level) {
        edit(context).putInt(key(type, profileId, "level"), level).apply();
    }

    public static int getNextLevel(Context context, ExerciseType type, int profileId) {
        // Reads 0 when no next level is stored.
        return prefs(context).getInt(key(type, profileId, "next_level"), 0);
    }

    public static void setNextLevel(Context context, ExerciseType type, int profileId, int next) {
        edit(context).putInt(key(type, profileId, "next_level"), next).apply();
    }

    public static int getAttempts(Context context, ExerciseType type, int profileId) {
        // Defaults to 1 when unset.
        return prefs(context).getInt(key(type, profileId, "attempts"), 1);
    }

    public static void setAttempts(Context context, ExerciseType type, int profileId, int attempts) {
        edit(context).putInt(key(type, profileId, "attempts"), attempts).apply();
    }

    public static int getCompletedSets(Context context, ExerciseType type, int profileId) {
        // Defaults to 1, so MainContentView.showSet shows set 1 until another number is stored.
        return prefs(context).getInt(key(type, profileId, "completed_sets"), 1);
    }

    public static void setCompletedSets(Context context, ExerciseType type, int profileId, int sets) {
        edit(context).putInt(key(type, profileId, "completed_sets"), sets).apply();
    }

    public static void addResult(Context context, ExerciseType type, int profileId, int result) {
        // Read, add, write: a stored total of 40 plus a result of 15 stores 55, and an unset total
        // counts as 0.
        String key = key(type, profileId, "total");
        edit(context).putInt(key, prefs(context).getInt(key, 0) + result).apply();
    }

    public static ArrayList<Integer> getResults(Context context, ExerciseType type, int profileId) {
        // Test results and workout results are kept in separate lists under results and
        // workout_results.
        return getList(context, key(type, profileId, "results"));
    }

    public static void setResults(Context context, ExerciseType type, int profileId,
                                  ArrayList<Integer> results) {
        setList(context, key(type, profileId, "results"), results);
    }

    public static ArrayList<Integer> getResultList(Context context, ExerciseType type, int profileId) {
        return getList(context, key(type, profileId, "workout_results"));
    }

    public static void setResultList(Context context, ExerciseType type, int profileId,
                                     ArrayList<Integer> results) {
        setList(context, key(type, profileId, "workout_results"), results);
    }

    public static void setSetName(Context context, ExerciseType type, int profileId, int set,
                                  String name) {
        // The set number is appended to the name, so set 2 of pushups profile 1 uses
        // pushups_1_set_name2.
        edit(context).putString(key(type, profileId, "set_name" + set), name).apply();
    }

    public static String getSetItems(Context context, ExerciseType type, int profileId, int set) {
        // Empty string when the set has no stored items.
        return prefs(context).getString(key(type, profileId, "set_items" + set), "");
    }

    public static void setSetItems(Context context, ExerciseType type, int profileId, int set,
                                   String items) {
        edit(context).putString(key(type, profileId, "set_items" + set), items).apply();
    }

    public static boolean isSetDone(Context context, ExerciseType type, int profileId, int set) {
        // False for any set never marked done.
        return prefs(context).getBoolean(key(type, profileId, "set_done" + set), false);
    }

    public static void setSetDone(Context context, ExerciseType type, int profileId, int set,
                                  boolean done) {
        edit(context).putBoolean(key(type, profileId, "set_done" + set), done).apply();
    }
}
