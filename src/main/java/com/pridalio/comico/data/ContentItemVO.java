/*
 * Parses one content item of an episode from a JSON object into settings for its image, sound,
 * animation or movie. Relative paths for url, bgm, sound, frame, movie and lastimage get baseUrl
 * prepended, while fullpath values are kept as given. Common fields are read first, then the type
 * value picks which extra block is read. Animation reads vibration, shake and frame, movie reads
 * its playback settings, and media hides the item. A JSONException stops parsing at the failing
 * field and keeps whatever was already set.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItemVO extends JsonModel {
	
	public final static int	TYPE_CONTENT	= 0;
	public final static int TYPE_ANIMATION	= 1;
	public final static int	TYPE_MOVIE		= 2;
	public final static int TYPE_MEDIA		= 3;
	
	//Common
	private boolean enabled;
	private boolean visible=true;
	private boolean bgmEnabled;
	private boolean soundEnabled;
	private boolean requiredDownload;
	private int 	contentType = TYPE_CONTENT;
	private int 	index;
	private int 	align = 0;
	/**
	 * -1 means no delayscrolltime value was applied; see the constructor's sleep-time rules.
	 */
	private int 	scrollDelayTime = -1;
	private int 	duration;
	
	private String 	fullUrl;	//파일 위치
	private int 	width;		//파일 width
	private int		height;		//파일 height
	private double 	fileSize;	//파일 Size
	
	private int 	sleepTime;
	private int 	sleepTimeStop;
	
	//BGM
	private String 	bgmPath;
	private boolean bgmLooping;
	private int 	bgmControlState;
	
	//SOUND
	private ArrayList<String> soundList;
	/**
	 * Same length and order as soundList, so index i gives the frame for sound i.
	 */
	private ArrayList<Integer> soundFrameList; 

	//ANIMATION
	private boolean vibrationEnabled;
	private boolean shakeEnabled;
	private int 	vibrationStart;
	private int 	vibrationEnd;
	/**
	 * Each entry holds the two ints at positions 0 and 1 of one shake item.
	 */
	private ArrayList<Integer[]> shakeFrameList;
	
	private boolean frameEnabled;
	private ArrayList<String> frameImageList;
	
	//MOVIE
	private boolean movieEnabled;
	private String 	moviePath;
	private String 	movieStopImagePath;
	private int 	moviePlayCount;
	private boolean streaming;
	
	public ContentItemVO(JSONObject joc, int index, String baseUrl) {
		try {
			this.index 	= index;
			// A missing enable key counts as enabled; only the exact value "N" disables.
			enabled 	= !joc.optString("enable", "").equals("N");
			width 		= joc.optInt("w");
			// Odd widths round down to even, for example 301 becomes 300.
			if (width % 2 == 1)
				width--;
			height 		= joc.optInt("h");
			fullUrl 	= joc.optString("url", "");
			// An empty url stays empty instead of becoming baseUrl alone.
			if (fullUrl.length() > 0)
				fullUrl = baseUrl + fullUrl;
			fileSize 	= joc.optDouble("fs", 0);
			contentType = joc.optInt("type");
			align 		= joc.optInt("align");
			duration 	= joc.optInt("duration");
			
			sleepTime 	 = joc.optInt("sleeptime");
			sleepTimeStop= joc.optInt("sleeptimeStop");
			
			boolean hasDelayScrollTimeTag = joc.has("delayscrolltime");
			// Example: sleeptime 500 with no sleeptimeStop and no delayscrolltime gives stop 500.
			// With delayscrolltime 300 instead, stop stays 0 and scrollDelayTime becomes 300. An
			// explicit sleeptimeStop of 200 wins, and delayscrolltime is then ignored.
			if (sleepTimeStop == 0 && !hasDelayScrollTimeTag) {
				sleepTimeStop= sleepTime;
			}
			if (hasDelayScrollTimeTag && sleepTimeStop == 0) {
				scrollDelayTime = joc.optInt("delayscrolltime");
			}
			
			requiredDownload = joc.optString("requireddown","").equals("Y");
			
			if (joc.has("bgm")) {
				bgmEnabled = true;
				
				JSONObject bgm = joc.getJSONObject("bgm");
				// fullpath is preferred and used as is. Otherwise path gets baseUrl, and when
				// neither exists bgmPath is null while hasBGM still returns true.
				bgmPath 	= bgm.optString("fullpath", null);
				if (bgmPath == null) {
					bgmPath	= bgm.optString("path", null);
					if (bgmPath != null) {
						bgmPath = baseUrl + bgmPath;
					}
				}
				bgmLooping 	= bgm.optString("loop","").equals("Y"); 
				bgmControlState = bgm.optInt("control");
			}
			
			if (joc.has("sound")) {
				soundEnabled = true;
				
				JSONArray soundArray = joc.getJSONArray("sound");
				this.soundList = new ArrayList<String>();
				this.soundFrameList = new ArrayList<Integer>();
				for (int i = 0; i < soundArray.length(); i++) {
					// Each sound entry must be an array of path then frame number; anything else
					// throws and ends parsing.
					JSONArray item = soundArray.getJSONArray(i);
					this.soundList.add(baseUrl + item.getString(0));
					this.soundFrameList.add(item.getInt(1));
				}
			}
			
			// Types other than 1, 2 and 3, including TYPE_CONTENT, read no extra block.
			switch (contentType) {
			case TYPE_ANIMATION:
				if (joc.has("vibration")) {
					vibrationEnabled = true;
					
					JSONArray array = joc.getJSONArray("vibration");
					// The vibration array must hold at least two ints, start then end.
					vibrationStart = array.getInt(0);
					vibrationEnd = array.getInt(1);
				}
				
				if (joc.has("shake")) {
					shakeEnabled = true;
					
					JSONArray array = joc.getJSONArray("shake");
					shakeFrameList = new ArrayList<Integer[]>();
					for (int i = 0; i < array.length(); i++) {
						JSONArray shakeItem = array.getJSONArray(i);
						shakeFrameList.add(new Integer[] { Integer.valueOf(shakeItem.getInt(0)), Integer.valueOf(shakeItem.getInt(1)) });
					}
				}
				
				if (joc.has("frame")) {
					frameEnabled = true;
					
					JSONArray array = joc.getJSONArray("frame");
					frameImageList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++)
						frameImageList.add(baseUrl + array.getString(i));
				}
				
				break;
			case TYPE_MOVIE:
				if (joc.has("movie")) {
					movieEnabled = true;
					// These keys are read from the item object itself; the movie key only has to
					// be present.
					moviePath = joc.optString("fullpath", null);
					if (moviePath == null) {
						moviePath = joc.optString("path", null);
						if (moviePath != null) {
							moviePath = baseUrl + moviePath;
						}
					}
					movieStopImagePath = joc.optString("lastimage", null);
					if (movieStopImagePath != null) {
						movieStopImagePath = baseUrl + movieStopImagePath;
					}
					// A missing, zero or negative loop gives 1 play; loop 3 gives 3.
					moviePlayCount = Math.max(joc.optInt("loop"), 1);
					streaming = joc.optString("streaming", "").equals("Y");
					if (streaming) {
						//스트리밍 재생의 경우 사전 다운로드는 받지 않는다.
						requiredDownload = false;
					}
				}
				break;
			case TYPE_MEDIA:
				// Media items stay parsed but report isVisible false.
				visible = false;
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//common
	public int getWidth() {
		return width;
	}
	//common
	public int getHeight() {
		return height;
	}
	
	public double getFileSize() {
		return fileSize;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isEnable() {
		return enabled;
	}
	
	//common
	public int getContentType() {
		return contentType;
	}
	
	//common
	public int getIndex() {
		return index;
	}
	
	public int getAlign() {
		return align;
	}
	
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Returns a new array of sleepTime then sleepTimeStop on each call.
	 */
	public int[] getSleepTime() {
		return new int[] {sleepTime, sleepTimeStop};
	}
	
	public int getScrollDelayTime() {
		return scrollDelayTime;
	}
	
	public boolean isRequiredDownload() {
		return requiredDownload;
	}
	
	public boolean hasBGM() {
		return bgmEnabled;
	}
	
	public boolean hasSound() {
		return soundEnabled;
	}
	
	public boolean hasShake() {
		return shakeEnabled;
	}
	
	public boolean hasVibration() {
		return vibrationEnabled;
	}
	
	public boolean hasFrame() {
		return frameEnabled;
	}
	
	public boolean hasMovie() {
		return movieEnabled;
	}

	public boolean isBGMLooping() {
		return bgmLooping;
	}
	
	public String getBGMPath() {
		return bgmPath;
	}
	
	public int getBGMControlState() {
		return bgmControlState;
	}
	
	/**
	 * Null when the item had no sound key, as are the frame and shake lists without their keys.
	 */
	public ArrayList<String> getSoundList() {
		return soundList;
	}
	
	public ArrayList<Integer> getSoundFrameList() {
		return soundFrameList;
	}
	
	public boolean isStreamingMovie() {
		return streaming;
	}
	
	public int getMoviePlayCount() {
		return moviePlayCount;
	}
	
	public String getMoviePath() {
		return moviePath;
	}
	
	public String getMovieStopImagePath() {
		return movieStopImagePath;
	}
	
	//common
	public String getFullUrl() {
		return fullUrl;
	}
	
	public ArrayList<String> getFrameImageList() {
		return frameImageList;
	}
	
	/**
	 * Both values are 0 unless the item was an animation with a vibration array.
	 */
	public int[] getVibrationFrame() {
		return new int[] {vibrationStart, vibrationEnd};
	}
	
	public ArrayList<Integer[]> getShakeFrameList() {
		return shakeFrameList;
	}
}
