package com.pridalio.comico.manager;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderManager extends ImageLoader {
    private volatile static ImageLoaderManager instance = null;

    public static ImageLoaderManager getInstance() {
        // Created on the first call, and later calls return that same instance.
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }
}
