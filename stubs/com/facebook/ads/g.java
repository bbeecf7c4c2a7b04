package com.facebook.ads;

/**
 * Stand-in for the ads SDK's setup call: it does nothing.
 */
public class g {

    public static void a(String placementId) {
    }
}
