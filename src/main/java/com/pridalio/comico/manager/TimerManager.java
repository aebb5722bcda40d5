/*
 * Builds countdown tasks on Android's CountDownTimer that report numbered ticks and a final
 * completion to a TickListener. A task splits its duration into count equal intervals and restarts
 * cleanly if started again. It can be stopped with or without the completion callback.
 */
package com.pridalio.comico.manager;

import android.os.CountDownTimer;

public class TimerManager {
	public static TimerManager instance = null;
	static {
		instance = new TimerManager();
	}
	
	private TimerManager() {
		if(instance != null) throw new Error("Singleton double-instantiation, should never happen!");
	}
	
	/**
	 * An unstarted task of 1000 ms; its count of 0 becomes 1 at start.
	 */
	public CountdownTask create() {
		return new CountdownTask(1000, 0, 0);
	}
	
	public CountdownTask start(long duration) {
		return new CountdownTask(duration, 0, 0).start();
	}
	
	public CountdownTask start(long duration, int count) {
		return new CountdownTask(duration, 0, count).start();
	}
	
	/**
	 * Reusable: each start cancels the previous timer and zeroes the tick counter.
	 */
	public class CountdownTask {
		private CountDownTimer timer;
		
		private TickListener listener = new TickListener();
		private long delay = 0;
		private long duration = 1000;
		private int tickCount = 0;
		private int count = 1;
		public boolean isRunning = false;

		private CountdownTask(long duration, long delay, int count) {
			setDuration(duration);
			setDelay(delay);
			setCount(count);
		}
		
		public CountdownTask setListener(TickListener listener) {
			this.listener = listener;
			
			return this;
		}
		
		public CountdownTask setDelay(long delay) {
			this.delay = delay;
			
			return this;
		}
		
		public CountdownTask setDuration(long duration) {
			this.duration = duration;
			
			return this;
		}
		
		public CountdownTask setCount(int count) {
			this.count = count;
			
			return this;
		}
		
		private void cancelTimer() {
			if(timer != null) {
				isRunning = false;
				timer.cancel();
				timer = null;
				tickCount = 0;
			}
		}
		
		public CountdownTask start(long duration) {
			setDuration(duration);
			
			return start();
		}
		
		public CountdownTask start(long duration, int count) {
			setDuration(duration);
			setCount(count);
			
			return start();
		}
		
		public CountdownTask start() {
			cancelTimer();
			
			isRunning = true;
			
			// With duration 1000, a count of 0 or 2000 both become 1, giving a single 1000 ms
			// interval.
			if(count <= 0 || count > duration) { // count가 duration(long)보다 작아야 한다. 아니면 1
				count = 1;
			}
			
			// Duration 1000 with count 4 gives a 250 ms interval.
			final long durationGap = duration / count;
			timer = new CountDownTimer(duration, durationGap) {
				@Override
				public void onTick(long millisUntilFinished) {
					tickCount++;
					
					// Only ticks below count are reported, so count 4 reports at most ticks 1 to
					// 3; onFinish then calls onComplete(4).
					if(listener != null && tickCount < count) {
						listener.onUpdate(tickCount);
					}
				}
				
				@Override
				public void onFinish() {
					stop();
				}
			};
			timer.start();
			
			return this;
		}
		
		public CountdownTask stop() {
			return stop(true);
		}
		
		/**
		 * Cancelling also clears isRunning and the tick counter; onComplete receives count only
		 * when complete is true.
		 */
		public CountdownTask stop(boolean complete) {
			cancelTimer();
			
			if(listener != null && complete) {
				listener.onComplete(count);
			}
			
			return this;
		}

		public void destroy() {
			cancelTimer();
		}
	}
	
	
	
	public static class TickListener {
		public void onUpdate(int cur) {}
		public void onComplete(int count) {}
	}
}
