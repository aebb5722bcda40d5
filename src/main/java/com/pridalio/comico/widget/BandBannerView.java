/*
 * Shows one randomly chosen banner from a list as a center-cropped image and keeps that BannerVO
 * as the view's tag. setEventData() replaces the list and picks a banner, while changeBanner()
 * picks again from the same list.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.manager.ImageLoader2;

import java.util.ArrayList;
import java.util.Random;

public class BandBannerView extends ImageView {

	// 로그 태그
	private final String className = BandBannerView.class.getSimpleName();

	// 배너 목록과 현재 배너 index
	private ArrayList<BannerVO> bannerList;
	/**
	 * -1 means no banner is chosen, as after a null or empty list.
	 */
	private int currentBannerIndex = -1;

	public BandBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupScaleType();
	}

	public BandBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupScaleType();
	}

	public BandBannerView(Context context) {
		super(context);
		setupScaleType();
	}

	public void setEventData(ArrayList<BannerVO> data) {

		bannerList = data;

		if (bannerList != null && bannerList.size() > 0) {
			// A fresh time-seeded Random picks an index from 0 to size - 1, e.g. 0, 1 or 2 for
			// three banners.
			currentBannerIndex = new Random(System.currentTimeMillis()).nextInt(bannerList.size());
		} else {
			currentBannerIndex = -1;
		}

		if (currentBannerIndex >= 0) {
			BannerVO banner = bannerList.get(currentBannerIndex);
			// The image is loaded only for a non-empty URL, but the tag is set either way.
			if (banner.bandBannerUrl != null && banner.bandBannerUrl.length() > 0) {
				ImageLoader2.getInstance().displayImage(banner.bandBannerUrl, this);
			}
			this.setTag(banner);
		}
	}

	public void changeBanner() {
		// Needs at least two banners; the new pick may still equal the current one.
		if (bannerList != null && bannerList.size() > 1) {

			currentBannerIndex = new Random(System.currentTimeMillis()).nextInt(bannerList.size());

			if (currentBannerIndex >= 0) {
				BannerVO banner = bannerList.get(currentBannerIndex);
				if (banner.bandBannerUrl != null && banner.bandBannerUrl.length() > 0) {
					ImageLoader2.getInstance().displayImage(banner.bandBannerUrl, this);
				}
				this.setTag(banner);
			}
		}
	}

	private void setupScaleType() {
		this.setScaleType(ScaleType.CENTER_CROP);
	}
}
