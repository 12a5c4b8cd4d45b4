package base.fitness.core.model;

import com.belritor.titan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** The exercises; timed ones count seconds. Each type's goal is its profiles' target. */
public enum ExerciseType {
    PULLUPS("Pull-ups", 20, R.drawable.ic_pullups),
    PUSHUPS("Push-ups", 100, R.drawable.ic_pushups),
    DIPS("Dips", 50, R.drawable.ic_dips),
    SQUATS("Squats", 200, R.drawable.ic_squats),
    SITUPS("Sit-ups", 100, R.drawable.ic_situps),
    PLANK("Plank", 300, R.drawable.ic_plank),
    RUN("Run", 1800, R.drawable.ic_run),
    JUMPS("Jumps", 300, R.drawable.ic_jumps);

    private final String name;
    private final int goal;
    private final int iconRes;

    ExerciseType(String name, int goal, int iconRes) {
        this.name = name;
        this.goal = goal;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    /** The id in stored keys and reminders. */
    public String getKey() {
        // Locale.ROOT keeps stored keys the same in every device language. Renaming a constant
        // changes its keys and orphans stored values.
        return name().toLowerCase(Locale.ROOT);
    }

    public int getGoal() {
        return goal;
    }

    /**
     * Timed types get a timer page instead of a tap counter.
     */
    public boolean isTimed() {
        return this == PLANK || this == RUN;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** Set n of three holds five series of (40 + 10 n) % of the test result, at least 1. */
    public ArrayList<ExerciseSet> getSets(int profileId, int result) {
        ArrayList<ExerciseSet> sets = new ArrayList<>();
        for (int set = 1; set <= 3; set++) {
            // Set n takes (4 + n) tenths, floored. For result 20, set 1 gives 20 * 5 / 10 = 10. A
            // result of 1 floors to 0 and is raised to 1.
            int items = Math.max(1, result * (4 + set) / 10);
            sets.add(new ExerciseSet("Set " + set, new ArrayList<>(Collections.nCopies(5, items))));
        }
        return sets;
    }
}
