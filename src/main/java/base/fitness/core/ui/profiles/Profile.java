/*
 * An immutable profile: an id that becomes part of stored keys, a shown name, and the target that
 * Level divides into twenty steps.
 */
package base.fitness.core.ui.profiles;

public class Profile {

    private final int id;
    private final String name;
    private final int target;

    public Profile(int id, String name, int target) {
        this.id = id;
        this.name = name;
        this.target = target;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTarget() {
        return target;
    }
}
