package obtavio.ganpati.photoframe;

import android.app.Application;

import unnamed.DefaultImageDownloader;
import unnamed.DisplayOptions;
import unnamed.HashFileNameGenerator;
import unnamed.PictureLoader;
import unnamed.PictureLoaderConfig;
import unnamed.ProcessingOrder;
import unnamed.SizedMemoryCache;

/**
 * Configures the PictureLoader singleton once for the whole app; EditorActivity calls
 * PictureLoader.getInstance().displayImage and relies on it.
 */
public class LoadUniversalImage extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 2097152 bytes is 2 MiB (2 * 1024 * 1024); the disk cache is 50 MiB, 52428800 bytes.
        PictureLoaderConfig config = new PictureLoaderConfig.Builder(getApplicationContext())
                .maxImageSize(480, 800)
                .diskMaxImageSize(480, 800, null)
                .threadPoolSize(3)
                .processingOrder(ProcessingOrder.FIFO)
                .denyMultipleSizesInMemory().memoryCache(new SizedMemoryCache(2097152))
                .memoryCacheSize(2097152).memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100).fileNameGenerator(new HashFileNameGenerator())
                .imageDownloader(new DefaultImageDownloader(this))
                .defaultDisplayOptions(DisplayOptions.createSimple()).writeDebugLogs().build();

        PictureLoader.getInstance().init(config);
    }
}
