/*
 * Checks start-up. The Application must be LoadUniversalImage and must have initialised the
 * ImageLoader singleton before the test runs. The launcher activity, found through the package's
 * launch intent rather than by name, must open the album picker and the app's gallery.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import obtavio.ganpati.photoframe.Activity.GalleryAlbumActivity;
import obtavio.ganpati.photoframe.Activity.GalleryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensWithTheImageLoaderSetUpAndItsControlsOpenAlbumsAndGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LoadUniversalImage);
        assertTrue(ImageLoader.getInstance().isInited());

        // Taking the class from the launch intent checks that a launcher entry exists and that it
        // names an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        main.findViewById(R.id.pick_photo).performClick();
        assertEquals(GalleryAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_gallery).performClick();
        assertEquals(GalleryView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
