/*
 * Wraps the Universal Image Loader singleton in a lazily created manager that configures it once
 * and offers preset display option sets. Field initialisers build the configuration, and the
 * constructor then initialises the library's loader with it. Every displayImage overload ends in
 * the five-argument call, so all of them use that configuration. Callers choose placeholders and
 * corner rounding through the overloads, and the cache methods remove entries from that loader's
 * caches.
 */
package com.zenletec.tcms.app.ui.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenletec.tcms.logic.util.ContextKeeper;

public class ImageLoaderManager
{
    private static ImageLoaderManager imageLoaderManager = null;

    /**
     * Decoded bitmaps kept in memory are capped at 480x800. Three download threads run at
     * NORM_PRIORITY - 2 (5 - 2 = 3). The usage-frequency memory cache holds about 2 MiB (2 * 1024
     * * 1024 = 2,097,152 bytes), and LIFO serves the newest request first. The downloader waits 5
     * s to connect and 30 s to read.
     */
    ImageLoaderConfiguration       config            = new ImageLoaderConfiguration.Builder(ContextKeeper.getInstance())
        .memoryCacheExtraOptions(480, 800)
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
        .imageDownloader(new BaseImageDownloader(ContextKeeper.getInstance(), 5 * 1000, 30 * 1000)).build();

    ImageLoader                    imageLoader       = ImageLoader.getInstance();

    private ImageLoaderManager()
    {
        // Must run before any display call; the field initialisers have already built config by
        // this point.
        imageLoader.init(config);
    }

    public static ImageLoaderManager getInstance()
    {
        if (imageLoaderManager == null)
        {
            imageLoaderManager = new ImageLoaderManager();
        }

        return imageLoaderManager;
    }

    public void clearMemoryCache()
    {
        // Empties the disk cache as well, not only the memory cache.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    public void clearMemoryCache(String uri)
    {
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
    }
    
    public void clearMemoryCache(String uri , ImageView view)
    {
        // Cancelling first stops the pending load for this view before its URI is removed from the
        // memory cache.
        imageLoader.cancelDisplayTask(view);
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
    }
    public void displayImage(String uri, ImageView view)
    {
        this.displayImage(uri, view, getDiaDisplayImageOptions());
    }

    public void displayImage(String uri, ImageView view, int round)
    {
        this.displayImage(uri, view, getDiaDisplayImageOptions(round));
    }

    public void displayImage(String uri, ImageView view, int res, int round)
    {
        this.displayImage(uri, view, getDiaDisplayImageOptions(res, round));
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener)
    {
        imageLoader.displayImage(uri, view, options, listener, progressListener);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions option)
    {
        this.displayImage(uri, view, option, null, null);
    }

    public DisplayImageOptions getDiaDisplayImageOptions(int res, int round)
    {
        // One drawable id serves as the placeholder while loading, for an empty URI and on
        // failure. round is the corner radius in pixels for RoundedBitmapDisplayer, and RGB_565
        // uses 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(res).
                showImageForEmptyUri(res).
                showImageOnFail(res).
                cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .displayer(new RoundedBitmapDisplayer(round))
                .build();

        return options;

    }

    public DisplayImageOptions getDiaDisplayImageOptions(int round)
    {
        // Same as above but without placeholders. Because resetViewBeforeLoading is false, the
        // view keeps whatever it showed until the image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).
        		imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(round))
                .build();

        return options;

    }

    public DisplayImageOptions getDiaDisplayImageOptions()
    {
        // Default set used by displayImage(uri, view): no rounding, disk caching on, and
        // EXACTLY_STRETCHED, which may also scale an image up to fill the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .build();

        return options;
    }
}
