/*
 * Shows one event as a FrameLayout: its name with an optional new icon, its period, an optional
 * description and a banner image. Every constructor calls initView, which inflates the layout,
 * works out the banner size from the screen width and creates a Glide request manager only for an
 * Activity that is not finishing. setData reads bannerOnly and the adult flags, so showBannerOnly
 * and setAdultStatus should be called before it.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

public class ComicoBlockEvent extends FrameLayout {
	private final String logTag = ComicoBlockEvent.class.getSimpleName();
	
	/**
	 * Stays null when the context is not an Activity or is finishing, and then banner-only images
	 * are not loaded.
	 */
	private RequestManager requestManager;
	
	private TextView titleView;
	private TextView descriptionView;
	private TextView dateView;
	private ImageView bannerView;
	
	private BannerVO eventData;
	private View contentView;
	private Drawable newIcon;
	
	/**
	 * Banner width and height in pixels, used for the resize suffix of the image URL.
	 */
	protected int[] imageSize; 
	
	private boolean bannerOnly;
	
	protected boolean adultStatus = false;
	protected boolean adultAllowed = false;
	
	private boolean showNewIcon = true;
	
	public ComicoBlockEvent(Context context) {
		super(context);
		initView();
	}
	
	public ComicoBlockEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ComicoBlockEvent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Drops the references and empties the view tree, so the block cannot be filled again with
	 * setData afterwards.
	 */
	public void doCleanUp() {
		requestManager = null;
		titleView = null;
		descriptionView = null;
		dateView = null;
		bannerView = null;
		eventData = null;
		newIcon = null;
		if (contentView != null && contentView instanceof ViewGroup) {
			((ViewGroup) contentView).removeAllViews();
		}
		contentView = null;
		removeAllViews();
	}
	
	/**
	 * Skips everything once the hosting Activity is finishing. A null BannerVO is stored, but the
	 * views keep their old content.
	 */
	public void setData(BannerVO data) {
		Context context = getContext();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		eventData = data;
		if (eventData != null) {
			titleView.setText(eventData.name);
			// events that began within the last week get the new icon
			if (showNewIcon && (System.currentTimeMillis() - eventData.beginAt) <= 604800000L) {
				if (newIcon == null) {
					newIcon = getResources().getDrawable(R.drawable.new_icon);
					newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
				}
				titleView.setCompoundDrawables(null, null, newIcon, null);
			} else {
				titleView.setCompoundDrawables(null, null, null, null);
			}
			dateView.setText(eventData.period);
			if (!bannerOnly && eventData.content != null && eventData.content.length() > 0) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(eventData.content);
			} else {
				descriptionView.setVisibility(View.GONE);
			}
			if (eventData.bannerUrl != null && eventData.bannerUrl.length() > 0) {
				// Only adultAllowed is checked here; adultStatus is stored but not read in this
				// method.
				if (AppConstants.USE_ADULT_FEATURE && !adultAllowed && data.isAdult) {
					bannerView.setImageResource(R.drawable.adult_720);
				} else {
					ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
					ComicoModel model = application.getModel();
					float ratio = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
					// Banner-only mode loads through Glide with center-crop, a placeholder and
					// source caching, and without the quality suffix. The full layout loads
					// through ImageLoader2 with the adaptive quality suffix.
					if (bannerOnly) {
						if (requestManager != null) {
							requestManager.load(eventData.bannerUrl + UserSession.getBannerResizeUrlPostfix(imageSize[0], imageSize[1])).centerCrop().placeholder(R.drawable.blank_horizontal_banner).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bannerView);
						}
					} else {
						ImageLoader2.getInstance().displayImage(eventData.bannerUrl + UserSession.getBannerResizeUrlPostfix(imageSize[0], imageSize[1]) + UserSession.getImageQualityPostfix(ratio), bannerView);
					}
				}
			}
			if (contentView != null) {
				// The event is put on the inflated root so it can be read back from that view's
				// tag.
				contentView.setTag(eventData);
			}
		}
	}

	/**
	 * When the adult feature is off, both flags keep their false defaults.
	 */
	public void setAdultStatus(boolean adult, boolean allowed) {
		if (AppConstants.USE_ADULT_FEATURE) {
			adultStatus = adult;
			adultAllowed = allowed;
		}
	}

	public void showTitleNewIcon(boolean show) {
		showNewIcon = show;
	}
	
	/**
	 * Expects contentView to be inflated, so it must not be called after doCleanUp. Switching back
	 * to the full layout shows the description even when it is empty, until setData runs again.
	 */
	public void showBannerOnly(boolean bannerOnly) {
		this.bannerOnly = bannerOnly;
		View separatorTop = contentView.findViewById(R.id.comico_block_banner_separator_top);
		View separatorBottom = contentView.findViewById(R.id.comico_block_banner_separator_bottom);
		View title = contentView.findViewById(R.id.comico_block_banner_title);
		View titleBackground = contentView.findViewById(R.id.comico_block_banner_title_background);
		View description = contentView.findViewById(R.id.comico_block_banner_description);
		View dates = contentView.findViewById(R.id.comico_block_banner_date);
		if (this.bannerOnly) {
			separatorTop.setVisibility(View.GONE);
			separatorBottom.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			titleBackground.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
			dates.setVisibility(View.GONE);
		} else {
			separatorTop.setVisibility(View.VISIBLE);
			separatorBottom.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			titleBackground.setVisibility(View.VISIBLE);
			description.setVisibility(View.VISIBLE);
			dates.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		Context context = getContext();
		Resources res = getResources();
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comico_block_event, this, true);
		if (eventData != null) {
			contentView.setTag(eventData);
		}
		DisplayMetrics metrics = res.getDisplayMetrics();
		imageSize = new int[2];
		imageSize[0] = metrics.widthPixels - res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding) * 2;
		// Only the height is applied to the banner view below; its width comes from the layout.
		imageSize[1] = (int) ((float) (res.getDimensionPixelSize(R.dimen.comico_block_banner_height) * imageSize[0]) / res.getDimensionPixelSize(R.dimen.comico_block_banner_width));
		titleView = (TextView) findViewById(R.id.comico_block_banner_title);
		descriptionView = (TextView) findViewById(R.id.comico_block_banner_description);
		dateView = (TextView) findViewById(R.id.comico_block_banner_date);
		bannerView = (ImageView) findViewById(R.id.comico_block_banner_image);
		bannerView.getLayoutParams().height = imageSize[1];
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			requestManager = Glide.with(context);
		}
	}
}
