/*
 * Keeps the current exercise type and profile in static fields that the screen and the services
 * share; the services copy them when they are created. getProfiles builds fresh Profile objects on
 * each call instead of loading them.
 */
package base.fitness.core.ui.profiles;

import android.content.Context;
import android.preference.PreferenceManager;

import base.fitness.core.model.ExerciseType;

import com.belritor.titan.R;

import java.util.ArrayList;
import java.util.Arrays;

/** The selected exercise type and profile, and each type's profiles. */
public class ProfileStore {

    /**
     * Null until selected, and null again after MainContentView.showInterstitial clears them;
     * isReady and isLoaded test exactly this.
     */
    private static ExerciseType exerciseType;
    private static Profile profile;

    public static ExerciseType getExerciseType() {
        return exerciseType;
    }

    public static void setExerciseType(ExerciseType type) {
        exerciseType = type;
    }

    public static Profile getProfile() {
        return profile;
    }

    public static void setProfile(Profile selected) {
        profile = selected;
    }

    /**
     * Needs a selected profile; with none it throws NullPointerException.
     */
    public static int getProfileId() {
        return profile.getId();
    }

    public static void saveExerciseType(Context context, ExerciseType type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("exercise_type", type.getKey()).apply();
    }

    /** Beginner aims at the type's goal, Advanced at twice it. */
    public static ArrayList<Profile> getProfiles(Context context, ExerciseType type) {
        // Ids 1 and 2 become part of each Prefs key, so PUSHUPS with goal 100 yields Beginner at
        // 100 and Advanced at 200, stored under keys starting pushups_1_ and pushups_2_.
        return new ArrayList<>(Arrays.asList(
                new Profile(1, context.getString(R.string.profile_beginner), type.getGoal()),
                new Profile(2, context.getString(R.string.profile_advanced), 2 * type.getGoal())));
    }
}
