package com.pridalio.comico.manager;

import android.content.Context;
import android.os.SystemClock;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads episode images with adjustable timeouts and reports each download's size and speed
 * to ImageManager's download listener.
 */
public class ContentImageDownloader extends BaseImageDownloader {
	private int currentConnectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
	private int currentReadTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	private int savedConnectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
	private int savedReadTimeout = DEFAULT_HTTP_READ_TIMEOUT;

	public ContentImageDownloader(Context context) {
		super(context);
	}

	public void setConnectionTimeout(int timeout) {
		currentConnectTimeout = savedConnectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		currentReadTimeout = savedReadTimeout = timeout;
	}

	public int getConnectionTimeout() {
		return currentConnectTimeout;
	}

	public int getReadTimeout() {
		return currentReadTimeout;
	}

	/** true: the library defaults; false: the timeouts last set. */
	public void useDefaultTimeout(boolean useDefault) {
		currentConnectTimeout = useDefault ? DEFAULT_HTTP_CONNECT_TIMEOUT : savedConnectTimeout;
		currentReadTimeout = useDefault ? DEFAULT_HTTP_READ_TIMEOUT : savedReadTimeout;
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection connection = super.createConnection(url, extra);
		connection.setConnectTimeout(currentConnectTimeout);
		connection.setReadTimeout(currentReadTimeout);
		return connection;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		long start = SystemClock.elapsedRealtime();
		InputStream in = super.getStreamFromNetwork(imageUri, extra);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		} finally {
			in.close();
		}
		long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
		ImageLoader2.ImageDownloadListener listener = ImageManager.getInstance().getImageDownloadListener();
		if (listener != null) {
			float speed = out.size() * 1000f / ms;
			listener.onUpdateDownload(speed, 0);
			listener.onLog(System.currentTimeMillis(), imageUri, speed);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}
}
