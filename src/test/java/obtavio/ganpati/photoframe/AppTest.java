/*
 * Base class for the app's Robolectric tests. Before each test it registers MediaStoreProvider
 * under the "media" authority, so both the app's MediaStore queries and the helpers' inserts reach
 * it. After each test it shuts that provider down and resets the process-wide image loader and
 * FileProvider state. Subclasses use the static helpers to write image files, add rows, follow
 * started intents from screen to screen and wait on the main looper.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import obtavio.ganpati.photoframe.Activity.EditorActivity;
import obtavio.ganpati.photoframe.Activity.FullImageActivity;
import obtavio.ganpati.photoframe.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MediaStoreProvider;

/**
 * Runs the app under Robolectric as the device would: the MediaStore stand-in registered, real
 * image files in this test's external storage, each screen opened by the intent the one before it
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Kept so tearDown can shut down the provider that this test registered.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void registerMediaStore() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void tearDown() {
        mediaStore.shutdown();
        // ImageLoader is a singleton, so destroying it keeps its state from reaching the next
        // test.
        ImageLoader.getInstance().destroy();
        // FileProvider keeps its folders for the process, and each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Builds the activity that `from` started last, from the intent it started it with.
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be opened only once. If nothing was started it returns null, and the next
        // line then fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked right away.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // Opens the editor as the preview's Done does, on a photo of one colour.
    static EditorActivity openEditor(int colour) throws IOException {
        // 800 x 600 is wider than 500, so Done hands the editor a scaled copy, 500 x 375 by the
        // rule AlbumsTest checks.
        File photo = writeImage("DCIM/Camera/photo.jpg", 800, 600, colour);
        FullImageActivity preview = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra("video", photo.getPath())).setup().get();
        preview.findViewById(R.id.done).performClick();
        return open(preview, EditorActivity.class);
    }

    // The row of items in one of the editor's horizontal lists (frames, filters).
    static ViewGroup row(EditorActivity editor, int listId) {
        // The list's first child is taken as the container that holds the items.
        return (ViewGroup) ((ViewGroup) editor.findViewById(listId)).getChildAt(0);
    }

    // A JPEG of one colour under external storage.
    static File writeImage(String path, int width, int height, int colour) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates any missing folders so nested paths such as DCIM/Camera can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, which is why isColour compares with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static void addImage(Uri volume, String data, String bucketId, String bucketName) {
        ContentValues values = new ContentValues();
        // data may be null, which gives a row without a file path.
        values.put(MediaStore.Images.Media.DATA, data);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        // Every row gets the same modification time of 0.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }

    // Lets the main looper run its layout passes and posted work.
    static void idle() {
        // Advances the looper's clock by 100 ms and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // Runs the main looper until the image loader has put a picture in the view.
    static void waitForImage(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            // The image loader decodes on its own threads and posts the result to the main looper,
            // so real time has to pass before idling picks it up; the loop gives up after ten
            // seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no image arrived", view.getDrawable() != null);
    }

    static boolean isColour(int pixel, int colour) {
        // Red, green and blue may each differ by up to 11, while alpha must match exactly.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 12 && Math.abs(Color.green(pixel) - Color.green(colour)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12 && Color.alpha(pixel) == Color.alpha(colour);
    }
}
