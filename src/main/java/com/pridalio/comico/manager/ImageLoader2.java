package com.pridalio.comico.manager;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader (thumbnails, banners) over Universal Image Loader, configured in
 * ComicoApplication. Adds the download-speed listener the served library lacks.
 */
public class ImageLoader2 extends ImageLoader {

	/** Told the size and speed of image downloads. */
	public interface ImageDownloadListener {
		void onUpdateDownload(float bytes, int type);

		void onLog(long createTime, String message, float downloadSpeed);
	}

	private static volatile ImageLoader2 instance;
	private ImageDownloadListener imageDownloadListener;

	public static ImageLoader2 getInstance() {
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) instance = new ImageLoader2();
			}
		}
		return instance;
	}

	public void setImageDownloadListener(ImageDownloadListener listener) {
		imageDownloadListener = listener;
	}

	public ImageDownloadListener getImageDownloadListener() {
		return imageDownloadListener;
	}
}
