/*
 * Plays short sound effects and one background track through MediaPlayer, all on a single shared
 * instance. Each effect gets its own player, which is held in soundPlayers until it finishes and
 * releases itself. The background track has one player, which is replaced when controllBGM is
 * given a new non-empty URL with a start command. Play, pause and stop calls move state between
 * start, pause and stop. Stopping fades the track out through a reused countdown task whose
 * completion releases the player, while play, pause and restart cancel that fade without
 * completing it.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.pridalio.comico.util.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;

public class SoundPlayer {

	public static final int TYPE_SOUND = 0;
	public static final int TYPE_BGM = 1;
	public static final int CONTROLL_PAUSE	= 1;
	public static final int CONTROLL_START	= 0;
	public static final int CONTROLL_STOP	= 2;
	public static final int CONTROLL_WAIT	= 3;
	
	
	public static SoundPlayer sInstance = null;
	static {
		sInstance = new SoundPlayer();
	}
	
	public static final SoundPlayer getInstance() {
		return sInstance;
	}
	
	private SoundPlayer(){}
	
	/**
	 * Starts as wait; pauseBGM and reStartBGM do nothing once it is stop, until playBGM sets start
	 * again.
	 */
	private int state = SoundPlayer.CONTROLL_WAIT;
	
	private MediaPlayer bgmPlayer = null;
	private int bgmPosition = 0;
	
	private TimerManager.TickListener volumeListener = new TimerManager.TickListener() {
		@Override
		public void onUpdate(int tick) {
			// fade out: each tick lowers the volume by 2%
			float volume = (100.f - tick * 2.f) / 100.f;
			bgmPlayer.setVolume(volume, volume);
		}
		
		// Runs only when the fade ends on its own, and frees the track, so the next controllBGM
		// call builds a new player.
		@Override
		public void onComplete(int tick) {
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
	};
	
	/**
	 * One task per SoundPlayer, reused for every fade; stopBGM starts it, and the other controls
	 * stop it with false so onComplete does not release the player.
	 */
	private TimerManager.CountdownTask fadeTimer = TimerManager.instance.create()
			.setCount(50)
			.setDuration(1000 / 100)
			.setListener(volumeListener);
	
	private ArrayList<MediaPlayer> soundPlayers = new ArrayList<>();

	
	
	/**
	 * With a context, the player is prepared synchronously. Without one, it prepares
	 * asynchronously, starts itself when ready (a BGM player only while started), and setup
	 * errors are printed and give null.
	 */
	private MediaPlayer createPlayer(Context cxt, String url) {
		MediaPlayer result = null;
		
		if(cxt != null) {
			// create returns an already prepared player, or null when creation fails, which
			// callers check for.
			result = MediaPlayer.create(cxt, Uri.parse(url));
		}
		else {
			result = new MediaPlayer();
			result.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if(!mp.isPlaying() && (mp != bgmPlayer || state == SoundPlayer.CONTROLL_START)) {
						mp.start();
					}
				}
			});

			boolean preparing = false;
			try {
				result.setDataSource(url);
				result.prepareAsync();
				preparing = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!preparing) {
				result.release();
				result = null;
			}
		}
		
		return result;
	};
	
	public void playSound(Context cxt, String url) {
		if(NetworkChecker.getInstance(cxt).isNetworkConnected() || !url.equals("http://")) {
			MediaPlayer temp = createPlayer(cxt, url);
			if(temp == null) {
				return;
			}
			if(soundPlayers != null) {
				soundPlayers.add(temp);
			}
			// Each finished effect removes itself from the list and frees its own player, so the
			// list holds only live effects.
			temp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(soundPlayers != null) {
						soundPlayers.remove(mp);
					}
					mp.stop();
					mp.release();
				}
			});
			try {
				if(!temp.isPlaying()) {
					temp.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * A non-empty URL with CONTROLL_START swaps in a new track; any other call reuses the current
	 * player and ignores the URL, creating one only when none exists, and the command is then
	 * applied to whichever player results.
	 */
	public void controllBGM(Context cxt, String url, int controllType, boolean isLoop, MediaPlayer.OnCompletionListener listener) { 
		if(bgmPlayer != null) {
			if(!url.equals("") && controllType == SoundPlayer.CONTROLL_START) {
				if(fadeTimer.isRunning) {
					fadeTimer.stop(false);
				}
				bgmPlayer.stop();
				bgmPlayer.release();
				bgmPlayer = null;
			}
		}

		if(bgmPlayer == null) {
			if(NetworkChecker.getInstance(cxt).isNetworkConnected() || !url.equals("http://")) {
				// Kept in a field because the wrapper below reads it when the track ends; it fires
				// once and is then cleared, and a looping track never fires it.
				completionListener = listener;
				bgmPlayer = createPlayer(cxt, url);
				if(bgmPlayer == null) {
					return;
				}
				bgmPlayer.setLooping(isLoop);
				bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (!mp.isLooping()) {
							mp.reset();
							if (completionListener != null) {
								completionListener.onCompletion( mp );
								completionListener = null;
							}
						}
					}
				});
			}
			else {
				return;
			}
		}

		if(bgmPlayer != null) {
			switch(controllType) {
				case SoundPlayer.CONTROLL_START: {
					playBGM();
				} break;
				case SoundPlayer.CONTROLL_PAUSE: {
					pauseBGM();
				} break;
				case SoundPlayer.CONTROLL_STOP: {
					stopBGM();
				} break;
			}
		}
	};
	
	public void pauseBGM() {
		if(bgmPlayer != null && state != CONTROLL_STOP) {
			state = CONTROLL_PAUSE;
			
			if(fadeTimer.isRunning) {
				fadeTimer.stop(false);
			}
			
			bgmPosition = bgmPlayer.getCurrentPosition();
			bgmPlayer.pause();
		}
	}
	
	public void reStartBGM() {
		if(bgmPlayer != null && state != CONTROLL_STOP) {
			if(fadeTimer.isRunning) {
				fadeTimer.stop(false);
			}
			
			bgmPlayer.seekTo(bgmPosition);
			playBGM();
		}
	}
	
	public void playBGM() {
		if(bgmPlayer != null) {
			state = SoundPlayer.CONTROLL_START;
			
			if(fadeTimer.isRunning) {
				fadeTimer.stop(false);
			}
			
			// Resets the volume because a cancelled fade may have left it lowered.
			bgmPlayer.setVolume(1.0f, 1.0f);
			
			try {
				if(!bgmPlayer.isPlaying()) {
					bgmPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does not stop playback directly: the fade's completion stops and releases the player, and
	 * nothing starts if a fade is already running or the track is not playing.
	 */
	public void stopBGM() {
		if(bgmPlayer != null) {
			state = SoundPlayer.CONTROLL_STOP;
			
			try {
				if(!fadeTimer.isRunning && bgmPlayer.isPlaying()) {
					fadeTimer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Releases at once without a fade; destroying the task cancels it without calling onComplete.
	 */
	public void destroy() {
		if(bgmPlayer != null) {
			if(bgmPlayer.isPlaying()) {
				bgmPlayer.stop();
			}

			bgmPlayer.release();
			bgmPlayer = null;
		}

		fadeTimer.destroy();
		completionListener = null;
	}
}
