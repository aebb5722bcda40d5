package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.Cue;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pridalio.comico.R;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
	
	public class ViewerSettings {
		
		public int[] textColorArray;
		public int[] bgColorArray;
		public int[] textSizeArray;
		public float[] lineSpacingArray;
		public int[][] themeArray;
		public int currentTextSize;
		public int currentLineSpacing;
		public int currentTextColor;
		public int currentBgColor;
		public int currentTheme;
	}
	
	public class ChapterInfo {
		public String chapterName;
		public int chapterIndex;
	}
	
	/**
	 * currentSize starts at 0 and is set separately from finalSize.
	 */
	private class PageSizeInfo {
		String name;
		int finalSize;
		int currentSize;
		
		public PageSizeInfo(String name, int finalSize) {
			this.name = name;
			this.finalSize = finalSize;
			this.currentSize = 0;
		}
		
		public void setCurrentSize(int currentSize) {
			this.currentSize = currentSize;
		}
		
		public void setFinalSize(int finalSize) {
			this.finalSize = finalSize;
		}
	}
	
	/**
	 * selected defaults to false; only the URL and value are set on construction.
	 */
	private class ViewState
    {
		boolean selected;
        String imageUrl;
        String value;

        public ViewState(String url, String value)
        {
            this.imageUrl = url;
            this.value = value;
        }
    }
	
	/**
	 * This listener ignores every progress update.
	 */
	private class EmptyProgressListener implements ImageLoadingProgressListener {
		
		EmptyProgressListener() {}
		
	    @Override
	    public void onProgressUpdate(String imageUri, View view, int current, int total) {

	    }
	    
	}
	
	protected void handleSelectedArticles(ArrayList<JsonModel> selectedArticles) {
		boolean error = false;
		// This runs on an API below 16 for content types 3 and 4. On error, the activity's own
		// selectedArticles list is cleared, not the argument.
		if (Build.VERSION.SDK_INT < 16) {
			if (contentType == 3 || contentType == 4) {
				error = true;			// video content needs API 16
			}
		}
		
		if (error) {
			Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
			this.selectedArticles.clear();
			
		}
		else {
			requestArticles(selectedArticles, 1023);
		}
		
		// Select mode is cleared on both the error path and the success path.
		clearSelectMode();
	}

	protected ContentViewPager viewPager;
	protected ContentViewerMenu menu;
	protected ArrayList<EffectItemView> effectItemViews;
	protected ImageView playButton;
	protected ImageView bottomImage;
	protected ImageView backButton;
	protected TextView captionView;
	protected ViewGroup contentContainer;
	protected View headerView;
	protected View rightArea;
	private com.google.android.gms.cast.framework.d castSession;
	private com.google.android.exoplayer.b.a.a_2 player;
	private com.google.android.exoplayer.b.a_2 sampleSource;
	private boolean isRemotePaused;
	private String bookPath;
	private Uri contentUri;
	protected int contentType;
	protected int currentPage;
	protected int pageCount;
	protected boolean isLoading;
	protected boolean videoPreview;
	protected boolean isFullMode;
	private final String logTag = ContentViewerActivity.class.getSimpleName();
	protected boolean isAdult;
	private long bookmarkPosition;
	private boolean isCastLoading;
	protected int viewerWidth;
	protected int viewerHeight;
	protected int viewerDirection;
	protected boolean blockAdultRecommend;
	protected boolean adultContent;
	protected boolean isZooming;
	protected boolean isAutoPaging;
	protected ArrayList<JsonModel> selectedArticles;
	protected boolean isDataLoaded;
	private boolean isCastSeeking;
	private boolean isCastStarted;


	/**
	 * isDataLoaded is flipped here and used as the selection-mode state. When on, the right area
	 * and header are shown; when off, they are hidden and the menu's selection is cleared.
	 */
	protected void toggleArticleSelect() {
		isDataLoaded = !isDataLoaded;
		if (isDataLoaded) {
			rightArea.setVisibility(View.VISIBLE); 
			headerView.setVisibility(View.VISIBLE);
			onArticleSelectStarted();
		}
		else {
			rightArea.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			if (menu != null) {
				menu.clearArticleSelect();
			}
		}
	}
	
	private void startVideo() {
		// While a cast seek is in progress, a start request is only recorded and no playback call
		// is made.
		if(isCastSeeking){
			isCastStarted=true;
		}else if(castSession!=null){
			startCastPlayback();
		}else{
			preparePlayer(true);
		}
	}
	/**
	 * On the local path, pause reuses preparePlayer with false, so the surface is still attached.
	 */
	private void pauseVideo() {
		if(castSession!=null){
			pauseCastPlayback();
		}else{
			preparePlayer(false);
		}
	}
	/**
	 * releasePlayer first copies the current position into bookmarkPosition. Zeroing it afterwards
	 * makes the next start begin at 0.
	 */
	private void stopVideo() {
		if(castSession!=null){
			stopCastPlayback();
		}
		releasePlayer();
		bookmarkPosition = 0L;
		bookPath=null;
		contentUri=null;
	}


	private void preparePlayer(final boolean playWhenReady) {

		// A player is built only when none exists and a path is set. After stopVideo clears
		// bookPath, this method does nothing until a new path arrives.
		if (player == null && bookPath != null) {
			if (videoPreview) {
				player = new com.google.android.exoplayer.b.a.a_2(new com.google.android.exoplayer.b.a.b(this, getResources().getString(R.string.app_name),
						Uri.parse(bookPath), contentUri), contentUri != null);
			}
			else {
				player = new com.google.android.exoplayer.b.a.a_2(new com.google.android.exoplayer.b.a.c(this, getResources().getString(R.string.app_name),
						bookPath, contentUri), contentUri != null);
			}
			
			player.addListener(new com.google.android.exoplayer.b.a.a_2.e() {
				@Override
				public void onStateChanged(boolean playWhenReady, int playbackState) {
                    // This text is built only for the log line below.
                    String text="";
                    text+="playWhenReady="+playWhenReady+", playbackState=";
                    // playback states: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended
                    switch(playbackState) {
                        case 3:
                            text+="buffering";
                            break;
                        // On end, the bookmark is reset so the next start begins at 0.
                        // isRemotePaused forces a fresh prepare. A preview shows its popup, and
                        // full content moves the pager to page 1.
                        case 5:
                            text+="ended";
							pauseVideo();
							if (menu != null) {
								if (!menu.isMenuOpen()) {
									menu.open();
								}
								menu.changeVideoButtonPlayState(false);
							}

							playButton.setImageResource(R.drawable.icon_play);
							isRemotePaused=true;
							bookmarkPosition=0;
							isCastLoading=true;

							if (videoPreview) {
								showVideoPreviewPopup();
							}else{
                                viewPager.setCurrentItem(1, true);
                            }

                            break;
                        case 1:
                            text+="idle";
                            break;
                        case 2:
                            text+="preparing";
                            break;
                        case 4:
                            text+="ready";
                            break;
                        default:
                            text+="unknown";
                            break;
                    }
					AppLog.i(logTag, "onStateChanged : " + text);
					// Progress is reported as a step out of 4: preparing 2, buffering 3, ready 4.
					// When not playing, ended counts as 4/4 and every other state drops back to
					// 1/4.
					if (playWhenReady) {
                        switch (playbackState) {
                            case 2:
                                updateLoadingProgress(0, 2, 4);
                                break;
                            case 1:
                                break;
                            case 3:
                                updateLoadingProgress(0, 3, 4);
                                break;
                            case 4:
                                updateLoadingProgress(0, 4, 4);
                                // The loading container is hidden only once the player reports
                                // ready while playing.
                                contentContainer.setVisibility(View.GONE);
                                if (menu != null) {
                                    if (menu.isMenuOpen()) {
                                        playButton.setVisibility(View.VISIBLE);
                                        bottomImage.setVisibility(View.VISIBLE);
                                        backButton.setVisibility(View.VISIBLE);
                                    }
                                    menu.setMenuPageSliderTotalTime(player.getDuration());
                                    ArrayList<ImageView> viewList = new ArrayList<ImageView>();
                                    viewList.add(playButton);
                                    viewList.add(bottomImage);
                                    viewList.add(backButton);
                                    menu.startVideoPlay(viewList);
                                }
                                break;
                        }
					}else {
                        if(playbackState == 5) {
                            updateLoadingProgress(0, 4, 4);

                        }else {
                            updateLoadingProgress(0, 1, 4);
                        }
                    }
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
				
				@Override
				public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
					AspectRatioFrameLayout layout = (AspectRatioFrameLayout) findViewById(R.id.streaming_video_frame);
					if (layout != null) {
						// Aspect ratio is display width over height, with pixelWidthHeightRatio
						// correcting non-square pixels. A zero height falls back to 1 so nothing
						// divides by zero. For example, 720x576 at a ratio of 1.0667 gives
						// 768/576, about 1.33.
						layout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
						layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,int oldBottom) {
								if (captionView != null) {
									FrameLayout.LayoutParams subtitleLp = (FrameLayout.LayoutParams) captionView.getLayoutParams();
									// The caption is lifted above the video's bottom edge by the
									// gap between the root's height and the frame's bottom,
									// clamped at 0. For example, root 1920 and bottom 1400 give
									// 520 px, before the orientation padding is added.
									subtitleLp.bottomMargin = Math.max(0, findViewById(R.id.streaming_root).getMeasuredHeight() - bottom);
									Resources resources = getResources();
									if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										subtitleLp.bottomMargin += resources.getDimensionPixelSize(R.dimen.content_viewer_video_subtitle_padding_bottom_portrait);
										if (captionView != null) {
											captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
													.getDimensionPixelSize(R.dimen.text_size_7));
										}
									}
									else {
										subtitleLp.bottomMargin += resources.getDimensionPixelSize(R.dimen.content_viewer_video_subtitle_padding_bottom_landscape);
										if (captionView != null) {
											captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
													.getDimensionPixelSize(R.dimen.text_size_11));
										}
									}
									captionView.setLayoutParams(subtitleLp);
									// The parent re-layout is posted so that it runs after the
									// layout pass this listener fires in.
									captionView.post(new Runnable() {
										@Override
										public void run() {
											((ViewGroup) captionView.getParent()).requestLayout();
										}
									});
								}
								
							}
						});
					}
				}

				@Override
				public void onPlayTimeChanged() {
					if (player != null) {
						long currentTime = player.getCurrentPosition();
						if (menu != null) {
							menu.setMenuPageSliderCurrentTime(currentTime);
						}
						updateBookmarkByTime(currentTime);
					}
				}
			});
			// This seeks to the saved bookmark before the first prepare. releasePlayer stores the
			// position, so a rebuilt player resumes where the old one stopped.
			player.seekTo(bookmarkPosition);
			// Setting this makes the block below call prepare() once for the new player.
			isRemotePaused=true;
			
			sampleSource = new com.google.android.exoplayer.b.a_2();
			sampleSource.startSession();
			
			player.addListener(sampleSource);
			player.setCaptionListener(new com.google.android.exoplayer.b.a.a_2.a_3() {
				@Override
				public void onCues(List<Cue> cues) {
					// Cues are joined with newlines, and a literal "<BR>" also becomes a newline.
					// A null or empty list clears the caption.
					StringBuilder builder = new StringBuilder();
					if (cues != null && cues.size() > 0) {
					    int size = cues.size();
					    for (int i = 0; i < size; i++) {
                            builder.append(cues.get(i).text.toString());
                            if (i < size - 1) {
                                builder.append("\n");
                            }
                        }
						String subtitleText = builder.toString();
						if (subtitleText == null) {
							subtitleText = "";
						}
						if (captionView != null) {
							captionView.setText(subtitleText.replace("<BR>", "\n"));
						}
					}
					else {
						if (captionView != null) {
							captionView.setText("");
						}
					}
				}
			});
			player.setInfoListener(sampleSource);
			player.setInternalErrorListener(sampleSource);
		}
		// prepare() runs only while this flag is set, and the flag is cleared afterwards. Later
		// calls only re-attach the surface and toggle playWhenReady.
		if (isRemotePaused) {
			if (player != null) {
				player.prepare();
			}
			isRemotePaused = false;
		}
		SurfaceView view = (SurfaceView) findViewById(R.id.streaming_surface_view);
		if (view != null && player != null) {
			player.setSurface(view.getHolder().getSurface());
		    player.setPlayWhenReady(playWhenReady);			
		}
	}

	private void releasePlayer(){
		if (player != null) {
			// The position is read before release, because the player reference is nulled right
			// after.
			bookmarkPosition = player.getCurrentPosition();
			player.release();
			player = null;
			sampleSource.endSession();
			sampleSource = null;
		}
	}
	
	/**
	 * This pair holds a start and an end index.
	 */
	private class IntPair{
		int start;
		int end;
		public IntPair(int s, int e){
			this.start = s;
			this.end = e;
		}
	}
	
	/**
	 * Any line containing highlightToken gets extra space below it, equal to the font height times
	 * highlightScale. For example, ascent -30 and descent 8 give 38; at a scale of 0.5, 19 px is
	 * added to both bottom and descent.
	 */
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
		
		@Override
		public void chooseHeight(CharSequence text, int start, int end,
				int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
			// The overload without density delegates with a null paint, which the other overload
			// never reads.
			chooseHeight(text, start, end, spanstartv, lineHeight, fm, null); 
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end,
				int spanstartv, int lineHeight, Paint.FontMetricsInt fm,
				TextPaint paint) {
			int size = 0;
			String str = text.subSequence(start, end).toString();
			if(str.contains(highlightToken)){
				size = (int)((fm.descent - fm.ascent)*highlightScale);
			}
			
			fm.bottom += size;   
            fm.descent += size; 
	        
		}
		
	}

	private void shareImage(Uri imageUri, final String outputPath){
		Resources res = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inDither = false;
		Bitmap bm = null;
		// From API 24, the image is read and rewritten through the content resolver via imageUri.
		// Below that, the outputPath file is used directly. Both branches share imageUri.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			InputStream fis = null;
			try {
				fis = this.getContentResolver().openInputStream(imageUri);
				if (fis != null) {
					bm = BitmapFactory.decodeStream(fis, null, options);
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
	        BitmapFactory.decodeFile(outputPath, options);
	        bm = BitmapFactory.decodeFile(outputPath, options);
	    }
	        
	    if(bm != null) {
	        int width = bm.getWidth();
	        int height = bm.getHeight();
	        Bitmap original = bm;
	        // Only images at least 256 px on both sides get the watermark; smaller ones are shared
	        // as decoded. The background strip is scaled to the image width and drawn at the
	        // bottom, and the logo is inset 10 px from the bottom-right corner.
	        if(width >= 256 && height >= 256){
	            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(bm);
	            canvas.drawBitmap(original, 0, 0, null);
	            Bitmap bgBitmap = BitmapFactory.decodeResource(res, R.drawable.crop_background);
	            bgBitmap = scaleBitmap(bgBitmap, width);
	            canvas.drawBitmap(bgBitmap, 0, height - bgBitmap.getHeight(), null);
	            bgBitmap = BitmapFactory.decodeResource(res, R.drawable.crop_logo);
	            canvas.drawBitmap(bgBitmap, width - bgBitmap.getWidth() - 10, height - bgBitmap.getHeight() - 10, null);
	            bgBitmap.recycle();
	        } 
	        
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("image/jpeg");
		    
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    
	        // The JPEG is compressed at quality 100 before being written back.
	        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	        
	        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
	        	OutputStream fos = null;
				try {
					// The "rwt" mode truncates the target, so a shorter JPEG leaves no old bytes
					// behind.
					fos = this.getContentResolver().openOutputStream(imageUri, "rwt");
					if(fos!=null){
						fos.write(bytes.toByteArray());
						fos.flush();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(fos!=null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				File f = new File(outputPath);
		        FileOutputStream fos = null;
		        try {
					f.createNewFile();
			        fos = new FileOutputStream(f);
			        fos.write(bytes.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		    original.recycle();
		    bm.recycle();
		    
		    share.putExtra(Intent.EXTRA_STREAM, imageUri);
		    
		    startActivity(Intent.createChooser(share, res.getString(R.string.share_image_title)));
	    }
	
	}

	private void startSelectedArticles(final ArrayList<JsonModel> selectedArticles, boolean isContentPurchased) {
		boolean error = false;
		if (Build.VERSION.SDK_INT < 16) {
			if (contentType == 3 || contentType == 4) {
				error = true;			// video content needs API 16
			}
		}
		if (error) {
			Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
			this.selectedArticles.clear();
		}
		else {
			openArticles(selectedArticles, isContentPurchased, 20, 1011);
		}
		// As in handleSelectedArticles, select mode ends whether or not the articles were opened.
		clearSelectMode();
	}
}
