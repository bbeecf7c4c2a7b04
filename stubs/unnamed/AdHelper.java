package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's banner helper: it loads and shows no ad.
 */
public class AdHelper {

    public String placementId = "";

    public AdHelper(Context context) {
    }

    public void load() {
    }

    public void showBanner(RelativeLayout container) {
    }
}
