/*
 * Keeps one shared manager, built in a static initializer, that hands out Tween objects which
 * animate named float values and report them through a TweenListener. A Tween gathers values
 * through its setters, then start() runs them in one of two modes. In native mode an
 * ObjectAnimator drives x, y, scaleX, scaleY, rotation and alpha on the target View, and a
 * ValueAnimator drives every other name. In timer mode a java.util.Timer posts each frame to a
 * Handler and eases values from a lookup table. orderedNames and values feed stop(), which reports
 * each recorded name's end value.
 */
package com.pridalio.comico.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TweenManager {
	/**
	 * Only tweens made by create() are added here. tween() bypasses the list, so delete() on such
	 * a tween still cancels it but returns false.
	 */
	private ArrayList<Tween> tweens = new ArrayList<>();
	/**
	 * Sets the timer-mode period to 1000 / frameRate ms by integer division (30 gives 33 ms) and
	 * feeds the frame count in setDuration. A change reaches an existing tween only at its next
	 * setDuration or start.
	 */
	private int frameRate = 30;

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	private TweenManager() {
		// The static block is the only caller while instance is still null, so any later
		// construction throws.
		if (instance != null) {
			throw new Error("Singleton double-instantiation, should never happen!");
		}
	}

	public static TweenManager instance = null;

	static {
		instance = new TweenManager();
	}

	/**
	 * The default callbacks ignore their arguments, and no Tween code reads the boolean results.
	 * Override these methods to receive per-name values.
	 */
	public static class TweenListener {
		public boolean onUpdate(String category, float current) {
			return true;
		}

		public boolean onComplete(String category, float current) {
			return true;
		}
	}

	public Tween create(boolean useNativeAnimator) {
		Tween tween = new Tween(useNativeAnimator);
		tweens.add(tween);
		return tween;
	}

	public boolean delete(Tween tween) {
		tween.clearAll();
		return tweens.remove(tween);
	}

	public Tween tween(boolean useNativeAnimator) {
		return new Tween(useNativeAnimator);
	}

	public class Tween {
		private ObjectAnimator objectAnimator;
		private ValueAnimator valueAnimator;
		private TimerTask timerTask;
		private HashMap<String, PropertyValuesHolder> propertyHolders;
		private HashMap<String, PropertyValuesHolder> customHolders;

		private boolean usePropertyAnimator = true;

		private View target;
		private TimeInterpolator interpolator = new LinearInterpolator();
		private double[] easing = Easing.EasingPreset.none;
		private TweenListener listener = new TweenListener();
		private String[] propertyNames = {"x", "y", "scaleX", "scaleY", "rotation", "alpha"};
		private long duration = 1000;

		private int frameIndex = 0;
		private int totalFrames = 0;
		/**
		 * Created without a Looper argument, so it binds to the thread that constructs the Tween.
		 * Timer-mode frames and listener calls run on that thread, which must have a Looper.
		 */
		private final Handler handler = new Handler();
		private Timer timer;
		private ArrayList<String> orderedNames;
		private HashMap<String, TweenProperty> values;

		public boolean isRunning = false;

		private class TweenProperty {
			private String category = "";
			private float startValue = 0f;
			private float endValue = 0f;

			/**
			 * One argument animates from 0 to it, and two or more use the first two as start and
			 * end. An empty array reaches v[0] in the else branch and throws.
			 */
			private TweenProperty(String cat, float... v) {
				category = cat;
				if (v.length == 1) {
					endValue = v[0];
				}
				else {
					startValue = v[0];
					endValue = v[1];
				}
			}

			public String getCategory() {
				return category;
			}

			public float getEndValue() {
				return endValue;
			}

			/**
			 * Linear blend by an eased tick: start 10, end 20 and tick 0.25 give 12.5.
			 */
			public float getCurrentValue(double tick) {
				return (float) (startValue + (endValue - startValue) * tick);
			}
		}

		private Tween(boolean useNativeAnimator) {
			this.usePropertyAnimator = useNativeAnimator;

			// Holder maps exist only in native mode; every other use of them is guarded by
			// usePropertyAnimator or a null check.
			if (useNativeAnimator) {
				propertyHolders = new HashMap<>();
				customHolders = new HashMap<>();
			}

			orderedNames = new ArrayList<>();
			values = new HashMap<>();
		}

		private void clearAll() {
			cancelAnimators();

			if (propertyHolders != null) {
				propertyHolders.clear();
			}

			if (customHolders != null) {
				customHolders.clear();
			}

			if (values != null) {
				values.clear();
			}
		}

		public Tween setListener(TweenListener listener) {
			this.listener = listener;
			return this;
		}

		public Tween setEasing(double[] easing) {
			this.easing = easing;
			return this;
		}

		@SuppressLint("NewApi")
		public Tween setInterpolator(TimeInterpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		public Tween setTarget(View target) {
			this.target = target;
			return this;
		}

		@SuppressLint("NewApi")
		public Tween setTarget(View target, float pivotX, float pivotY) {
			// The pivots are applied to the View at once and are not animated.
			this.target = target;
			target.setPivotX(pivotX);
			target.setPivotY(pivotY);
			return this;
		}

		public Tween setDuration(long duration) {
			this.duration = duration;
			// Integer division: 1000 ms at frameRate 30 gives 1000 / 33 = 30 frames. Timer mode
			// needs this set before start().
			totalFrames = (int) (this.duration / (1000 / frameRate));
			return this;
		}

		public Tween setX(float... value) {
			setValue("x", value);
			return this;
		}

		public Tween setY(float... value) {
			setValue("y", value);
			return this;
		}

		public Tween setTranslate(float x, float y) {
			setX(x);
			setY(y);
			return this;
		}


		public Tween setWidth(float... value) {
			return this;
		}

		public Tween setHeight(float... value) {
			return this;
		}

		public Tween setScaleX(float... value) {
			setValue("scaleX", value);
			return this;
		}

		public Tween setScaleY(float... value) {
			setValue("scaleY", value);
			return this;
		}

		public Tween setScale(float x, float y) {
			setScaleX(x);
			setScaleY(y);
			return this;
		}

		public Tween setRotate(float... value) {
			setValue("rotation", value);
			return this;
		}

		public Tween setAlpha(float... value) {
			setValue("alpha", value);
			return this;
		}

		public Tween setValue(float... value) {
			return setValue("value", value);
		}

		@SuppressLint("NewApi")
		public Tween setValue(String name, float... value) {
			// In native mode the six View property names go only into propertyHolders and skip
			// values, so stop() never reports them. In timer mode every name, these included, is
			// interpolated from values.
			if (usePropertyAnimator) {
				// 這幾個是目標 View 的屬性，交給 ObjectAnimator；其餘的交給 ValueAnimator
				if ("x".equals(name) || "y".equals(name) || "scaleX".equals(name) || "scaleY".equals(name) || "rotation".equals(name) || "alpha".equals(name)) {
					propertyHolders.put(name, PropertyValuesHolder.ofFloat(name, value));
					return this;
				}
				customHolders.put(name, PropertyValuesHolder.ofFloat(name, value));
			}

			// A repeated name replaces its TweenProperty but keeps its first position in
			// orderedNames, which sets the order of listener calls.
			if (values.get(name) == null) {
				orderedNames.add(name);
			}

			values.put(name, new TweenProperty(name, value));

			return this;
		}

		/**
		 * 中斷副程式
		 */
		@SuppressLint("NewApi")
		private void cancelAnimators() {
			// Listeners are removed before cancel() because cancelling fires onAnimationEnd, which
			// for the ValueAnimator calls stop() and would report completion again. Only running
			// animators are cancelled and nulled.
			if (usePropertyAnimator) {
				if (objectAnimator != null && objectAnimator.isRunning()) {
					objectAnimator.removeAllListeners();
					objectAnimator.cancel();
					objectAnimator = null;
				}
				if (valueAnimator != null && valueAnimator.isRunning()) {
					valueAnimator.removeAllListeners();
					valueAnimator.cancel();
					valueAnimator = null;
				}
			}
			else {
				if (timerTask != null) {
					// Resetting frameIndex and isRunning makes any frame already posted to the
					// handler do nothing.
					frameIndex = 0;
					isRunning = false;
					timerTask.cancel();
					timer.cancel();
					timerTask = null;
				}
			}
		}

		public Tween start(long duration) {
			setDuration(duration);
			return start();
		}

		@SuppressLint("NewApi")
		public Tween start() {
			// Cancelling first means a restart never leaves a second animator or timer running.
			cancelAnimators();

			if (usePropertyAnimator) {
				PropertyValuesHolder[] propertyArray = new PropertyValuesHolder[propertyHolders.size()];
				int j = 0;
				// Copied in the fixed propertyNames order; the array length matches because
				// propertyHolders only ever holds these six keys.
				for (String name : propertyNames) {
					if (propertyHolders.get(name) != null) {
						propertyArray[j] = propertyHolders.get(name);
						j++;
					}
				}
				// Without a target only the ValueAnimator runs.
				if (target != null) {
					objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, propertyArray);

					objectAnimator.setDuration(duration).setInterpolator(interpolator);

					objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							PropertyValuesHolder[] values = animation.getValues();
							for (PropertyValuesHolder holder : values) {
								float value = (float) animation.getAnimatedValue(holder.getPropertyName());


								listener.onUpdate(holder.getPropertyName(), value);
							}
						}
					});

					objectAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Cancels only when the custom animator is not still going, so its own
							// end listener can still call stop(). Then it reports each View
							// property's final animated value.
							if (valueAnimator == null || !valueAnimator.isRunning()) {
								cancelAnimators();
							}

							PropertyValuesHolder[] values = ((ValueAnimator) animation).getValues();
							for (PropertyValuesHolder holder : values) {
								float value = (float) ((ValueAnimator) animation).getAnimatedValue(holder.getPropertyName());
								listener.onComplete(holder.getPropertyName(), value);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});

					objectAnimator.start();
				}

				PropertyValuesHolder[] customArray = new PropertyValuesHolder[customHolders.size()];
				j = 0;
				// Filled in orderedNames order, so custom values reach the listener in the order
				// they were first set.
				for (String name : orderedNames) {
					customArray[j] = customHolders.get(name);
					j++;
				}
				valueAnimator = ValueAnimator.ofPropertyValuesHolder(customArray);
				valueAnimator.setDuration(duration).setInterpolator(interpolator);
				valueAnimator.start();

				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						PropertyValuesHolder[] values = animation.getValues();
						for (PropertyValuesHolder holder : values) {
							float value = (float) animation.getAnimatedValue(holder.getPropertyName());
							listener.onUpdate(holder.getPropertyName(), value);
						}
					}
				});

				valueAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// stop() reports each name's endValue as its final value.
						stop();
					}
				});
			}
			else {
				isRunning = true;
				// Timer-thread ticks only post work; frame counting and listener calls happen on
				// the handler's thread.
				timerTask = new TimerTask() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (isRunning) {
									frameIndex++;
									// frameIndex * 1000 / totalFrames is integer arithmetic. With
									// 30 frames, frame 3 gives 100 and index 99, and frame 30
									// gives 1000 and index 999.
									double tick = easing[(int) (Math.floor(frameIndex * 1000 / totalFrames) - 1)];

									for (String name : orderedNames) {
										listener.onUpdate(name, values.get(name).getCurrentValue(tick));
									}

									// After the last frame, stop() cancels the timer and sends the
									// end values.
									if (frameIndex >= totalFrames) {
										stop();
									}
								}
							}
						});
					}
				};
				timer = new Timer();
				// The first frame runs at once, then one runs every 1000 / frameRate ms.
				timer.schedule(timerTask, 0, 1000 / frameRate);
			}
			return this;
		}

		@SuppressLint("NewApi")
		public Tween pause() {
			// Each call toggles: a paused animator resumes and a running one pauses.
			if (usePropertyAnimator) {
				if (objectAnimator != null) {
					if (objectAnimator.isPaused()) {
						objectAnimator.resume();
					}
					else {
						objectAnimator.pause();
					}
				}
				if (valueAnimator != null) {
					if (valueAnimator.isPaused()) {
						valueAnimator.resume();
					}
					else {
						valueAnimator.pause();
					}
				}
			}
			else {
				// The timer keeps firing while paused. Posted frames are dropped without advancing
				// frameIndex until pause() is called again.
				isRunning = !isRunning;
			}
			return this;
		}

		/**
		 * @see 結束動作並送出最終資料
		 */
		public Tween stop() {
			// Sends endValue even when stopped early, not the value last shown.
			cancelAnimators();

			for (String name : orderedNames) {
				listener.onComplete(name, values.get(name).endValue);
			}

			return this;
		}

		@SuppressLint("NewApi")
		public Tween reverse() {
			// Timer mode has no reverse, so the call returns with nothing changed.
			if (usePropertyAnimator) {
				if (objectAnimator != null) {
					objectAnimator.reverse();
				}
				if (valueAnimator != null) {
					valueAnimator.reverse();
				}
			}

			return this;
		}

		public boolean clear() {
			// Removes through the singleton, which also cancels and empties this tween.
			return TweenManager.instance.delete(this);
		}
	}
}
