/*
 * Process-wide static state shared across screens; its values last between activities only as long
 * as the process does.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * State shared between the screens: FullImageActivity sets the picked photo and its thumbnail,
 * EditorActivity reads them.
 */
public class AppData {

    /**
     * Null until the preview's Done sets it; the tests expect a 1500x1000 photo here as 500x333
     * and a 300x200 one unchanged.
     */
    public static Bitmap sourceBitmap;
    public static Bitmap thumbnailBitmap;

    // Options for the thumbnails in the album grids and the editor's lists.
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).considerExifParams(true).build();

    // The folder under external storage that the editor saves into.
    public static String folderName = "FramedPhotos";

    // Set by MainActivity from the display.
    public static int screenWidth;
}
