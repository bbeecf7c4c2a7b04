package com.facebook.ads;

/**
 * Stand-in for the ads SDK's settings: it does nothing.
 */
public class AdSettings {

    /**
     * Empty here; the Facebook SDK registers the hash so that the device gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
