package unnamed;

/**
 * Where the saved pictures live.
 */
public class AppPaths {

    // External storage + "/" + AppData.folderName + "/", the folder EditorActivity.saveBitmap
    // writes; set by MainActivity.
    public static String rootPath;
}
