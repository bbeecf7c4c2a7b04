package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's app-events logger: it records nothing.
 */
public class AppEventsLogger {

    /**
     * Empty here; the Facebook SDK logs an app-activation event.
     */
    public static void activateApp(Context context) {
    }
}
