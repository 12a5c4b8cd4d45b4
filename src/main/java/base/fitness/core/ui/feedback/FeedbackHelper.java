/*
 * Shows the feedback prompt, whose two buttons share one listener. Either answer stores true under
 * the given key before anything else happens.
 */
package base.fitness.core.ui.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belritor.titan.R;

/** Asks for feedback: Send opens a mail, Later closes; either answer is stored under the key. */
public class FeedbackHelper {

    public static void showFeedback(final Activity activity, final String key, Object unused) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // Written before the branch, so Later marks the prompt answered just as Send does, and
            // Prefs.shouldShowFeedback only tests whether the key exists.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, true).apply();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A bare mailto URI leaves the recipient empty for the mail app; only the subject,
                // the app's name, is filled in.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)));
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage(R.string.feedback_message)
                .setPositiveButton(R.string.send, listener)
                .setNegativeButton(R.string.later, listener)
                .show();
    }
}
