/*
 * Shows one featured comic title, or a standalone banner, as a wide image on top of the inherited
 * thumbnail pager. setData takes the first title for the big image and passes the rest to the
 * pager, while setBannerData shows only a banner image. imageUrl tells the modes apart: it is
 * non-null only in banner mode, and updateImage uses it to pick a reload path. The image view's
 * tag is a TitleVO in title mode and an Integer banner number in banner mode; getLcsString,
 * updateImage and the click listener all read it. initViews must run before any of these, because
 * it builds the views, image size and display options they use.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

public class ComicoBlockBanner extends ComicoBlockSimple {
	protected class BannerAdapter extends ThumbnailPagerAdapter {
		public BannerAdapter(Context context, int pageCount) {
			super(context, pageCount);
		}
	}

	// Scales the bitmap and centers it on a 720x338 canvas
	private class BannerImageProcessor implements BitmapProcessor {

		@Override
		public Bitmap process(Bitmap bitmap) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (thumbnailSize[0] != width || thumbnailSize[1] != height) {
				if (720 != width || 338 != height) {
					float widthRatio = width / 720.0f;
					boolean isHorizontal = true;
					float scale = 1.0f / widthRatio;
					if ((int) (height * scale) < 338) {
						isHorizontal = false;
						scale = 1.0f / (height / 338.0f);
					}
					int scaledWidth = (int) (width * scale);
					int scaledHeight = (int) (height * scale);
					Bitmap temp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
					// The Paint is created once and kept in the block's field, so later banners
					// reuse it.
					if (paint == null) {
						paint = new Paint();
					}
					bitmap = Bitmap.createBitmap(720, 338, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					if (isHorizontal) {
						canvas.drawBitmap(temp, 0, (338 - scaledHeight)/2, paint);
					} else {
						canvas.drawBitmap(temp, (720 - scaledWidth)/2, 0, paint);
					}
				}
			}
			return bitmap;
		}
	}

	private final String logTag = ComicoBlockBanner.class.getSimpleName();
	
	/**
	 * Value returned by getBlockNumber: 1 when only the big image is shown, 2 when the pager also
	 * has titles.
	 */
	private int itemCount = 1;
	/**
	 * Keeps getLcsString from reporting the same featured title twice; setData and setBannerData
	 * set it back to false.
	 */
	private boolean locationReported = false;
	
	private String imageUrl = null;
	private TitleVO titleData;
	private NewRoundImageView imageView;
	private TextView titleView2;
	private TextView authorView;
	private Paint paint;
	
	private int horizontalPadding;
	private int verticalPadding;
	private int[] imageSize;
	private DisplayImageOptions displayOptions2;
	
	public ComicoBlockBanner(Context context) {
		super(context);
	}
	
	public ComicoBlockBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ComicoBlockBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void updateImage() {
		if (!AppConstants.USE_ADULT_FEATURE) {
			return;
		}
		if (imageUrl != null) {
			Object tag = imageView.getTag();
			if (tag != null && tag instanceof Integer) {
				loadBanner(((Integer) tag).intValue(), imageUrl);
			}
		} else {
			updatePageIndicator();
		}
		super.updateImage();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<String>[] getLcsString(int screenTop, int screenSize, int screenBottom) {
		ArrayList<String> lcsItemList = new ArrayList<String>();
		ArrayList<String> lcsLocationList = new ArrayList<String>();
		if (getVisibility() == View.VISIBLE && hasVisibleData) {
			if (imageView != null && ((imageUrl != null && imageUrl.length() > 0) || titleData != null)) {
				imageView.getLocationOnScreen(location);
				// Counts only when the whole image is on screen, so its top is not above 0 and its
				// bottom is not below screenBottom.
				if (location[1] >= 0 && (location[1] + imageView.getHeight()) <= screenBottom) {
					Object tag = imageView.getTag();
					// Only title mode reports, because a banner's tag is an Integer. With
					// lcsExtraBlockCount at -1 the location string is "1/1/1".
					if (!locationReported && tag != null && tag instanceof TitleVO) {
						locationReported = true;
						lcsItemList.add(new String(Integer.toString(((TitleVO) tag).titleId)));
						lcsLocationList.add(new String(Integer.toString(lcsExtraBlockCount < 0 ? 1 : lcsExtraBlockCount) + "/" + Integer.toString(1) + "/" + Integer.toString(1)));
					}
				}
			}
		}
		// The superclass entries are appended after this block's own entry, keeping both lists the
		// same length and order.
		ArrayList<String>[] lcsExtraBlock = super.getLcsString(screenTop, screenSize, screenBottom);
		if (lcsExtraBlock != null) {
			lcsItemList.addAll(lcsExtraBlock[0]);
			lcsLocationList.addAll(lcsExtraBlock[1]);
		}
		return (lcsItemList != null && lcsItemList.size() > 0 && lcsLocationList != null && lcsLocationList.size() > 0) ? new ArrayList[] { lcsItemList, lcsLocationList } : null;
	}
	
	@Override
	public void doCleanUp() {
		imageUrl = null;
		titleData = null;
		titleView2 = null;
		authorView = null;
		imageView = null;
		super.doCleanUp();
	}
	
	@Override
	public void setData(ArrayList<TitleVO> dataList) {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		locationReported = false;
		imageUrl = null;
		titleData = dataList.remove(0);
		updatePageIndicator();
		if (dataList.size() <= 0) {
			pager.setVisibility(View.GONE);
			itemCount = 1;
		} else {
			pager.setVisibility(View.VISIBLE);
			itemCount = 2;
		}
		super.setData(dataList);
	}

	/**
	 * Hides the pager, the more button, the title and the author, and clears titleData, so clicks
	 * forward the block's own tag. With a null or empty URL nothing is loaded and hasVisibleData
	 * stays as it was.
	 */
	public void setBannerData(int bannerNo, String bannerUrl) {
		pager.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		titleView2.setVisibility(View.GONE);
		authorView.setVisibility(View.GONE);
		titleData = null;
		if (bannerUrl != null && bannerUrl.length() > 0) {
			loadBanner(bannerNo, bannerUrl);
			hasVisibleData = true;
			locationReported = false;
		}
	}
	
	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.comico_block_banner;
	}
	
	@Override
	protected void createAdapter() {
		pagerAdapter = new BannerAdapter(getContext(), 3);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		Resources res = getContext().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		imageSize = new int[2];
		// The image is the screen width minus horizontal padding on both sides. The height keeps
		// the banner dimens' aspect ratio: 1020 px wide with 338/720 dimens gives (338 * 1020) /
		// 720 = 478.
		imageSize[0] = metrics.widthPixels - res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding) * 2;
		imageSize[1] = (int) ((float) (res.getDimensionPixelSize(R.dimen.comico_block_banner_height) * imageSize[0]) / res.getDimensionPixelSize(R.dimen.comico_block_banner_width));
		horizontalPadding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
		verticalPadding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
		displayOptions2 = new DisplayImageOptions.Builder().preProcessor(new BannerImageProcessor()).build();
		View imageViewContainer = findViewById(R.id.comico_block_banner_image_container);
		if (imageViewContainer != null) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageViewContainer.getLayoutParams();
			// The negative top margin lifts the container by the same amount that is later added
			// to the image's top padding.
			layoutParams.topMargin = -verticalPadding;
		}
		imageView = (NewRoundImageView) findViewById(R.id.comico_block_banner_image);
		ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
		// Padding is added on the left, right and top only, so the width grows by two paddings and
		// the height by one.
		imageParams.width = imageSize[0] + horizontalPadding * 2;
		imageParams.height = imageSize[1] + verticalPadding;
		imageView.setPadding(imageView.getPaddingLeft() + horizontalPadding, imageView.getPaddingTop() + verticalPadding, imageView.getPaddingRight() + horizontalPadding, imageView.getPaddingBottom());
		titleView2 = (TextView) findViewById(R.id.comico_block_banner_title);
		authorView = (TextView) findViewById(R.id.comico_block_banner_author);
	}
	
	@Override
	protected int getBlockNumber() {
		return itemCount;
	}
	
	private void updatePageIndicator() {
		// Does nothing without a featured title. Otherwise it binds the overlays, the image, the
		// title icons, the author, the tags and the click listener to the image view.
		if (titleData != null) {
			Resources res = getResources();
			imageView.useGradient(true);
			if (imageView instanceof NewComicoImageView) {
				NewComicoImageView comicoImageView = (NewComicoImageView) imageView;
				comicoImageView.useStatusConditionalFree(overlayConditionalFree);
				comicoImageView.useStatusAllFree(overlayAllFree);
				comicoImageView.useStatusPackage(overlayPackage);
				comicoImageView.useStatusContentType(overlayContentType);
				comicoImageView.useStatusGift(overlayGift);
				comicoImageView.setGiftIconPadding(getResources().getDimensionPixelSize(R.dimen.comico_block_banner_gift_icon_padding_left), 
						getResources().getDimensionPixelSize(R.dimen.comico_block_banner_gift_icon_padding_bottom));
			}
			bindOverlay(imageView, titleData);
			if (overlayContentType) {
				if (titleView2 != null) {
					titleView2.setMaxWidth(res.getDimensionPixelSize(R.dimen.comico_block_banner_title_width));
				}
				if (authorView != null) {
					authorView.setMaxWidth(res.getDimensionPixelSize(R.dimen.comico_block_banner_author_width));
				}
			}
			// An adult title gets the placeholder drawable unless both allowAdult and
			// adultAuthorized are true.
			if (AppConstants.USE_ADULT_FEATURE && (!allowAdult || !adultAuthorized) && titleData.isAdult) {
				imageView.setImageResource(R.drawable.adult_720);
			} else {
				ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
				ComicoModel model = application.getModel();
				float ratio = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
				// The URL gets a resize suffix for imageSize and a quality suffix scaled by the
				// model's adaptive ratio, which is 1.0 when there is no model.
				ImageLoader2.getInstance().displayImage(titleData.pathThumbnailHorizontal + UserSession.getBannerResizeUrlPostfix(imageSize[0], imageSize[1]) + UserSession.getImageQualityPostfix(ratio), imageView, displayOptions2); 
			}
			if (titleView2 != null) {
				titleView2.setText(titleData.title);
				// Only one right-hand icon is shown, in this order of priority: new, then update,
				// then rest, then complete (except for content type 4). The left-hand adult icon
				// is kept in every branch.
				if (titleIconEnabled && titleData.title != null && titleData.title.length() > 0) {
					if (titleNewIconEnabled && titleData.isIconNew) { 
						if (iconNew == null) {
							iconNew = res.getDrawable(R.drawable.list_icon_new);
							iconNew.setBounds(0, 0, iconNew.getIntrinsicWidth(), iconNew.getIntrinsicHeight());
						}
						titleView2.setCompoundDrawables(titleData.isAdult ? iconAdult : null, null, iconNew, null);
					}
					else if (titleData.isIconUpdate) {
						if (iconUpdate == null) {
							iconUpdate = res.getDrawable(R.drawable.list_icon_up);
							iconUpdate.setBounds(0, 0, iconUpdate.getIntrinsicWidth(), iconUpdate.getIntrinsicHeight());
						}
						titleView2.setCompoundDrawables(titleData.isAdult ? iconAdult : null, null, iconUpdate, null);
					}
					else if (titleData.isIconRest) {
						if (iconRest == null) {
							iconRest = res.getDrawable(R.drawable.list_icon_rest);
							iconRest.setBounds(0, 0, iconRest.getIntrinsicWidth(), iconRest.getIntrinsicHeight());
						}
						titleView2.setCompoundDrawables(titleData.isAdult ? iconAdult : null, null, iconRest, null);
					}
					else if (titleData.isIconComplete && titleData.contentType != 4) {
						if (iconComplete == null) {
							iconComplete = res.getDrawable(R.drawable.list_icon_complete);
							iconComplete.setBounds(0, 0, iconComplete.getIntrinsicWidth(), iconComplete.getIntrinsicHeight());
						}
						titleView2.setCompoundDrawables(titleData.isAdult ? iconAdult : null, null, iconComplete, null);
					} else {
						titleView2.setCompoundDrawables(titleData.isAdult ? iconAdult : null, null, null, null);
					}
				} else {
					titleView2.setCompoundDrawables(null, null, null, null);
				}
			}
			if (authorView != null) {
				authorView.setText(titleData.author);
			}
			// getLcsString reads the TitleVO tag, and the LCS tags travel with the view to click
			// handling.
			imageView.setTag(titleData);
			imageView.setTag(R.id.tag_lcs_item_location, Integer.toString(lcsExtraBlockCount < 0 ? 1 : lcsExtraBlockCount) + "/" + Integer.toString(1) + "/" + Integer.toString(1));
			if (lcsId > 0) {
				imageView.setTag(R.id.tag_lcs_item_id, new Integer(lcsId));
			}
			imageView.setOnClickListener(clickListener);
			if (itemTag != null) {
				// itemTag goes on the image view's grandparent, and only if that grandparent
				// exists.
				if (imageView.getParent() != null && imageView.getParent().getParent() != null) {
					((ViewGroup) imageView.getParent().getParent()).setTag(itemTag);
				}
			}
		}
	}

	private void loadBanner(int bannerNo, String bannerUrl) {
		// A banner always counts as one block, and the gradient used for title overlays is turned
		// off.
		itemCount = 1;
		imageView.useGradient(false);
		ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
		ComicoModel model = application.getModel();
		float ratio = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
		ImageLoader2.getInstance().displayImage(bannerUrl + UserSession.getBannerResizeUrlPostfix(imageSize[0], imageSize[1]) + UserSession.getImageQualityPostfix(ratio), imageView, displayOptions2);
		imageUrl = bannerUrl;
		// updateImage reads this Integer back to reload the same banner.
		imageView.setTag(new Integer(bannerNo));
		imageView.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				if (titleData == null) {
					// In banner mode the view's tag is replaced with the block's tag before
					// forwarding. In title mode the TitleVO tag stays.
					v.setTag(getTag());
					itemClickListener.onClick(v);
				} else {
					itemClickListener.onClick(v);
				}
			}
		}
	};
}
