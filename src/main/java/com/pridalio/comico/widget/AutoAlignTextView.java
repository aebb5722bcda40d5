/*
 * Measures as a normal TextView, then centers the text horizontally when it takes one line or
 * none.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 텍스트가 한줄 이하이면 중앙정렬을 해주는 텍스트뷰
 */
public class AutoAlignTextView extends TextView {

	// 로그 태그
	private final String className = AutoAlignTextView.class.getSimpleName();

	public AutoAlignTextView(Context context) {
		super(context);
	}

	public AutoAlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAlignTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only centering is ever set here; text of two or more lines keeps whatever gravity it
		// already had.
		if (getLineCount() <= 1) {
			// 한줄이면 중앙정렬
			setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
}
