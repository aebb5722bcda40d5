package com.pridalio.comico.manager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The app's image loader (thumbnails, banners) over Universal Image Loader, configured in
 * ComicoApplication. Adds what the served library lacks: the download-speed listener, and loading
 * with an image key that the app's loading listener is told along with the URI.
 */
public class ImageLoader2 extends ImageLoader {

	/** Told the size and speed of image downloads. */
	public interface ImageDownloadListener {
		void onUpdateDownload(float bytes, int type);

		void onLog(long createTime, String message, float downloadSpeed);
	}

	/** The library's loading listener with the image key after the URI. */
	public interface LoadingListener {
		void onLoadingStarted(String imageUri, String key, View view);

		void onLoadingFailed(String imageUri, String key, View view, FailReason failReason);

		void onLoadingComplete(String imageUri, String key, View view, Bitmap loadedImage);

		void onLoadingCancelled(String imageUri, String key, View view);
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

	private static ImageLoadingListener withKey(final String key, final LoadingListener listener) {
		return listener == null ? null : new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) { listener.onLoadingStarted(imageUri, key, view); }
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { listener.onLoadingFailed(imageUri, key, view, failReason); }
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { listener.onLoadingComplete(imageUri, key, view, loadedImage); }
			public void onLoadingCancelled(String imageUri, View view) { listener.onLoadingCancelled(imageUri, key, view); }
		};
	}

	public void loadImage(String uri, LoadingListener listener) {
		loadImage(uri, withKey(uri, listener));
	}

	public void loadImage(String uri, String key, LoadingListener listener) {
		loadImage(uri, withKey(key, listener));
	}

	public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options, LoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		loadImage(uri, targetSize, options, withKey(uri, listener), progressListener);
	}

	public void loadImage(String uri, String key, ImageSize targetSize, DisplayImageOptions options, LoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		loadImage(uri, targetSize, options, withKey(key, listener), progressListener);
	}

	public void displayImage(String uri, ImageView view, LoadingListener listener) {
		displayImage(uri, view, withKey(uri, listener));
	}

	public void displayImage(String uri, String key, ImageView view, DisplayImageOptions options, LoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		displayImage(uri, view, options, withKey(key, listener), progressListener);
	}
}
