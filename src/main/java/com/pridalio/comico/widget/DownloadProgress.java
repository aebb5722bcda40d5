/*
 * Shows download progress by clipping the image's drawable at draw time. Up to 80 percent it
 * reveals a ring segment growing clockwise from -77.4°, with the centre cut out at 70% of the
 * half-width. Above 80 the whole drawable shows except a centre disc that shrinks to nothing by
 * 100. setProgress stores a clamped value and redraws, and the pressed state draws as complete.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <p>다운로드 진행률 표시용 Progress Bar</p>
 */
public class DownloadProgress extends ImageView {
    private static final float ARC_OFFSET_RATIO = 0.14f;
    private static final float RADIUS_SCALE = 0.7f;
    private static final float PROGRESS_THRESHOLD = 80f;

    private final String tag = DownloadProgress.class.getSimpleName();

    private int progress = 0;

    private Path arcPath = new Path();
    private RectF bounds = new RectF();

    public DownloadProgress(Context context) {
        super(context);
        initLayer();
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initLayer();
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // The clip geometry uses the drawable's intrinsic size, placed at the canvas origin.
        if(d == null) {return;}
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        int currentProgress = progress;

        // Pressing draws the finished state, which takes the branch below with a zero-radius
        // cut-out.
        if (isPressed()) {
            currentProgress = 100;
        }
        Path arcPath = this.arcPath;
        RectF bounds = this.bounds;

        arcPath.reset();
        bounds.set(0, 0, w, h);

        // The sweep grows with progress/80 up to 334.8°: progress 50 gives 209.25°.
        if (currentProgress <= PROGRESS_THRESHOLD) {
            float percentage = progress / PROGRESS_THRESHOLD;
            float sweep = percentage * 334.8f;

            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.addArc(bounds, -77.4f, sweep);
            arcPath.lineTo(bounds.centerX(), bounds.centerY());

            canvas.clipPath(arcPath);

            arcPath.reset();
            // Then removes the inner disc, leaving a ring segment.
            arcPath.addCircle(bounds.centerX(), bounds.centerY(), bounds.centerX() * RADIUS_SCALE, Path.Direction.CW);

            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
        } else {
            arcPath.reset();
            // The cut-out shrinks linearly from 70% of the half-width at 80 to zero at 100;
            // progress 90 gives 35%.
            arcPath.addCircle(bounds.centerX(), bounds.centerY(), (bounds.centerX() * RADIUS_SCALE) * ((float) (100 - currentProgress) / (100f - PROGRESS_THRESHOLD)), Path.Direction.CW);

            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
        }

        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        // Clamped to 0–100; every call redraws.
        this.progress = Math.max(0, Math.min(100, progress));

        invalidate();
    }

    private void initLayer() {
        // Canvas.clipPath needs software rendering before API 18.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }
}
