/*
 * Tests the photo-picking path from the start screen through the album grid, one album's images
 * and the full preview, up to the hand-off to the editor, using MediaStore rows and image files
 * created for each test. Each screen is reached by reading the intent the previous one started and
 * building the activity from it, and list rows are built straight from the grid adapters. It also
 * covers MediaUtils.countItems and how the preview treats a file that does not decode.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import obtavio.ganpati.photoframe.Activity.EditorActivity;
import obtavio.ganpati.photoframe.Activity.FullImageActivity;
import obtavio.ganpati.photoframe.Activity.GalleryAlbumActivity;
import obtavio.ganpati.photoframe.Activity.ImagesActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.MediaUtils;

/** Albums, one album's images, the preview and its Done. */
public class AlbumsTest extends AppTest {

    private static final android.net.Uri EXTERNAL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final android.net.Uri INTERNAL = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

    /**
     * Kept from addAlbums so a later assertion can match the path the preview receives.
     */
    private File camera1;

    /**
     * Five rows in all. The external volume gets two files in bucket 11 (Camera), one in 22
     * (Screens) and a row without a data path in 33; the internal volume gets one file in 44
     * (Wallpapers).
     */
    private void addAlbums() throws Exception {
        camera1 = writeImage("DCIM/Camera/one.jpg", 60, 40, Color.RED);
        addImage(EXTERNAL, camera1.getPath(), "11", "Camera");
        addImage(EXTERNAL, writeImage("DCIM/Camera/two.jpg", 60, 40, Color.GREEN).getPath(), "11", "Camera");
        addImage(EXTERNAL, writeImage("Pictures/Screens/s.jpg", 60, 40, Color.BLUE).getPath(), "22", "Screens");
        addImage(EXTERNAL, null, "33", "NoData");
        addImage(INTERNAL, writeImage("system/wall.jpg", 60, 40, Color.GRAY).getPath(), "44", "Wallpapers");
    }

    private static View row(GridView grid, int position) {
        // Builds the row fresh from the adapter with no view to recycle.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.album_grid);
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(row(grid, position), position, position);
    }

    @Test
    public void albumsListEachImageFolderOnceWithItsCountAndThumbnailAndOpenIt() throws Exception {
        addAlbums();
        Activity main = start();
        main.findViewById(R.id.pick_photo).performClick();
        GalleryAlbumActivity albums = open(main, GalleryAlbumActivity.class);
        GridView grid = grid(albums);

        // external folders first, grouped; the row without data is skipped
        assertEquals(3, grid.getAdapter().getCount());
        View camera = row(grid, 0);
        assertEquals("Camera", text(camera, R.id.folderName));
        // Both Camera files are counted, giving "2".
        assertEquals("2", text(camera, R.id.count));
        assertEquals("Screens", text(row(grid, 1), R.id.folderName));
        assertEquals("Wallpapers", text(row(grid, 2), R.id.folderName));
        // The internal volume's folder is listed as well, with its single image.
        assertEquals("1", text(row(grid, 2), R.id.count));
        // Waits until the image loader shows the thumbnail, and fails the test after ten seconds.
        waitForImage((ImageView) camera.findViewById(R.id.imageView));

        tap(grid, 0);
        // peek leaves the intent queued; this test only checks its extras.
        Intent intent = shadowOf(albums).peekNextStartedActivity();
        // The "bucket_name" extra carries the bucket id, not the folder's display name.
        assertEquals("11", intent.getStringExtra("bucket_name"));
        assertEquals("Camera", intent.getStringExtra("folder_name"));
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void anAlbumListsItsOwnImagesAndOpensThePreview() throws Exception {
        addAlbums();
        // Opens the album grid directly instead of going through the start screen.
        GalleryAlbumActivity albums = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        tap(grid(albums), 0);
        ImagesActivity images = open(albums, ImagesActivity.class);
        GridView grid = grid(images);

        assertEquals("Camera", images.getTitle());
        assertEquals(2, grid.getAdapter().getCount());
        View first = row(grid, 0);
        // Rows show the file's name without its folder.
        assertEquals("one.jpg", text(first, R.id.fileName));
        assertEquals("two.jpg", text(row(grid, 1), R.id.fileName));
        waitForImage((ImageView) first.findViewById(R.id.imageView));

        tap(grid, 0);
        FullImageActivity preview = open(images, FullImageActivity.class);
        // The preview receives the photo's full path in the "video" extra.
        assertEquals(camera1.getPath(), preview.getIntent().getStringExtra("video"));
    }

    @Test
    public void previewShowsThePhotoBackClosesItAndDoneScalesItForTheEditor() throws Exception {
        File photo = writeImage("DCIM/Camera/big.jpg", 1500, 1000, Color.RED);
        FullImageActivity preview = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra("video", photo.getPath())).setup().get();
        waitForImage((ImageView) preview.findViewById(R.id.imageView));

        preview.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("video"));
        // 500 wide, the ratio kept
        assertEquals(500, AppData.sourceBitmap.getWidth());
        // 1000 * 500 / 1500 = 333.3, kept as 333.
        assertEquals(333, AppData.sourceBitmap.getHeight());
        // 100x100, the picture 67 high centred in it
        assertEquals(100, AppData.thumbnailBitmap.getWidth());
        assertEquals(100, AppData.thumbnailBitmap.getHeight());
        // 67 comes from 100 * 1000 / 1500 = 66.7. Centred, the picture covers roughly rows 16 to
        // 83, so rows 10 and 90 are transparent, and a pixel value of 0 means fully transparent.
        assertEquals(0, AppData.thumbnailBitmap.getPixel(50, 10));
        // Red within the tolerance isColour allows for JPEG.
        assertTrue(isColour(AppData.thumbnailBitmap.getPixel(50, 50), Color.RED));
        assertEquals(0, AppData.thumbnailBitmap.getPixel(50, 90));

        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void doneKeepsAPictureUnder500OnBothSides() throws Exception {
        File photo = writeImage("small.jpg", 300, 200, Color.BLUE);
        FullImageActivity preview = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra("video", photo.getPath())).setup().get();
        preview.findViewById(R.id.done).performClick();
        assertEquals(300, AppData.sourceBitmap.getWidth());
        assertEquals(200, AppData.sourceBitmap.getHeight());
    }

    @Test
    public void doneOnAFileThatIsNoPictureSaysSoAndStaysOnThePreview() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        // Text bytes under a .jpg name, which the bitmap decoder cannot read.
        Files.write(broken.toPath(), "no picture".getBytes());
        FullImageActivity preview = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra("video", broken.getPath())).setup().get();
        preview.findViewById(R.id.done).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void countItemsCountsTheBucketOnBothVolumes() throws Exception {
        // Bucket 7 has two external rows and one internal row, so it counts 3. Bucket 8 is another
        // folder and must not be counted, and bucket 9 has no rows, so it gives "0".
        addImage(EXTERNAL, "/a.jpg", "7", "Mixed");
        addImage(EXTERNAL, "/b.jpg", "7", "Mixed");
        addImage(INTERNAL, "/c.jpg", "7", "Mixed");
        addImage(EXTERNAL, "/d.jpg", "8", "Other");
        assertEquals("3", MediaUtils.countItems(RuntimeEnvironment.getApplication(), "7"));
        assertEquals("0", MediaUtils.countItems(RuntimeEnvironment.getApplication(), "9"));
    }

    @Test
    public void anAlbumOpenedWithoutItsBucketIsEmpty() throws Exception {
        addAlbums();
        // An intent with no extras at all; the album screen must still open and list nothing.
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, new Intent()).setup().get();
        assertEquals(0, grid(images).getAdapter().getCount());
    }
}
