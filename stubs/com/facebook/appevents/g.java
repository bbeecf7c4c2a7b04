package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's app-events call: it records nothing.
 */
public class g {

    public static void a(Context context) {
    }
}
