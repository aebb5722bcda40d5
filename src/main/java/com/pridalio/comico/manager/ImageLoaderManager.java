/*
 * Creates one ImageLoaderManager on the first getInstance call and returns that same object
 * afterwards.
 */
package com.pridalio.comico.manager;

public class ImageLoaderManager extends ImageLoader2 {
    private volatile static ImageLoaderManager instance = null;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }
}
