package com.pridalio.comico.manager;

import com.nostra13.universalimageloader.core.d_2;

public class ImageLoaderManager extends d_2{
    private volatile static ImageLoaderManager instance = null;

    public static ImageLoaderManager getInstance() {
        // Created on the first call, and later calls return that same instance.
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }
}
