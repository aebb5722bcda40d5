package com.pridalio.comico.manager;

import android.content.Context;
import android.util.Base64;

import com.pridalio.comico.ApiCallbacks.DownloadListener;
import com.pridalio.comico.util.BackgroundWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads an episode's images into a folder, one file per image named by its number (1, 2, …),
 * kept exactly as served. Served and stored episode images are the Base64 text of the image file;
 * decode turns that text back into the image bytes.
 */
public class ContentDownloader {
	private final Context context;

	public ContentDownloader(Context context) {
		this.context = context;
	}

	/**
	 * The rule shared with the content stand-in: the data is the Base64 (android.util.Base64
	 * DEFAULT, line breaks allowed) of the image bytes. The device id does not enter it. null when
	 * the data is not Base64.
	 */
	public static byte[] decode(byte[] data, String deviceUuid) {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * On a worker thread: each url into folder/<n>; progress per file, then onComplete(folder) or
	 * onFailure(message). single: the list holds one file that is the whole episode. The files are
	 * kept as served, so deviceUuid (null for files that are not bound to the device) changes nothing.
	 */
	public void download(final int titleId, final int articleId, final boolean single, final String folder,
			final ArrayList<String> urls, final DownloadListener listener, final String deviceUuid) {
		BackgroundWorker.runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(folder);
				dir.mkdirs();
				int total = urls.size();
				try {
					for (int i = 0; i < total; i++) {
						HttpURLConnection c = (HttpURLConnection) new URL(urls.get(i)).openConnection();
						File target = new File(dir, Integer.toString(i + 1));
						InputStream in = null;
						OutputStream out = null;
						boolean done = false;
						try {
							c.setConnectTimeout(10000);
							c.setReadTimeout(15000);
							if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode() + " " + urls.get(i));
							in = c.getInputStream();
							out = new FileOutputStream(target);
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
							out.close();
							done = true;
						} finally {
							if (out != null) {
								try { out.close(); } catch (Exception ignored) { }
								if (!done) target.delete();
							}
							if (in != null) {
								try { in.close(); } catch (Exception ignored) { }
							}
							c.disconnect();
						}
						listener.onProgress(total, i + 1, i + 1, total);
					}
					listener.onComplete(folder);
				} catch (Exception e) {
					listener.onFailure(e.toString());
				}
			}
		});
	}
}
