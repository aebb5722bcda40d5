package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridalio.comico.R;

/**
 * 둥근 이미지 뷰
 *
 */
public class CircleImageView extends ImageView {

	// 로그 태그
	private final String className = RoundImageView.class.getSimpleName();
	private boolean outlineEnabled = true;
	private Paint circlePaint, bitmapPaint, outlinePaint;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Sends bitmaps through setImageDrawable so they get the same circular mask.
		setImageDrawable(new BitmapDrawable(getResources(), bm));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Paints are created here too, since an image set during the superclass constructor
		// arrives before init().
		initPaints();
		if (drawable == null) {
			super.setImageDrawable(null);
			return;
		}
		// convert to bitmap after getting dimensions from the drawable
		int dwidth = drawable.getIntrinsicWidth();
		int dheight = drawable.getIntrinsicHeight();
		// rad is the output bitmap's side, half the dimension, e.g. 100 px gives a 50 px bitmap
		// and a 25 px circle radius.
		int rad = getResources().getDimensionPixelSize(R.dimen.notice_item_thumbnail_radious) / 2;

		// figure out how to scale the original image as minimum image
		// will be content size
		float scale = (float) rad / Math.min(dwidth, dheight);
		// bitmap content size
		int cwidth = (int) (dwidth * scale);
		int cheight = (int) (dheight * scale);

		// set drawable bound to bitmap size for future scaling and
		// translation needs
		drawable.setBounds(0, 0, cwidth, cheight);
		Bitmap cbm = Bitmap.createBitmap(rad, rad, Bitmap.Config.ARGB_8888);
		Canvas ccan = new Canvas(cbm);
		// transfer bitmap content with respect to rescale and translate
		// so that it is never out of bounds with the mask canvas
		ccan.save();
		// Centers the content; a negative offset (-25 in that example) crops the overflow.
		ccan.translate((rad - cwidth) / 2, (rad - cheight) / 2);
		drawable.draw(ccan);
		ccan.restore(); // to prevent unexpected state

		Bitmap b = Bitmap.createBitmap(rad, rad, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(b);
		// The opaque circle goes down first so the SRC_IN bitmapPaint keeps image pixels only
		// inside it.
		can.drawCircle(rad / 2, rad / 2, rad / 2, circlePaint);
		can.drawBitmap(cbm, 0, 0, bitmapPaint);
		if (outlineEnabled) {
			can.drawCircle(rad / 2, rad / 2, rad / 2, outlinePaint);
		}

		super.setImageDrawable(new BitmapDrawable(getResources(), b));
	}

	/**
	 * Only affects images set after this call.
	 */
	public void useOutline(boolean outline) {
		this.outlineEnabled = outline;
	}

	private void init() {
		initPaints();
	}

	private void initPaints() {

		if (circlePaint == null) {
			circlePaint = new Paint();
			circlePaint.setColor(0xFF000000);
			circlePaint.setDither(true);
			circlePaint.setAntiAlias(true);
		}

		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}

		if (outlinePaint == null) {
			outlinePaint = new Paint();
			outlinePaint.setColor(getResources().getColor(R.color.color_thumbnail_outline));
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeWidth(1);
			outlinePaint.setDither(true);
			outlinePaint.setAntiAlias(true);
		}
	}
}
