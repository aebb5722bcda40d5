/*
 * Image view that adds optional layers through the superclass draw hooks. A bottom gradient is
 * drawn before the overlay, and a rounded outline is drawn after it. The outline bounds follow the
 * view size on each measure pass, and the gradient drawable is loaded only when it is first
 * enabled.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pridalio.comico.R;

public class RoundImageView extends ComicoImageView {

	private final String logTag = RoundImageView.class.getSimpleName();					///< Debug tag
	
	private boolean showGradient;		///< Whether to show gradient below the image or not 
	/**
	 * The rounded outline is shown by default; the gradient is off until useGradient(true) is
	 * called.
	 */
	private boolean showRoundOverlay = true;	///< Whether to round overlay is shown/hide or not
	private Drawable outlineDrawable;			///< Rounded overlay(transparent)
	private Drawable gradientDrawable;			///< Gradient drawable (transparent)

	public RoundImageView(Context context) {
		super(context);
		initOverlay();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOverlay();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOverlay();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		
		// Stretches the outline to the measured width and the inherited measuredHeight.
		outlineDrawable.setBounds(0, 0, getMeasuredWidth(), measuredHeight);
	}
	
	@Override
	protected void drawBeforeOverlay(Canvas canvas) {
		if (showGradient && gradientDrawable != null) {
			canvas.save();
			
			// Moves the gradient down so its bottom edge meets the view's bottom, e.g. height 200
			// and intrinsic 60 draw it from y = 140.
			canvas.translate(0.0f, measuredHeight - gradientDrawable.getIntrinsicHeight());
			gradientDrawable.draw(canvas);
			
			canvas.restore();
		}
	}
	
	@Override
	protected void drawAfterOverlay(Canvas canvas) {
		if (showRoundOverlay)
			outlineDrawable.draw(canvas);
	}
	
	public void useGradient(boolean use) {
		showGradient = use;
		
		// Loaded once, when first enabled; turning the gradient off keeps the drawable for later
		// reuse.
		if (showGradient && gradientDrawable == null) {
			gradientDrawable = getResources().getDrawable(R.drawable.thum_gradation);
			// The bounds span the full display width, not the view's own width.
			gradientDrawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, gradientDrawable.getIntrinsicHeight());
		}
	}
	
	public void useRoundOverlay(boolean use) {
		showRoundOverlay = use;
	}

	private void initOverlay() {
		outlineDrawable = getResources().getDrawable(R.drawable.image_outline_round);
	}
	
}
