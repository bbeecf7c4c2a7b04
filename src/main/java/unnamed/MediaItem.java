/*
 * Holds one image's file path; the other two constructor arguments are not stored.
 */
package unnamed;

/**
 * One image of an album. Only its path is read; the folder name and duration are not kept.
 */
public class MediaItem {

    private final String path;

    public MediaItem(String path, String bucketName, String duration) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
