/*
 * Logs a named event to Firebase Analytics with no parameters, using the given context.
 */
package com.belritor.titan.application;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {

    public static void logEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
