package com.brinevik.universalimageloader.core;

/**
 * The framework's image loader: Universal-Image-Loader's, set up from this package's
 * configuration.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /**
     * Folder of the cached images, set by the application at start.
     */
    public static String cachePath;

    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration.configuration);
    }
}
