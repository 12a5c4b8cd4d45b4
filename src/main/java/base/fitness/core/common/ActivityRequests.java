/*
 * Supplies the one fixed request code, 1001, that ExitDialog passes to startActivityForResult.
 */
package base.fitness.core.common;

public class ActivityRequests {

    public static int requestCode() {
        return 1001;
    }
}
