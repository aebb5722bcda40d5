/*
 * Cycles through a list of texts in a text switcher, sliding each new line up from the bottom.
 * setRollingText counts the non-empty entries, installs the text view factory the first time,
 * shows the first text and sets the slide animations. It then schedules rotateRunnable, which
 * calls rotateText every 5000 ms. rotateText advances the index and posts itself again.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pridalio.comico.R;

import java.util.ArrayList;

/**
 * Text switcher that cycles through the given texts.
 */
public class RollingText extends TextSwitcher {

	private final String logTag = RollingText.class.getSimpleName();		///< Debug tag
	
	private int currentIndex;			///< The current handling text index
	private ArrayList<String> texts;	///< Contents text list
	/**
	 * Counts only non-null, non-empty entries; rotation runs only when there are more than one.
	 */
	private int validCount;				///< The number of contents item
	
	public RollingText(Context context) {
		super(context);
		init();
	}
	
	public RollingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setRollingText(ArrayList<String> text) {
		if (text != null) {
			Context ctx = getContext();
			
			currentIndex = 0;
			validCount = 0;
			
			texts = text;
			
			for (String content : text) {
				if (content != null && content.length() > 0) {
					validCount++;
				}
			}
			
			if (validCount > 0) {
				// The factory is installed only while the switcher has no children, since each
				// setFactory call adds views.
				if (getChildCount() == 0)
				setFactory(new ViewSwitcher.ViewFactory() {

					@Override
					public View makeView() {
						TextView textView = new TextView(getContext());
						
						textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_5));
						textView.setTextColor(getResources().getColor(R.color.color_gray_dark_1));
						textView.setSingleLine();
						textView.setEllipsize(TextUtils.TruncateAt.END);
						return textView;
					}
					
				});
				
				setText(text.get(currentIndex));
				
				setInAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_up_from_bottom));
				setOutAnimation(AnimationUtils.loadAnimation(ctx, R.anim.slide_up_to_above));
			}
			
			// Cancels any pending rotation first, so calling setRollingText again never stacks a
			// second timer.
			scheduleRotation();
		}
	}
	
	private void init() {
	}
	
	private Runnable rotateRunnable = new Runnable() {

		@Override
		public void run() {
			rotateText();
		}
		
	};
	
	private void rotateText() {
		removeCallbacks(rotateRunnable);
		
		if (validCount > 1) {
			currentIndex++;
			// Wraps the index, e.g. validCount 3 at index 2 gives 3 % 3 = 0.
			currentIndex %= validCount;
			setText(texts.get(currentIndex));
		}
		
		// Reposts whatever the count, so once started the loop keeps running until
		// scheduleRotation cancels it.
		postDelayed(rotateRunnable, 5000L);
	}
	
	private void scheduleRotation() {
		removeCallbacks(rotateRunnable);
		if (validCount > 1)
			postDelayed(rotateRunnable, 5000L);
	}
}
