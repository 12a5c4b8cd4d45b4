/*
 * Shows the leave prompt, whose two buttons share one listener that tells them apart by which.
 * Exit finishes the activity at once. Rate first installs a result listener on the activity and
 * then opens the store page under the shared request code.
 */
package base.fitness.core.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import base.fitness.core.common.ActivityRequests;

import com.belritor.titan.R;
import com.belritor.titan.application.Prefs;
import com.belritor.titan.ui.main.MainActivity;

/** Asks for a rating on leaving: Rate opens the store page, Exit leaves. */
public class ExitDialog {

    public static void show(final MainActivity activity) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                activity.finish();
                return;
            }
            // The listener ignores all three arguments, so any result it receives marks the app
            // rated and closes it, whatever the user did in the store.
            activity.resultListener = (requestCode, resultCode, data) -> {
                Prefs.setRated(activity, true);
                activity.finish();
            };
            // The market scheme with the app's own package name opens this app's store page.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())),
                    ActivityRequests.requestCode());
        };
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.rate, listener)
                .setNegativeButton(R.string.exit, listener)
                .show();
    }
}
