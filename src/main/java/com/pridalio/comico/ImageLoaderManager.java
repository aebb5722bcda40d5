/*
 * Lazily creates one shared ImageLoaderManager with double-checked locking; the volatile field
 * makes the fully built instance visible to other threads.
 */
package com.pridalio.comico;

public class ImageLoaderManager extends com.pridalio.comico.manager.ImageLoader2 {
    private static volatile ImageLoaderManager instance = null;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }

        return instance;
    }
}
