/*
 * Holds a set's name and its per-series counts, as built by ExerciseType.getSets; the list is kept
 * as passed, so getItems returns that same list.
 */
package base.fitness.core.model;

import java.util.ArrayList;

public class ExerciseSet {

    private final String name;
    private final ArrayList<Integer> items;

    public ExerciseSet(String name, ArrayList<Integer> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getItems() {
        return items;
    }
}
