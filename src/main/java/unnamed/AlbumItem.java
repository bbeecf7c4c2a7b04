/*
 * Immutable record of one image folder as the album grid shows it; the constructor sets every
 * field once and the getters only read them back.
 */
package unnamed;

/**
 * One image folder: the path of one of its images (the thumbnail), its name, its image count
 * and its bucket id. No screen reads the selected flag.
 */
public class AlbumItem {

    private final String path;
    private final String folderName;
    /**
     * Held as text, like the String that MediaUtils.countItems returns.
     */
    private final String count;
    private final String bucketId;

    public AlbumItem(String path, String folderName, boolean selected, String count, String bucketId) {
        this.path = path;
        this.folderName = folderName;
        this.count = count;
        this.bucketId = bucketId;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getCount() {
        return count;
    }

    public String getBucketId() {
        return bucketId;
    }
}
