/*
 * Counts the MediaStore image rows in one bucket across the external and internal volumes and
 * returns the total as text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    /**
     * The number of images in the bucket on both volumes, the ones ImagesActivity lists for it.
     */
    public static String countItems(Context context, String bucketId) {
        int count = 0;
        for (Uri uri : new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI }) {
            // Only the data column is fetched, since only the row count is used.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA },
                    MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { bucketId }, null);
            // A volume whose query returns no cursor adds nothing, so a bucket with no rows yields
            // "0".
            if (cursor != null) {
                count += cursor.getCount();
                cursor.close();
            }
        }
        return String.valueOf(count);
    }
}
