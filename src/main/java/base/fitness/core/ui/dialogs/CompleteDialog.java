/*
 * A ResultDialog whose message is the target-reached string, with the inherited OK button.
 */
package base.fitness.core.ui.dialogs;

import com.belritor.titan.R;
import com.belritor.titan.ui.main.MainActivity;

public class CompleteDialog extends ResultDialog {

    public CompleteDialog(MainActivity activity) {
        super(activity, activity.getText(R.string.target_reached));
    }
}
