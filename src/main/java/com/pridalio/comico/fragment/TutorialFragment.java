/*
 * Despite its name, this is a RelativeLayout that inflates a tutorial layout into itself and shows
 * one image resource, or a black background when none is given.
 */
package com.pridalio.comico.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridalio.comico.R;

public class TutorialFragment extends RelativeLayout {

	public TutorialFragment(Context context) {
		super(context);
	}

	/**
	 * Inflates with this layout as the root, so the image view is attached here and each call adds
	 * another copy; a resId of 0 or less gives the black background.
	 */
	public void initView(int resId) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tutorial_image_layout, this);
		ImageView imgMain = (ImageView) view.findViewById(R.id.tutorial_img);

		if (resId > 0) {
			imgMain.setImageResource(resId);
			imgMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imgMain.setBackgroundColor(getContext().getResources().getColor(android.R.color.black));
		}
	}
}
