/*
 * Sets up the ImageLoader singleton in Application.onCreate with bounded memory and disk caches,
 * three loader threads and simple default display options.
 */
package obtavio.ganpati.photoframe;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Configures the ImageLoader singleton once for the whole app; EditorActivity calls
 * ImageLoader.getInstance().displayImage and relies on it.
 */
public class LoadUniversalImage extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Images decoded for the memory cache are capped at 480x800; 2097152 bytes is 2 MiB for
        // the LRU cache, and the disk cache holds up to 50 * 1024 * 1024 = 52428800 bytes and 100
        // files, named by URI hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2097152))
                .memoryCacheSize(2097152).memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();

        // Must run before any displayImage call; the singleton keeps this configuration
        // afterwards.
        ImageLoader.getInstance().init(config);
    }
}
