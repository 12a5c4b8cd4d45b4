/*
 * Builds an alert whose two buttons share one listener that stores the answer through
 * Prefs.setConsent. Once either answer is stored, Prefs.shouldShowConsentDialog turns false.
 */
package base.fitness.core.consent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belritor.titan.R;
import com.belritor.titan.application.Prefs;
import com.belritor.titan.ui.main.MainActivity;

/** Asks for personalised ads and analytics; Agree allows both, Disagree neither. */
public class ConsentDialog extends AlertDialog {

    public ConsentDialog(final MainActivity activity) {
        super(activity);
        setMessage(activity.getText(R.string.consent_message));
        // One listener serves both buttons: which equals BUTTON_POSITIVE only for Agree, so
        // Disagree stores false.
        DialogInterface.OnClickListener listener = (dialog, which) ->
                Prefs.setConsent(activity, which == BUTTON_POSITIVE);
        setButton(BUTTON_POSITIVE, activity.getText(R.string.agree), listener);
        setButton(BUTTON_NEGATIVE, activity.getText(R.string.disagree), listener);
    }
}
