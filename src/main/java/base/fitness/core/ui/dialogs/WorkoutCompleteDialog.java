/*
 * A ResultDialog whose message is the workout_complete string formatted with the workout's result.
 */
package base.fitness.core.ui.dialogs;

import com.belritor.titan.R;
import com.belritor.titan.ui.main.MainActivity;

public class WorkoutCompleteDialog extends ResultDialog {

    public WorkoutCompleteDialog(MainActivity activity, int result) {
        super(activity, activity.getString(R.string.workout_complete, result));
    }
}
