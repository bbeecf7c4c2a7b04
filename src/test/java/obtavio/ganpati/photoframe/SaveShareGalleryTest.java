/*
 * Saves an edited picture and follows it through the share screen and the app's own gallery. The
 * tests check the file on disk, its MediaStore row and the intents sent to other apps. editAndSave
 * is the shared path: it picks the second frame and a bubble sticker, taps save, and waits until
 * the editor finishes and starts ShareImageActivity with the file's path. Some tests call it more
 * than once, so each save must create a new file in AppData.folderName rather than overwrite the
 * last one.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import obtavio.ganpati.photoframe.Activity.EditorActivity;
import obtavio.ganpati.photoframe.Activity.GalleryFullView;
import obtavio.ganpati.photoframe.Activity.GalleryView;
import obtavio.ganpati.photoframe.Activity.ShareImageActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppData;

/** Save, share the result, my gallery and one saved picture. */
public class SaveShareGalleryTest extends AppTest {

    private static final int GOLD = Color.rgb(230, 180, 20);
    private static final int BUBBLE = Color.rgb(80, 170, 255);

    // Opens an editor, puts the second frame and a bubble on the photo and saves: the saved path.
    private static String editAndSave() throws Exception {
        EditorActivity editor = openEditor(Color.GREEN);
        ImageView frame = (ImageView) editor.findViewById(R.id.frameImage);
        waitForImage(frame);
        // The drawable is cleared so the wait below can only end on the frame the tap loads.
        frame.setImageDrawable(null);
        row(editor, R.id.frames).getChildAt(1).performClick();
        waitForImage(frame);
        editor.findViewById(R.id.sticker).performClick();
        editor.findViewById(R.id.bubble).performClick();
        idle();
        ((RecyclerView) editor.findViewById(R.id.stickers)).getChildAt(0).performClick();
        idle();

        editor.findViewById(R.id.save).performClick();
        // The latest dialog is the progress dialog that save opened before any waiting.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Saving is not done when the click returns. The loop sleeps and idles for up to 10 s,
        // until the progress dialog has closed and the editor is finishing.
        long deadline = System.currentTimeMillis() + 10000;
        while ((progress.isShowing() || !editor.isFinishing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(progress.isShowing());
        assertTrue(editor.isFinishing());
        // peek leaves the intent queued on the editor's shadow.
        Intent share = shadowOf(editor).peekNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The extra holds a plain file path, which callers turn into a File.
        return share.getStringExtra("FinalURI");
    }

    private static Intent sharedThroughChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    // A receiving app gets a content URI that it may read and that holds the saved picture.
    private static void assertSharesFile(Intent send, File picture) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without this flag a receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's own resolver and matching every byte proves the URI leads to
        // this exact file.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void saveWritesThePhotoFrameAndStickerAsOneJpegWithoutEditControlsAndOpensTheShareScreen() throws Exception {
        String path = editAndSave();
        File saved = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppData.folderName), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(path);
        int cx = picture.getWidth() / 2;
        int cy = picture.getHeight() / 2;
        assertTrue(isColour(picture.getPixel(cx, cy), BUBBLE));
        // (5, 5) lies on the gold frame's border.
        assertTrue(isColour(picture.getPixel(5, 5), GOLD));
        // where the sticker's delete control was drawn in edit, the photo shows
        assertTrue(isColour(picture.getPixel(cx - 40, cy - 40), Color.GREEN));
        // and it is registered with the MediaStore
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { path }, null);
        // Exactly one row means the save registered the file once.
        assertEquals(1, row.getCount());
        row.close();

        editAndSave();
        // A second save adds a file beside the first instead of replacing it.
        assertEquals(2, saved.getParentFile().list().length);
    }

    @Test
    public void theShareScreenShowsTheSavedPictureAndSharesIt() throws Exception {
        String path = editAndSave();
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("FinalURI", path)).setup().get();
        // A drawable shows that the screen loaded the picture at the path it was given.
        assertNotNull(((ImageView) share.findViewById(R.id.image)).getDrawable());
        share.findViewById(R.id.share).performClick();
        Intent send = sharedThroughChooser(share);
        assertEquals("image/*", send.getType());
        assertSharesFile(send, new File(path));
    }

    @Test
    public void myGalleryListsTheSavedPicturesAndOpensOneWhichDoneShares() throws Exception {
        Activity main = start();
        String first = new File(editAndSave()).getName();
        String second = new File(editAndSave()).getName();
        main.findViewById(R.id.my_gallery).performClick();
        GalleryView gallery = open(main, GalleryView.class);
        idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.LL_NoDataFound).getVisibility());
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // A set is used because the order of the list is not what is being checked.
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.ThemePreviewImage).performClick();
            // getNextStartedActivity removes each intent it returns, so each pass reads the intent
            // from its own tap.
            names.add(shadowOf(gallery).getNextStartedActivity().getStringExtra("FileName"));
        }
        assertEquals(new HashSet<>(Arrays.asList(first, second)), names);

        list.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        GalleryFullView full = open(gallery, GalleryFullView.class);
        assertNotNull(((ImageView) full.findViewById(R.id.imgGallerImageView)).getDrawable());
        full.findViewById(R.id.LL_Done).performClick();
        // Done shares the file named by the FileName extra inside AppData.folderName.
        assertSharesFile(sharedThroughChooser(full), new File(Environment.getExternalStorageDirectory(),
                AppData.folderName + "/" + full.getIntent().getStringExtra("FileName")));

        // imgButtonImage closes the gallery.
        gallery.findViewById(R.id.imgButtonImage).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void anEmptyGalleryShowsItsEmptyViewWhichClosesIt() {
        Activity main = start();
        main.findViewById(R.id.my_gallery).performClick();
        GalleryView gallery = open(main, GalleryView.class);
        View empty = gallery.findViewById(R.id.LL_NoDataFound);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertTrue(gallery.isFinishing());
    }
}
