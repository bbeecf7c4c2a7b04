package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad network's SDK start-up: it does nothing.
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
