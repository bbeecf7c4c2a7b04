package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Fades the gallery's items in and out, as DefaultItemAnimator does.
 */
public class FadeItemAnimator extends DefaultItemAnimator {
}
