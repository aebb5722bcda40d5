package com.pridalio.comico.manager;

import com.pridalio.comico.manager.ImageLoader;

public class ImageLoaderManager2 extends ImageLoader {
	private static volatile ImageLoaderManager2 instance = null;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ImageLoaderManager2 getInstance() {
		if(instance == null) {
			instance = new ImageLoaderManager2();
		}

		return instance;
	}
}
