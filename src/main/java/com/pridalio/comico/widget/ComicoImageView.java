/*
 * Draws a thumbnail image with status badges on top, taken from an inflated overlay layout that is
 * never added as a child; this view measures, lays out and draws that overlay itself. Callers
 * choose which badges may appear through the useStatus switches, then call an updateOverlay
 * overload with a title or an article. The update sets each badge's visibility and marks the
 * overlay ready, so onDraw paints it between two hooks that subclasses can override. Until an
 * update succeeds, only the image is drawn.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridalio.comico.R;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.TitleVO;

public class ComicoImageView extends ImageView implements OverlayListener {
	private final String TAG = ComicoImageView.class.getSimpleName();

	private boolean reservedFlag;
	private boolean conditionalFreeEnabled;
	private boolean allFreeEnabled;
	private boolean packageEnabled;
	private boolean contentTypeEnabled;
	private boolean newEnabled;
	private boolean completeEnabled;

	// overlay
	private boolean overlayEnabled = true;
	/**
	 * Set to true only by a successful updateOverlay and never reset, so the overlay is not drawn
	 * before any badge state exists.
	 */
	private boolean overlayReady = false;
	private boolean reservedOption = false;
	private int reservedIndex = -1;
	private int reservedPosition = -1;

	/**
	 * It has no parent, so its measure, layout and draw are driven by hand from this view's own
	 * passes.
	 */
	private ViewGroup overlayView; // 상태 표시에 사용할 오버레이 뷰

	/**
	 * The last measured size, kept for subclasses.
	 */
	protected int measuredWidth;
	protected int measuredHeight;

	public ComicoImageView(final Context context) {
		super(context);
		initOverlay();
	}

	public ComicoImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initOverlay();
	}

	public ComicoImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initOverlay();
	}

	@Override
	public void updateOverlay(TitleVO data) {
		// Returns without change when disabled or given null, keeping the badges from the previous
		// update and the current overlayReady value.
		if (!overlayEnabled || overlayView == null || data == null) {
			return;
		}
		final View statusWaitToFree = overlayView.findViewById(R.id.content_status_wait_to_free);
		final View statusPeriodFree = overlayView.findViewById(R.id.content_status_period_free);
		final View statusAllFree = overlayView.findViewById(R.id.content_status_total_free);
		final View statusPackage = overlayView.findViewById(R.id.content_status_on_sale_event);
		if (data.isInPackage && packageEnabled) {
			statusPackage.setVisibility(View.VISIBLE);
		} else {
			statusPackage.setVisibility(View.GONE);
		}
		final View statusNew = overlayView.findViewById(R.id.content_status_new);
		final View statusComplete = overlayView.findViewById(R.id.content_status_complete);
		if (data.isIconNew && newEnabled) {
			statusNew.setVisibility(View.VISIBLE);
		} else {
			statusNew.setVisibility(View.GONE);
		}
		// Content type 4 never shows the complete badge, even when the title is flagged complete.
		if (data.isIconComplete && data.contentType != 4 && completeEnabled) {
			statusComplete.setVisibility(View.VISIBLE);
		} else {
			statusComplete.setVisibility(View.GONE);
		}
		// Precedence is all-free, then period-free, then wait-for-free, so at most one free badge
		// is visible. For example, a title that is both period-free and wait-for-free shows only
		// period-free. With allFreeEnabled off, a perfect-free title falls through to the later
		// checks.
		if (data.isPerfectFree && allFreeEnabled) {
			statusAllFree.setVisibility(View.VISIBLE);
			statusWaitToFree.setVisibility(View.GONE);
			statusPeriodFree.setVisibility(View.GONE);
		} else if (data.isPeriodFreeNow) {
			statusAllFree.setVisibility(View.GONE);
			statusWaitToFree.setVisibility(View.GONE);
			statusPeriodFree.setVisibility(View.VISIBLE);
		} else if (data.isWaitForFree) {
			statusAllFree.setVisibility(View.GONE);
			statusWaitToFree.setVisibility(View.VISIBLE);
			statusPeriodFree.setVisibility(View.GONE);
		} else {
			statusAllFree.setVisibility(View.GONE);
			statusWaitToFree.setVisibility(View.GONE);
			statusPeriodFree.setVisibility(View.GONE);
		}
		// This runs after the chain, so with conditional free disabled a title that is only
		// wait-for-free shows no free badge at all.
		if (!conditionalFreeEnabled) {
			statusWaitToFree.setVisibility(View.GONE);
			statusPeriodFree.setVisibility(View.GONE);
		}

		ImageView ctType = (ImageView) overlayView.findViewById(R.id.content_status_content_type);

		if (contentTypeEnabled) {
			ctType.setVisibility(View.VISIBLE);
			// Values outside 0 to 4 make the icon visible but keep whatever image it last had.
			switch (data.contentType) {
				case 0:
					ctType.setImageResource(R.drawable.icon_webt);
					break;
				case 1:
					ctType.setImageResource(R.drawable.icon_vol);
					break;
				case 2:
					ctType.setImageResource(R.drawable.icon_gen);
					break;
				case 3:
					ctType.setImageResource(R.drawable.icon_ani);
					break;
				case 4:
					ctType.setImageResource(R.drawable.icon_mov);
					break;
			}
		} else {
			ctType.setVisibility(View.GONE);
		}
		overlayReady = true;
		// The new layout pass re-measures the overlay with the changed badge visibilities.
		requestLayout(); // invoke onMeasure
	}

	@Override
	public void updateOverlay(Article data) {
		if (!overlayEnabled || overlayView == null || data == null) {
			return;
		}
		final View statusAllFree = overlayView.findViewById(R.id.content_status_total_free);
		final View statusPackage = overlayView.findViewById(R.id.content_status_on_sale_event);
		if (data.isInPackage) {
			statusPackage.setVisibility(View.VISIBLE);
		} else {
			statusPackage.setVisibility(View.GONE);
		}

		overlayView.findViewById(R.id.content_status_new).setVisibility(View.GONE);
		overlayView.findViewById(R.id.content_status_complete).setVisibility(View.GONE);
		overlayView.findViewById(R.id.content_status_period_free).setVisibility(View.GONE);
		overlayView.findViewById(R.id.content_status_wait_to_free).setVisibility(View.GONE);
		statusAllFree.setVisibility(View.GONE);
		if (!allFreeEnabled) {
			statusAllFree.setVisibility(View.GONE);
		}
		// Applied after the data check, so the package badge shows only when both isInPackage and
		// packageEnabled hold.
		if (!packageEnabled) {
			statusPackage.setVisibility(View.GONE);
		}
		ImageView ctType = (ImageView) overlayView.findViewById(R.id.content_status_content_type);

		if (contentTypeEnabled) {
			ctType.setVisibility(View.VISIBLE);
			switch (data.contentType) {
				case 0:
					ctType.setImageResource(R.drawable.icon_webt);
					break;
				case 1:
					ctType.setImageResource(R.drawable.icon_vol);
					break;
				case 2:
					ctType.setImageResource(R.drawable.icon_gen);
					break;
				case 3:
					ctType.setImageResource(R.drawable.icon_ani);
					break;
				case 4:
					ctType.setImageResource(R.drawable.icon_mov);
					break;
			}
		} else {
			ctType.setVisibility(View.GONE);
		}

		overlayReady = true;

		requestLayout(); // invoke onMeasure
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

		// The overlay receives the same measure specs as this view, so it is sized against the
		// same constraints as the image.
		overlayView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The overlay is given the same bounds that this view receives.
		overlayView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// The order is image, before-hook, overlay, then after-hook, so subclasses can paint under
		// or over the badges.
		drawBeforeOverlay(canvas);
		// draw overlay if available
		if (overlayEnabled && overlayReady) {
			overlayView.draw(canvas);
		}
		drawAfterOverlay(canvas);
	}

	protected void drawBeforeOverlay(final Canvas canvas) {
		// override me~
	}

	protected void drawAfterOverlay(final Canvas canvas) {
		// override me~
	}

	/**
	 * Turning this off also makes later updateOverlay calls do nothing until it is turned back on.
	 */
	public void useStatusOverlay(final boolean enabled) {
		overlayEnabled = enabled;
	}

	public void useStatusNew(final boolean enabled) {
	}

	public void useStatusComplete(final boolean enabled) {
	}

	public void useStatusConditionalFree(final boolean enabled) {
		conditionalFreeEnabled = enabled;
	}

	public void useStatusAllFree(final boolean enabled) {
		allFreeEnabled = enabled;
	}

	public void useStatusPackage(final boolean enabled) {
		packageEnabled = enabled;
	}

	public void useStatusContentType(final boolean enabled) {
		contentTypeEnabled = enabled;
	}

	/**
	 * Turns on only the conditional-free, all-free and package badges; the content-type setting is
	 * left as it is.
	 */
	public void useAllStatus() {
		conditionalFreeEnabled = true;
		allFreeEnabled = true;
		packageEnabled = true;
	}

	public void useAllStatus(final boolean enabled) {
		conditionalFreeEnabled = enabled;
		allFreeEnabled = enabled;
		packageEnabled = enabled;
	}

	private void initOverlay() {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root, so the layout's root gets no LayoutParams from XML;
		// WRAP_CONTENT ones are set on the next line.
		overlayView = (ViewGroup) inflater.inflate(R.layout.thumbnail_content_status_overlay, null, false);
		overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
