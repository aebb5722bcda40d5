package com.pridalio.comico.manager;

/**
 * The episode-image loader: Universal Image Loader with ContentImageDownloader and ImageDecoder,
 * configured in ComicoApplication.
 */
public class ImageManager extends ImageLoader2 {
	private static volatile ImageManager instance;

	public static ImageManager getInstance() {
		if (instance == null) {
			synchronized (ImageManager.class) {
				if (instance == null) instance = new ImageManager();
			}
		}
		return instance;
	}
}
