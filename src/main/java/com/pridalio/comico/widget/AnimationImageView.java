/*
 * Plays a frame-by-frame image effect inside an EffectItemView, with optional vibration and
 * shaking of the image between given frames. The constructor reads the content item, copies the
 * frame URL list into a preload queue, and builds the frame timer, the load timer and the shake
 * tween. ready() starts preloading, which loads each queued frame in turn. When the queue empties,
 * too many loads fail or an exception is thrown, the queue is dropped and requestMediaFile() is
 * called once. play() then shows frames through nextFrame(), which the frame timer calls back
 * after each frame until the one past the last ends the effect.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.manager.TimerManager;
import com.pridalio.comico.manager.TweenManager;
import com.pridalio.comico.manager.VibrationManager;

import java.util.ArrayList;

/**
 * [이펙트] 프레임 이펙트 클래스<br>
 * - 스케줄 시간동안 프레임을 표현한다.<br>
 * - 진동효과<br>
 * - 화면 흔들림 효과<br>
 */
public class AnimationImageView extends EffectItemView {

	// DEBUG 용도
	private String className = AnimationImageView.class.getSimpleName();

	private ImageView imageView; // 메인 이미지
	private String fullUrl = ""; // 메인 이미지 주소

	private boolean hasFrames = false; // 프레임
	private TimerManager.CountdownTask frameTimer; // 프레임 타이머

	private ArrayList<String> frameImages; // 프레임 주소들
	private ArrayList<String> pendingFrameImages; // 미노출 프레임

	private boolean hasVibration = false; // 진동
	private int vibrationStartFrame = 0, vibrationEndFrame = 0;

	private boolean hasShake = false; // 화면 흔들림
	public ArrayList<Integer[]> frameShake; // 화면 흔들림 프레임
	private TweenManager.Tween shakeAnimation;

	private TimerManager.CountdownTask loadTimer; // 프레임 이미지 로드체크 전용 타이머
	private boolean mediaRequested = false; // 파일 요청 여부

	public AnimationImageView(Context context, ContentItemVO vo) {
		super(context, vo);
		fullUrl = vo.getFullUrl();

		imageView = createImageView();

		/**
		 * 프레임 체크 1. 전역변수에 저장 2. 프레임 이미지 복제 3. 프레임 타이머 생성
		 */
		hasFrames = (vo.hasFrame() && vo.getFrameImageList().size() > 0);
		// Frames count only when the item has the frame flag and at least one frame URL; the frame
		// timer and load timer exist only in that case.
		if (hasFrames) {
			frameImages = vo.getFrameImageList();
			// A shallow copy, so removing loaded entries from the preload queue leaves
			// frameImages, which nextFrame() displays by index, intact.
			pendingFrameImages = (ArrayList<String>) frameImages.clone();

			// Each frame gets an equal share of the effect's duration, truncated to int: a
			// duration of 1000 over 4 frames gives 250 per frame.
			int frameDuration = (int) ((float) duration / frameImages.size());
			frameTimer = TimerManager.instance.create();
			frameTimer.setDuration(frameDuration);
			// Each completion calls nextFrame(), which restarts this timer, so frames advance in a
			// chain.
			frameTimer.setListener(new TimerManager.TickListener() {
				@Override
				public void onComplete(int index) {
					nextFrame();
				}
			});

			loadTimer = TimerManager.instance.create();
			// Restarted before each frame load; if it completes before the load calls back,
			// loadNextFrameImage() runs again and retries the same head URL without counting a
			// failure.
			loadTimer.setDuration(1000);
			loadTimer.setListener(new TimerManager.TickListener() {
				@Override
				public void onComplete(int index) {
					loadNextFrameImage();
				}
			});
		}

		hasVibration = vo.hasVibration();
		if (hasVibration) {
			int[] vibrationFrame = vo.getVibrationFrame();
			vibrationStartFrame = vibrationFrame[0];
			vibrationEndFrame = vibrationFrame[1];
			// A start at or past the end means vibrate up to the last frame: start 3 and end 0
			// with 10 frames sets end to 9. Without frames the given values stay.
			if (vibrationStartFrame >= vibrationEndFrame && frameImages != null) {
				vibrationEndFrame = frameImages.size() - 1;
			}
		}

		hasShake = (vo.hasShake() && vo.getShakeFrameList().size() > 0);
		if (hasShake) {
			frameShake = vo.getShakeFrameList();
			// The completion listener restarts the tween, so the 50-long shake repeats until
			// nextFrame() stops or clears it; the offset is random, within 10 either way of the
			// view's position when this constructor runs.
			shakeAnimation = TweenManager.instance.create(true).setListener(new TweenManager.TweenListener() {
				@Override
				public boolean onComplete(String tag, float value) {
					// 반복 재생
					shakeAnimation.start();
					return super.onComplete(tag, value);
				}
			}).setDuration(50).setTranslate((float) (Math.random() * 20 - 10 + imageView.getLeft()),
					(float) (Math.random() * 20 - 10 + imageView.getTop())).setTarget(imageView);
		}
	}

	@Override
	public void ready() {
		// Preloading of frames begins only on a ready() call that finds isReading false.
		if (!this.isReading) {
			super.ready();
			loadNextFrameImage();
		}
	}

	@Override
	public void start() {
		// Without readiness, or with animation disabled, the effect is only marked running and
		// nothing plays.
		if (this.isReady && this.enableAnimation) {
			super.start();
		} else {
			this.isRunning = true;
		}
	}

	@Override
	public void play() {
		// With frames, the first frame shows at once; without them the scheduled sound plays and
		// the effect ends immediately.
		if (hasFrames && frameImages != null) {
			nextFrame();
			frameTimer.start();
		} else {
			playScheduledSound();
			stop(); // 종료
		}
	}

	@Override
	public void destroy() {
		if (frameTimer != null)
			frameTimer.destroy();
		if (shakeAnimation != null)
			shakeAnimation.clear();
		if (loadTimer != null) {
			loadTimer.destroy();
			loadTimer = null;
		}
		// The flag blocks any later requestMediaFile() call, and with the queue gone a pending
		// load callback ends in releaseAndRequestMedia() without requesting.
		mediaRequested = true;
		pendingFrameImages = null;
	}

	@Override
	public void setVisible(boolean isVisibleView) {
		// Repeated calls with the same state do nothing; the main image is loaded only when
		// becoming visible with animation enabled and fullUrl not empty.
		if (isVisibleView == this.isVisibleView)
			return;

		this.isVisibleView = isVisibleView;
		if (this.isVisibleView && enableAnimation) {
			if (!fullUrl.equals("")) {
				ImageManager.getInstance().displayImage(fullUrl, imageView);
			}
		}
	}

	private void releaseAndRequestMedia() {
		if (loadTimer != null)
			loadTimer.destroy();
		if (pendingFrameImages != null) {
			pendingFrameImages.clear();
			pendingFrameImages = null;
		}

		// The flag makes requestMediaFile() run at most once, though several paths reach this
		// method.
		if (!mediaRequested) {
			mediaRequested = true;
			requestMediaFile();
		}
	}

	private void loadNextFrameImage() {
		if (loadTimer != null)
			loadTimer.stop(false);

		// count grows on each failed or cancelled load; at 5 preloading gives up, as it does when
		// the queue is empty or already dropped.
		if (pendingFrameImages == null || pendingFrameImages.size() <= 0 || count >= 5) {
			releaseAndRequestMedia();
			return;
		}

		if (loadTimer != null)
			loadTimer.start();
		/* 다음 이펙트 이미지 로드 */
		try {
			ImageManager.getInstance().loadImage(pendingFrameImages.get(0),
					new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, String imageKey, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, String imageKey, View view, Bitmap loadedImage) {
							// The head is removed only on success, so a failure or cancel retries
							// the same URL; the bitmap is recycled rather than kept.
							if (pendingFrameImages != null && pendingFrameImages.size() > 0)
								pendingFrameImages.remove(0);
							loadedImage.recycle();
							loadNextFrameImage();
						}

						@Override
						public void onLoadingFailed(String imageUri, String imageKey, View view,
								com.nostra13.universalimageloader.core.assist.FailReason failReason) {
							count++;
							loadNextFrameImage();
						}

						@Override
						public void onLoadingCancelled(String imageUri, String imageKey, View view) {
							count++;
							loadNextFrameImage();
						}
					});
		} catch (Exception e) {
			releaseAndRequestMedia();
		}
	}

	/* 설정한 옵션에 따라 장면 구동 및 종료 시킨다. */
	public void nextFrame() {
		// Past the last frame: stop the effect, the frame timer and the shake tween.
		if (currentFrame >= frameImages.size()) {
			stop();
			if (frameTimer != null)
				frameTimer.stop(false);

			if (shakeAnimation != null) {
				shakeAnimation.clear();
				shakeAnimation.stop();
			}
		} else {
			// 사운드 처리
			playScheduledSound();

			// 진동 처리
			if (hasVibration) {
				// Vibration starts on the start frame for the whole effect duration and stops on
				// the end frame; other frames leave it as it is.
				if (vibrationStartFrame == currentFrame) {
					VibrationManager.getInstance().vibe(getContext(), duration);
				} else if (vibrationEndFrame == currentFrame) {
					VibrationManager.getInstance().stop(getContext());
				}
			}

			// 화면 흔들림 설정 (Tween 클래스 활용)
			if (hasShake && frameShake.size() > 0) {
				// frameShake holds [start, end] frame pairs used from the head: the shake starts
				// at the start frame, and at the end frame it stops and the pair is removed so the
				// next pair applies; pairs {2,4},{7,8} shake from frame 2 to 4, then 7 to 8.
				if (currentFrame == frameShake.get(0)[0]) {
					shakeAnimation.start();
				} else if (currentFrame == frameShake.get(0)[1]) {
					shakeAnimation.stop();
					frameShake.remove(0);
				}
			}

			// 프레임 이미지 처리
			if (hasFrames) {
				try {
					ImageManager.getInstance().displayImage(frameImages.get(currentFrame), imageView);
				} catch (Exception e) {
					// 표시에 실패해도 다음 프레임으로 진행
				}
			}
			// Advance before restarting the timer, whose completion shows this next index.
			++currentFrame; // 다음장면으로
			frameTimer.start(); // 타이머 구동
		}
	}
}
