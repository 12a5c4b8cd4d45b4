/*
 * The shape of an activity-result callback; ExitDialog installs such a lambda as the activity's
 * resultListener.
 */
package base.fitness.core.common;

import android.content.Intent;

public interface ActivityResultListener {

    void handleResult(int requestCode, int resultCode, Intent data);
}
