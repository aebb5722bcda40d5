package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Scroller over one child that moves both horizontally and vertically, by drag and fling. A
 * horizontal drag is taken only where onHorizontalScrollDragged allows it. While the
 * animationController reports an animation, subclasses ignore touches.
 */
public class TwoDScrollView extends FrameLayout
{
	/** Tells whether an animation of the screen is running. */
	public interface AnimationController
	{
		boolean isAnimationNow();
	}

	protected Scroller scroller;
	protected AnimationController animationController = new AnimationController()
	{
		@Override
		public boolean isAnimationNow()
		{
			return false;
		}
	};

	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	private float lastX;
	private float lastY;
	private boolean dragging;
	private boolean horizontalAllowed;

	public TwoDScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		if (context instanceof AnimationController)
		{
			animationController = (AnimationController) context;
		}
	}

	/** Whether a horizontal drag starting at the screen point (x, y) may scroll horizontally. */
	public boolean onHorizontalScrollDragged(int x, int y)
	{
		return true;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
	{
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed)
	{
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int width = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthMeasureSpec), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				dragging = !scroller.isFinished();
				horizontalAllowed = onHorizontalScrollDragged((int) ev.getRawX(), (int) ev.getRawY());
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - lastX);
				float dy = Math.abs(ev.getY() - lastY);
				if (dy > touchSlop || (horizontalAllowed && dx > touchSlop))
				{
					dragging = true;
					lastX = ev.getX();
					lastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished())
				{
					scroller.abortAnimation();
				}
				lastX = ev.getX();
				lastY = ev.getY();
				horizontalAllowed = onHorizontalScrollDragged((int) ev.getRawX(), (int) ev.getRawY());
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = horizontalAllowed ? (int) (lastX - ev.getX()) : 0;
				int deltaY = (int) (lastY - ev.getY());
				lastX = ev.getX();
				lastY = ev.getY();
				scrollBy(deltaX, deltaY);
				break;
			case MotionEvent.ACTION_UP:
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int vx = horizontalAllowed ? (int) velocityTracker.getXVelocity() : 0;
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity)
				{
					fling(-vx, -vy);
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}

	public void fling(int velocityX, int velocityY)
	{
		scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
		postInvalidateOnAnimation();
	}

	public void smoothScrollTo(int x, int y)
	{
		scroller.startScroll(getScrollX(), getScrollY(), clamp(x, getMaxScrollX()) - getScrollX(),
				clamp(y, getMaxScrollY()) - getScrollY());
		postInvalidateOnAnimation();
	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(clamp(x, getMaxScrollX()), clamp(y, getMaxScrollY()));
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	private int getMaxScrollX()
	{
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getMaxScrollY()
	{
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	private static int clamp(int value, int max)
	{
		return Math.max(0, Math.min(value, max));
	}
}
