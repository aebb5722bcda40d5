/*
 * Loads a stored image on a worker thread and delivers it on the thread that created the loader.
 * The file is read as text, turned back into bytes, run through ContentDownloader.decode with this
 * device's UUID and decoded into a Bitmap. LoadTask then posts the result through the Handler,
 * which sets it on the view and reports to the listener.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.util.BackgroundWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ImageLoader {
	private final String TAG = ImageLoader.class.getSimpleName();
	private Handler handler;
	private String deviceUuid = null;
	
	public ImageLoader(Context context) {
		// Handler() binds to the Looper of the constructing thread, so the loader must be created
		// on a thread that has one; the callbacks then run there.
		handler = new Handler();
		// The cast requires the application object to be a ComicoApplication; without a model
		// deviceUuid stays null and is passed on as null.
		ComicoModel model = ((ComicoApplication)context.getApplicationContext()).getModel();
		if (model != null) {
			this.deviceUuid = model.getDeviceUUID();
		}
	}
	
	public void loadImage(String path, ImageView view, com.pridalio.comico.manager.ImageLoader2.LoadingListener listener) {
		LoadTask task = new LoadTask(path, view, listener);
		BackgroundWorker.runOnWorkerThread(task);
	}
	
	/**
	 * Returns null when the file is missing or decoding yields null; the listener then still gets
	 * onLoadingComplete, with a null bitmap.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		if (file.exists()) {
			String data = readFileText(file);
			// The platform default charset is used both to read the file as text and to turn that
			// text back into bytes.
			byte[] buffer = data.getBytes();
			buffer = ContentDownloader.decode(buffer, deviceUuid);
			if (buffer != null) {
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			}
		}
		return bitmap;
	}
	
	private String readFileText(final File file) {
		String text = "";
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file));
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, length);
			}
			text = builder.toString();
		} catch (IOException e) {
			// Rethrown unchecked so the failure reaches LoadTask's catch and is reported through
			// onLoadingFailed.
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return text;
	}
	
	private class LoadTask implements Runnable {
		private String path;
		private ImageView view;
		private com.pridalio.comico.manager.ImageLoader2.LoadingListener listener;
		
		public LoadTask(String path, ImageView view, com.pridalio.comico.manager.ImageLoader2.LoadingListener listener) {
			this.path = path;
			this.view = view;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			try {
				final Bitmap bitmap = loadBitmap(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (view != null) view.setImageBitmap(bitmap);
						if (listener != null) {
							listener.onLoadingComplete(path, path, null, bitmap);
						}
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoadingFailed(path, path, null, null);
						}
					}
				});
			}
		}
	}
}
