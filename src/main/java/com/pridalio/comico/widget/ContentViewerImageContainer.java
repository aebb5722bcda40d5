/*
 * Wraps an image view in a frame that lays a frame-stepped loading indicator and a centered
 * refresh button over it, and drives them from image-loader callbacks. setImageView must run
 * first: it adds the image view and then builds the two overlays, so until then state changes only
 * update the state field. Loader callbacks arm or cancel a delayed timeout message on the shared
 * handler and call setState. setState moves to the activity's UI thread, and updateViews there
 * toggles the overlays and starts or stops the animation loop. Tapping refresh asks the hosting
 * ContentViewerActivity to reload the image.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.ContentViewerActivity;

public class ContentViewerImageContainer extends FrameLayout implements View.OnClickListener,
		com.pridalio.comico.manager.ImageLoader2.LoadingListener {
	private final String TAG = ContentViewerImageContainer.class.getSimpleName();
	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_NEED_REFRESH = 2;
	/**
	 * Animation levels run from 0 to frameCount - 1, so with 20 frames every 200 ms one cycle
	 * takes 4 seconds.
	 */
	private final int frameCount = 20;
	private final int frameDelayMs = 200;
	private final int timeoutMs = 10000;
	private final int MESSAGE_TIMEOUT = 17188;
	private ImageView loadingView, imageView, refreshButton;
	private int animationLevel = 0, state = STATE_NONE;
	/**
	 * Each run steps the loading drawable one level, wrapping from 19 back to 0, and reposts
	 * itself; the loop stops rescheduling as soon as the state is no longer STATE_LOADING.
	 */
	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			if (loadingView != null && state == STATE_LOADING) {
				if (animationLevel >= frameCount - 1) {
					animationLevel = 0;
				} else {
					animationLevel++;
				}
				loadingView.setImageLevel(animationLevel);
				handler.postDelayed(animationRunnable, frameDelayMs);
			}
		}
	};
	/**
	 * Carries both the animation posts and the timeout message, so removeCallbacks and
	 * removeMessages on it can cancel either one independently.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TIMEOUT:
				setState(STATE_NEED_REFRESH);
				break;
			default:
				break;
			}
		}
	};

	public ContentViewerImageContainer(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	// ------------------------
	// Callback Methods
	// ------------------------

	@Override
	public void onClick(View v) {
		// Only the refresh button is handled, and only when the image view's tag is an Integer or
		// a Point and the host is a ContentViewerActivity; any other tap does nothing.
		switch (v.getId()) {
		case R.id.content_viewer_refresh_button:
			if (imageView != null) {
				Object tag = imageView.getTag();
				if (tag != null && (tag instanceof Integer || tag instanceof Point)) {
					Context context = getContext();
					if (context instanceof ContentViewerActivity) {
						ContentViewerActivity activity = (ContentViewerActivity) context;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((ContentViewerActivity) context).reloadImage();
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, String memoryCacheKey, View view) {
		// Removing before re-sending keeps a single pending timeout, so a restarted load gets the
		// full 10 seconds again.
		handler.removeMessages(MESSAGE_TIMEOUT);
		handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, timeoutMs);
		setState(STATE_LOADING);
	}

	@Override
	public void onLoadingFailed(String imageUri, String memoryCacheKey, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		handler.removeMessages(MESSAGE_TIMEOUT);
		// An IO error keeps the spinner showing and asks the activity to reload the whole content
		// list instead of offering the refresh button.
		if (failReason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.IO_ERROR) {
			setState(STATE_LOADING);
			Context context = getContext();
			if (context instanceof ContentViewerActivity) {
				((ContentViewerActivity)context).reloadContentList();
			}
		} else {
			setState(STATE_NEED_REFRESH);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, String memoryCacheKey, View view, Bitmap loadedImage) {
		// A completed load cancels the timeout first so it cannot flip the finished image back to
		// the refresh state.
		handler.removeMessages(MESSAGE_TIMEOUT);
		setState(STATE_NONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, String memoryCacheKey, View view) {
		handler.removeMessages(MESSAGE_TIMEOUT);
		setState(STATE_NEED_REFRESH);
	}

	// ------------------------
	// Private Methods
	// ------------------------

	private void createViews() {
		Context context = getContext();
		loadingView = new ImageView(context);
		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingView.setLayoutParams(params);
		loadingView.setImageResource(R.drawable.content_viewer_loading);
		loadingView.setScaleType(ImageView.ScaleType.CENTER);
		loadingView.setVisibility(GONE);
		addView(loadingView);

		refreshButton = new ImageView(context);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		refreshButton.setLayoutParams(params);
		refreshButton.setId(R.id.content_viewer_refresh_button);
		refreshButton.setImageResource(R.drawable.icon_refresh);
		refreshButton.setScaleType(ImageView.ScaleType.CENTER);
		refreshButton.setVisibility(GONE);
		refreshButton.setOnClickListener(this);
		addView(refreshButton);
	}

	/**
	 * Every branch first removes any queued animation step so that at most one loop runs;
	 * STATE_LOADING then restarts it one frame delay later.
	 */
	private void updateViews() {
		switch (state) {
		case STATE_NONE:
			handler.removeCallbacks(animationRunnable);
			if (loadingView != null) {
				loadingView.setVisibility(GONE);
			}
			if (refreshButton != null) {
				refreshButton.setVisibility(GONE);
			}
			break;
		case STATE_LOADING:
			handler.removeCallbacks(animationRunnable);
			if (loadingView != null) {
				loadingView.setVisibility(VISIBLE);
				handler.postDelayed(animationRunnable, frameDelayMs);
			}
			if (refreshButton != null) {
				refreshButton.setVisibility(GONE);
			}
			break;
		case STATE_NEED_REFRESH:
			handler.removeCallbacks(animationRunnable);
			if (loadingView != null) {
				loadingView.setVisibility(GONE);
			}
			if (refreshButton != null) {
				refreshButton.setVisibility(VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	// ------------------------
	// Public Methods
	// ------------------------

	public void setImageView(ImageView imageView) {
		// Only the first call takes effect: any existing child, including views added by an
		// earlier call, makes it return. The image is added before the overlays so they draw on
		// top of it.
		if (getChildCount() > 0) {
			return;
		}
		if (imageView == null) {
			return;
		}
		this.imageView = imageView;
		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.imageView.setLayoutParams(params);
		addView(this.imageView);
		createViews();
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * The comparison runs on the UI thread, so setting the current state again does not restart
	 * the animation. The context must be an Activity because of the cast.
	 */
	public void setState(final int newState) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state != newState) {
					state = newState;
					updateViews();
				}
			}
		});
	}

	/**
	 * Cancels the timeout and turns any loading or refresh state into STATE_NEED_REFRESH; an idle
	 * container stays idle.
	 */
	public void prepareReload() {
		handler.removeMessages(MESSAGE_TIMEOUT);
		if (state != STATE_NONE) {
			setState(STATE_NEED_REFRESH);
		}
	}

}
