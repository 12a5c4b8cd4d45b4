/*
 * An alert with a message and a single OK button that only dismisses it; subclasses pass their own
 * text through the protected constructor.
 */
package base.fitness.core.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belritor.titan.R;
import com.belritor.titan.ui.main.MainActivity;

/** Tells a test's outcome: level up (delta 1), level down (-1) or unchanged (0). */
public class ResultDialog extends AlertDialog {

    public ResultDialog(MainActivity activity, int delta) {
        // Only the sign of delta counts: 2 gives level_up just as 1 does, and -5 gives level_down.
        this(activity, activity.getString(delta > 0 ? R.string.level_up
                : delta < 0 ? R.string.level_down : R.string.level_same));
    }

    protected ResultDialog(Context context, CharSequence message) {
        super(context);
        setMessage(message);
        // A null listener leaves the button to just close the dialog.
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
