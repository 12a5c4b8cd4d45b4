/*
 * A startup hook that hands the activity to ReminderScheduler.rescheduleAll.
 */
package com.belritor.titan.application;

import android.app.Activity;

import com.belritor.titan.ui.tab5reminders.ReminderScheduler;

public class AppInit {

    public static void init(Activity activity) {
        ReminderScheduler.rescheduleAll(activity);
    }
}
