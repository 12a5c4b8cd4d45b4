package base.fitness.core.model;

import base.fitness.core.ui.profiles.Profile;

/** Twenty levels on the way to a profile's target; LEVEL20 is the target itself. */
public enum Level {
    LEVEL1, LEVEL2, LEVEL3, LEVEL4, LEVEL5, LEVEL6, LEVEL7, LEVEL8, LEVEL9, LEVEL10,
    LEVEL11, LEVEL12, LEVEL13, LEVEL14, LEVEL15, LEVEL16, LEVEL17, LEVEL18, LEVEL19, LEVEL20;

    public int getValue() {
        return ordinal() + 1;
    }

    public static Level byValue(int value) {
        // value must be 1 to 20, or this throws ArrayIndexOutOfBoundsException.
        return values()[value - 1];
    }

    /** target * value / 20, rounded up. */
    public static int targetFor(Level level, Profile profile) {
        // Adding 19 rounds up. Target 100 at LEVEL3 gives (300 + 19) / 20 = 15.
        return (profile.getTarget() * level.getValue() + 19) / 20;
    }

    /** The highest level whose target the result reaches, LEVEL1 when it reaches none. */
    public static Level forResult(Profile profile, int result) {
        Level found = LEVEL1;
        // Targets rise with the level, so the last match is the highest.
        for (Level level : values()) {
            if (result >= targetFor(level, profile)) {
                found = level;
            }
        }
        return found;
    }
}
