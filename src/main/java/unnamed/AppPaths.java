/*
 * Holds the save folder's path and builds the URI under which a saved picture can be shared.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Where the saved pictures live.
 */
public class AppPaths {

    // External storage + "/" + AppData.folderName + "/", the folder EditorActivity.saveBitmap
    // writes; set by MainActivity.
    public static String rootPath;

    // The content URI under which other apps may read a saved picture, from the manifest's
    // FileProvider.
    public static Uri shareUri(Context context, File picture) {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException if no provider in the manifest has that authority, or if the
        // file lies outside the provider's configured folders.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", picture);
    }
}
