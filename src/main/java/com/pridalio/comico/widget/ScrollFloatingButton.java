/*
 * Draws a vertical, wrap-around stack of image buttons below a header strip, and lets the user
 * drag or fling it or step it one slot in code. The ImageViews are never added as children:
 * setButtons measures and lays them out by hand, and onDraw paints each one with view.draw at a
 * computed translation, using per-slot alpha from alphaValues. Touch input and both Scrollers feed
 * applyScrollDelta. It moves pageOffset and rotates buttonViews each time a full itemSpacing is
 * crossed, so index 0 holds the button at the header slot and its tag gives the logical current
 * index. computeScroll pumps whichever Scroller is running, and after a drag or fling springBack
 * animates the leftover fraction to the nearest slot and reports the resulting index to the
 * ScrollListener.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;

public class ScrollFloatingButton extends FrameLayout {
    /**
     * Callback passed to animateByOne; finishAnimate runs from the handler animDuration
     * milliseconds after the latest step starts, and the reference is then dropped.
     */
    public interface AnimationFinishListener {
        public void finishAnimate();
    }

    final public static int FADE_MODE = 0; // Animation 끝나면 Fade out 되면서 사라지는 모드
    final public static int LOOP_MODE = 1; // Animation 끝나면 Full View 상태의 모드
    final public static int FOCUS_ON_TOP_MODE = 2; // Animation 끝나면 Top item을 Focus하고 아래는 작게 보여지는 모드
    private static final String TAG = ScrollFloatingButton.class.getSimpleName();

    // handler / listener
    private Handler handler;
    /**
     * Posted animDuration after animateByOne; it resets pendingIndex so the same position can be
     * animated again, and fires the one-shot finish listener.
     */
    private Runnable finishAnimationRunnable;
    /**
     * Posted animDuration after a spring-back; clearing springBackInProgress lets animateByOne run
     * again.
     */
    private Runnable springBackRunnable;

    private ScrollListener scrollListener;
    private ScrollFloatingButton.AnimationFinishListener animateFinishListener; // custom listener. 버튼 스크롤이 완료 될 시점에 호출
    /**
     * Receives taps detected in onTouchEvent. setOnClickListener stores the listener here instead
     * of passing it to super, so View's own click handling never fires.
     */
    private OnClickListener clickListener;

    /**
     * Runs flings and the short settle scroll; when it finishes, onScrollerFinished hands off to
     * springBack on snapScroller.
     */
    private Scroller flingScroller; // 스크롤러 1
    private Scroller snapScroller; // 스크롤러 2. 스와이프 후 버튼이 헤더에 딱 붙는 용도.
    private VelocityTracker velocityTracker; // 사용자가 View를 조작한 속도 트래킹

    // scroller attributes etc
    private int totalOffset; // 스크롤러에서 사용하고 있는 오프셋
    /**
     * Signed shift of the stack from its rest position, kept under one itemSpacing by
     * applyScrollDelta; onDraw subtracts it from every slot, so positive values move the buttons
     * toward the header.
     */
    private int pageOffset; // 어느정도 스크롤 되었는지
    private int titleOffset = 0; // 기본 헤더 높이. 즉 스크롤 되었을때 밑으로 이만큼 떨어져서 배치된다
    /**
     * Set in onLayout from the available height and stays 0 until a layout with at least two
     * buttons; every offset-to-alpha ratio divides by it.
     */
    private int itemSpacing = 0; // 버튼간 간격
    private int touchSlop; // touch slop
    private int maxFlingVelocity; // 최대 fling 속도
    private int minFlingVelocity; // 최소 fling 속도
    /**
     * Target of the running animateByOne step; a repeat call with the same position is ignored
     * until finishAnimationRunnable sets it back to -1.
     */
    private int pendingIndex = -1; // 현재 스크롤 중인 버튼 position. (animation용)
    /**
     * True from the start of a spring-back until springBackRunnable runs animDuration later;
     * animateByOne returns early in the meantime.
     */
    private boolean springBackInProgress = false;
    /**
     * 0 idle, 1 dragging, 2 flinging; changes go through setScrollState so the listener hears each
     * transition once.
     */
    private int scrollState; // 버튼 스크롤 상태 (idle / scroll / fling)
    private float downY;
    private float lastY;
    private long downTime;
    /**
     * -1 undecided, 0 while the offset grows (stack moving toward the header), 1 while it shrinks;
     * the first delta in applyScrollDelta sets it, and computeScroll resets it to -1 once both
     * scrollers stop while idle.
     */
    private int direction = -1; // 현재 버튼 스크롤 방향 (up / down)
    /**
     * When true, both touch handlers consume every event without scrolling.
     */
    private boolean touchBlocked = false;
    /**
     * Lets springBack still report a position for a drag that ended exactly on a slot, which a tap
     * never does.
     */
    private boolean dragStarted = false; // 버튼이 드래그 되었는지 Flag

    private int scrollMode = FOCUS_ON_TOP_MODE; // 스크롤 종류

    private final int idleValue = -1;
    private final int zeroValue = 0;
    private final int oneValue = 1;
    /**
     * Length in ms of snap animations and the delay for both runnables.
     */
    private final int animDuration = 800;
    /**
     * Length in ms of the scroll started by settleScroll.
     */
    private final int scrollDuration = 300;

    // 모션 정보
    private ArrayList<ImageView> buttonViews = new ArrayList(); // 버튼 ImageView
    /**
     * Alpha per slot, from the header down; onDraw reads it by slot index up to the button count,
     * so it needs at least as many entries as there are buttons.
     */
    private ArrayList<Float> alphaValues = new ArrayList(); // 버튼별 alpha 값

    /**
     * Each constructor runs init to create the scrollers, the handler and the touch thresholds.
     */
    public ScrollFloatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollFloatingButton(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int availableH = (b - t) - titleOffset; // 버튼이 차지 하고 있는 높이 (헤더 높이만큼 전체에서 빠진 높이)
        int nCont = buttonViews.size(); // 버튼 갯수
        // With a single button, itemSpacing keeps whatever value it had before.
        if (nCont > 1) { // 그렇다면 버튼간 간격 지정
            // Spreads the buttons so the first sits at titleOffset and the last ends at the bottom
            // edge: height 500, titleOffset 100, button height 80 and five buttons give (400 - 80)
            // / 4 = 80.
            itemSpacing = (int) ((availableH - buttonViews.get(0).getMeasuredHeight()) / (float) (nCont - 1));
        }
    }

    /**
     * Paints in up to three passes: an optional copy of a wrapping button beneath the stack, the
     * stack itself from the bottom slot up, and an optional copy over it; scrollMode and direction
     * decide which wrapping button appears and how it fades.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int nCont = buttonViews.size(); // 버튼 갯수
        if (nCont > 0) {
            if ((nCont > 1)) {
                // In direction 0 the header button is leaving, so LOOP_MODE also draws it at the
                // bottom slot, fading in with the fraction scrolled: last-slot alpha 0.2,
                // pageOffset 30 and spacing 60 give 0.2 * 255 * 0.5 = 25.
                if (direction == zeroValue) {
                    switch(scrollMode) {
                        case LOOP_MODE:
                            ImageView lastButton = buttonViews.get(0); // 0번 버튼은 0 ~ 1 사이즈로 마지막 버튼과 같이 스크롤 된다
                            canvas.save();
                            canvas.translate(0, titleOffset + itemSpacing * (nCont - oneValue));
                            int i = (int) (alphaValues.get(nCont - oneValue) * 255 * ((float) pageOffset / itemSpacing));
                            lastButton.getDrawable().setAlpha(i);
                            lastButton.draw(canvas); // 마지막 버튼 그려줌.
                            canvas.restore();

                            break;
                        case FADE_MODE:
                        case FOCUS_ON_TOP_MODE:
                            break;
                    }
                } else if (direction == oneValue) { // Animation이 끝나고 바로 밑에 붙는 버튼
                    switch (scrollMode) {
                        case FOCUS_ON_TOP_MODE: // 선택된 상태라면 스크롤 중 btn이 가리므로 그리지 않음.
                            ImageView lastButton = buttonViews.get(nCont - oneValue); // 마지막 버튼은 1 ~ 2 사이즈로 마지막 버튼과 같이 스크롤 된다
                            // When unselected, the last button is painted here, beneath the stack.
                            // At rest it sits in the bottom slot; while scrolling it fades in at
                            // the header by -pageOffset / itemSpacing.
                            if (!lastButton.isSelected()) {
                                canvas.save();
                                canvas.translate(0, titleOffset);
                                int i = (int) (alphaValues.get(nCont - oneValue) * 255);

                                if (pageOffset == zeroValue) {
                                    canvas.translate(0, itemSpacing * (nCont - oneValue));
                                } else {
                                    i = (int) (alphaValues.get(0) * 255 * ((float) -pageOffset / itemSpacing));
                                }
                                lastButton.getDrawable().setAlpha(i);
                                lastButton.draw(canvas); // 마지막 버튼 그려줌.
                                canvas.restore();
                            }
                            break;
                        case FADE_MODE:
                        case LOOP_MODE:
                            break;
                    }
                }
            }

            canvas.save();
            // Starts at the bottom slot shifted by pageOffset; the loop then steps up one
            // itemSpacing per button, so index 0 ends at titleOffset minus pageOffset.
            canvas.translate(0, -pageOffset + titleOffset + itemSpacing * (nCont - oneValue)); // 버튼이 alpha값에 맞게 스크롤 되도록 shift한다

            for (int i = nCont - oneValue; i >= zeroValue; i--) { // nCont : 버튼 갯수, position은 제일 끝 부터
                ImageView view = buttonViews.get(i);

                // Undoing pageOffset pins the header button in place while it fades from 255 to 0:
                // spacing 80 and pageOffset 20 give 60 / 80 * 255 = 191.
                if (direction == zeroValue && i == zeroValue) { // 제일 바깥의 버튼들
                    canvas.translate(0, pageOffset);

                    if (pageOffset == 0) {
                        view.getDrawable().setAlpha(255);
                    } else {
                        view.getDrawable().setAlpha((int) (((itemSpacing - pageOffset) / (float) itemSpacing) * 255));
                    }
                    view.draw(canvas);
                    canvas.translate(0, -pageOffset);

                } else if (direction == oneValue) {

                    switch (scrollMode) {
                        case FADE_MODE:
                        case LOOP_MODE: { // 0 --> 1
                            // In these modes a move in direction 1 draws only the last button in
                            // this loop, pinned at its slot and fading out as pageOffset nears
                            // -itemSpacing.
                            if (i == nCont - oneValue) { // 맨 끝버튼이 보임
                                canvas.translate(0, pageOffset); // total offset

                                if (pageOffset == zeroValue) {
                                    view.getDrawable().setAlpha((int) (alphaValues.get(i) * 255));
                                } else {
                                    view.getDrawable().setAlpha((int) (alphaValues.get(i) * 255 * ((float) (itemSpacing + pageOffset) / itemSpacing)));
                                }
                                view.draw(canvas);
                                canvas.translate(0, -pageOffset);
                            }
                        }
                        break;
                        case FOCUS_ON_TOP_MODE: {
                            if (i < (nCont - oneValue)) { // 맨 끝버튼을 제외하고 보임
                                float tempAlp;
                                if (pageOffset == zeroValue) {
                                    view.getDrawable().setAlpha((int) (alphaValues.get(i) * 255));
                                } else {
                                    float bigger = alphaValues.get(i);
                                    float smaller = (nCont > (i + oneValue)) ? alphaValues.get(i + oneValue) : bigger;  // 제일 밑 버튼일 때 +1 인덱스는 범위를 벗어난다
                                    // Each button fades between its own slot alpha and the next
                                    // slot's as it travels there: alphas 1.0 and 0.8, spacing 100
                                    // and pageOffset -25 give 0.8 + 0.2 * 0.75 = 0.95.
                                    tempAlp = smaller + (bigger - smaller) * ((float) (itemSpacing + pageOffset) / itemSpacing);
                                    view.getDrawable().setAlpha((int) (tempAlp * 255));
                                }
                                view.draw(canvas);
                            }
                        }
                        break;
                    }
                } else {
                    // 원래 상태 (0)
                    view.getDrawable().setAlpha((int) (alphaValues.get(i) * 255));
                    view.draw(canvas);
                }
                // Moves up one slot for the next, smaller index.
                canvas.translate(0, -itemSpacing);
            }
            canvas.restore();

            // The third pass paints over the stack, so a button drawn here covers the others.
            if (nCont > 1 && direction == 1) {
                switch (scrollMode) {
                    case LOOP_MODE: { // 맨 윗 버튼으로만 바뀜
                        ImageView lastButton = buttonViews.get(nCont - oneValue); // 마지막 버튼은 1 ~ 2 사이즈로 마지막 버튼과 같이 스크롤 된다
                        canvas.save();
                        // The last button fades in at the header slot as it wraps around to index
                        // 0.
                        canvas.translate(0, titleOffset);
                        // 반대로 맨윗버튼으로 바뀜
                        int i = (int) (alphaValues.get(0) * 255 * ((float) -pageOffset / itemSpacing));
                        lastButton.getDrawable().setAlpha(i);
                        lastButton.draw(canvas); // 마지막 버튼 그려줌.
                        canvas.restore();

                        break;
                    }
                    case FADE_MODE:
                        break;
                    case FOCUS_ON_TOP_MODE: {
                        ImageView lastButton = buttonViews.get(buttonViews.size() - oneValue); // 점 부분
                        // When selected, the last button is painted here, over the stack. At rest
                        // it is shifted down to the second slot with that slot's alpha.
                        if (lastButton.isSelected()) {
                            canvas.save();
                            canvas.translate(0, titleOffset);
                            int i = (int) (alphaValues.get(oneValue) * 255);

                            if (pageOffset == 0) {
                                canvas.translate(0, itemSpacing);
                            } else {
                                i = (int) (alphaValues.get(0) * 255 * ((float) -pageOffset / itemSpacing));
                            }
                            lastButton.getDrawable().setAlpha(i);
                            lastButton.draw(canvas); // 마지막 버튼 그려줌.
                            canvas.restore();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Advances the fling scroller if it is running, otherwise the snap scroller. When both are
     * done and the state is idle, direction is reset so the next move decides it afresh.
     */
    @Override
    public void computeScroll() {
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = snapScroller;
            if (scroller.isFinished()) {
                if (this.scrollState == 0) {
                    this.direction = -1;
                }
                return;
            }
        }
        // Selection is taken from the offset before this frame's delta is applied.
        this.updateSelectedButton();
        if (scroller.computeScrollOffset()) {
            int currentOffset = scroller.getCurrY();
            // totalOffset holds the Y already applied from the active scroller and is reset to 0
            // before each start, so only the change since the last frame is applied: currY 30 and
            // then 52 give deltas of 30 and 22.
            if (this.totalOffset == 0) {
                this.totalOffset = scroller.getStartY();
            }
            if (this.totalOffset != currentOffset) {
                this.applyScrollDelta(currentOffset, this.totalOffset);
            }
            // A finished fling hands over to springBack, and a finished snap while idle clears the
            // direction.
            if (scroller.isFinished()) {
                this.onScrollerFinished(scroller);
                return;
            }
            this.invalidate();
        }
    }

    /**
     * Claims the gesture at ACTION_DOWN so later events go to onTouchEvent, and stops any running
     * scroll so a touch halts the stack where it is.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (buttonViews.size() > 1) { // 버튼 갯수가 1일때는 뭔짓을 해도 스크롤 되지 않는다
            // While touch is blocked or a snap animation runs, every event is swallowed.
            if (touchBlocked || !snapScroller.isFinished()) return true;

            final int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downY = ev.getY();
                    lastY = downY;
                    downTime = ev.getEventTime();
                    dragStarted = false;
                    /** 부모 뷰에서 Touch 가로챔 방지 **/
                    getParent().requestDisallowInterceptTouchEvent(true);

                    /**
                     * 스크롤 되고 있는 와중에 버튼을 눌렀을때 스크롤을 멈춘다.
                     */
                    if (!flingScroller.isFinished()) {
                        flingScroller.forceFinished(true);
                        snapScroller.forceFinished(true);
                    } else if (!snapScroller.isFinished()) {
                        flingScroller.forceFinished(true);
                        snapScroller.forceFinished(true);
                    }

                    // Returning true makes this view the target for the rest of the gesture.
                    return true;

                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    break;
            }

        }

        // A single button never scrolls, so touches are not intercepted.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (buttonViews.size() > 1) {
            if (touchBlocked || !snapScroller.isFinished()) return true;

            // The tracker lives from the first event of a gesture until ACTION_UP or ACTION_CANCEL
            // recycles it.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            final int action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_UP: {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();

                    if (Math.abs(initialVelocity) > minFlingVelocity) { // flung
                        // Negated because a finger moving up has negative Y velocity but must
                        // raise the offset; springBack follows when the fling ends.
                        flingFrom(-initialVelocity);
                        setScrollState(2);
                    } else {
                        int deltaX = (int) Math.abs((int) ev.getY() - downY);
                        long downDuration = ev.getEventTime() - downTime;
                        // Moving past touch slop, or holding for at least the tap timeout, counts
                        // as a scroll and snaps to the nearest slot; anything shorter is treated
                        // as a tap.
                        if (deltaX > touchSlop || downDuration >= ViewConfiguration.getTapTimeout()) { // scrolled
                            springBack();
                        } else { // clicked
                            settleScroll();
                        }

                        // The click fires only if the gesture never entered the dragging state.
                        if ((scrollState == 0) && (clickListener != null)) {
                            clickListener.onClick(this); // clicked
                        }
                        setScrollState(0);
                    }
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;

                    dragStarted = false;
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture snaps to a slot just like a released drag.
                    springBack();
                    setScrollState(0);
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;

                    dragStarted = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    float y = ev.getY();
                    int state = this.scrollState;
                    // The first move past touch slop only enters dragging. Because lastY follows
                    // every move, finger travel before that point is never applied.
                    if (state != 1) {
                        if ((int) Math.abs(y - downY) > this.touchSlop) { // scroll!
                            setScrollState(1);
                            dragStarted = true;
                        }
                    } else {
                        // Finger travel is negated, so moving the finger up raises the offset and
                        // moves the stack toward the header.
                        this.applyScrollDelta(-((int) (y - lastY)), 0);
                        this.updateSelectedButton();
                    }
                    lastY = y;
                }
                break;

                case MotionEvent.ACTION_DOWN:
                default:
                    break;
            }
            return true;
        }

        return false;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void blockTouch(boolean flag) {
        touchBlocked = flag;
    }

    /**
     * Height of the header strip above the first slot; it takes effect at the next layout and
     * draw.
     */
    public void setTitleOptions(int height) {
        titleOffset = height;
    }

    /**
     * Builds one ImageView per resource id and sizes it to exactly width by height by hand, since
     * it is drawn directly rather than added as a child. The tag stores the original index, which
     * getCurrentButtonIndex and setCurrent read after the list rotates. The list is cleared first,
     * so a repeat call replaces the set.
     */
    public void setButtons(int width, int height, ArrayList<Integer> resIds) {
        Context context = getContext();

        if (context != null) {
            buttonViews.clear();

            // 이미지 뷰들을 셋 해준다
            Resources res = context.getResources();
            int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            for (Integer i : resIds) {
                ImageView imageView = new ImageView(context);
                imageView.setTag(new Integer(buttonViews.size()));
                imageView.setImageDrawable(res.getDrawable(i));
                imageView.measure(wSpec, hSpec);
                imageView.layout(0, 0, width, height); // view 와 별개로 저장된 width, height 사용하여 measure 하여 붙여준다
                buttonViews.add(imageView);
            }

            buttonViews.get(0).setSelected(true); // 첫 번째 버튼을 선택한다
        }
    }

    /**
     * 버튼 스크롤 방식에 따라 버튼에 그라데이션 되는 alpha 값.
     *
     * @param values alpha값은 절대적인 alpha 값
     * Ex ) [0.4 1.0 0.8 0.6 0.4 0.2] 와 같은 식
     */
    public void setChildAlphaValues(ArrayList<Float> values) {
        // The caller's list is kept as is; onDraw reads it by slot index on every frame.
        this.alphaValues = values;
    }

    /**
     * 현재 버튼 index 리턴
     *
     * @return 현재버튼 인덱스
     */
    public int getCurrentButtonIndex() {
        // Rotation keeps the current button at index 0, so its tag is the logical index; returns 0
        // when there are no buttons.
        return (buttonViews.size() != 0) ? (int) buttonViews.get(0).getTag() : 0;
    }

    /**
     * 버튼이 자동으로 스크롤 된다
     *
     * @param position 최종 위치
     * @param upper    스크롤 방향 (true : 위로)
     */
    public void animateByOne(int position, boolean upper) {
        animateByOne(null, position, upper);
    }

    /**
     * Moves the stack by exactly one slot with the snap scroller and posts finishAnimationRunnable
     * animDuration later to report completion.
     */
    public void animateByOne(ScrollFloatingButton.AnimationFinishListener listener, int position, boolean upper) {
        if (springBackInProgress) {
            return;
        }

        int nCont = buttonViews.size(); // 버튼 갯수

        if (nCont > 0) {
            if (this.pendingIndex == position) { // 인덱스가 같다면 pass
                return;
            }

            this.pendingIndex = position;

            // If an earlier step is still animating, its rotation is applied at once and its
            // partial offset is discarded, so the new step starts from a whole slot.
            if (!this.snapScroller.isFinished()) {
                if (direction == 0) {
                    buttonViews.add(buttonViews.remove(0)); // 버튼리스트의 헤더방향 첫번째 것을 새로운 끝에 놓는다
                } else {
                    buttonViews.add(0, buttonViews.remove(buttonViews.size() - 1)); // 버튼리스트 끝의 것을 헤더방향 끝으로 간다
                }
            }

            totalOffset = 0;

            if (upper) { // 버튼 스크롤 위로
                // Seeding pageOffset with 1 and scrolling itemSpacing - 1 makes one full slot, so
                // the last frame reaches itemSpacing and rotates once: spacing 75 gives 1 + 74 =
                // 75.
                pageOffset = 1;
                snapScroller.startScroll(0, 0, 0, itemSpacing - 1, animDuration);
            } else { // 버튼 스크롤 아래로
                pageOffset = -1;
                snapScroller.startScroll(0, 0, 0, -itemSpacing + 1, animDuration);
            }

            this.animateFinishListener = listener;
            // Rescheduling the runnable makes the finish fire animDuration after the latest step,
            // with the listener set just above.
            this.handler.removeCallbacks(finishAnimationRunnable);
            this.handler.postDelayed(finishAnimationRunnable, animDuration);

            invalidate();
        }
    }

    /**
     * 스크롤 없이 해당 포지션의 버튼을 선택 상태로 만든다.
     *
     * @param position : 지정된 버튼의 인덱스
     */
    public void setCurrent(int position) {
        int nCont = buttonViews.size();

        if (nCont > 0) {
            // Positions past the end are clamped to the last index: 7 with five buttons becomes 4.
            while (position >= nCont) { // 범위를 벗어난 position은 마지막 인덱스로 맞춘다
                position--;
            }

            // Rotates forward without animation until the button whose tag matches sits at index
            // 0.
            while (((int) buttonViews.get(0).getTag()) != position) {
                buttonViews.add(buttonViews.remove(0));
            }

            updateSelectedButton();
        }
    }

    private void init() {
        // Bound to the creating thread's Looper; it runs both delayed runnables.
        this.handler = new Handler();
        this.finishAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                pendingIndex = -1;

                if (animateFinishListener != null) {
                    animateFinishListener.finishAnimate();
                }

                animateFinishListener = null;
            }
        };

        this.springBackRunnable = new Runnable() {
            @Override
            public void run() {
                springBackInProgress = false;
            }
        };

        // The third argument turns on flywheel, so a new fling in the same direction adds to the
        // velocity still running.
        this.flingScroller = new Scroller(getContext(), null, true);
        this.snapScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // FrameLayout skips onDraw unless this is cleared, and every button is painted there.
        setWillNotDraw(false);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void flingFrom(int velocity) {
        totalOffset = 0;
        if (buttonViews.size() > 0) {
            // Open limits let the fling run until its velocity decays; rotating the list in
            // applyScrollDelta handles the wrap.
            flingScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        }
    }

    /**
     * Takes a new and a previous position; only their difference is applied.
     */
    private void applyScrollDelta(int y, int lastY) {
        int delta = y - lastY;
        if (direction == -1) { // 스크롤 아직 방향이 결정 안됬을 때
            // A zero first delta counts as direction 0.
            direction = (delta < 0) ? 1 : 0;
        }

        totalOffset += delta; // 오프셋 설정
        pageOffset += delta; // 스크롤 정도.

        // Once a full slot is crossed, the list rotates so index 0 stays the button nearest the
        // header. Java's remainder keeps the sign: with spacing 75, 80 becomes 5 and -80 becomes
        // -5. The list rotates once for every whole slot crossed.
        if (Math.abs(pageOffset) >= itemSpacing) { // 버튼간 간격 보다 offset 이 크면 리스트 멤버변수 재배치
            int turns = 1;
            if (itemSpacing != 0) {
                turns = Math.abs(pageOffset / itemSpacing);
                pageOffset = pageOffset % itemSpacing; // 나머지로
            }
            for (int t = 0; t < turns; t++) {
                if (direction == 0) { // 아래로
                    buttonViews.add(buttonViews.remove(0)); // 0 번을 맨위로

                } else { // 위로
                    buttonViews.add(0, buttonViews.remove(buttonViews.size() - 1)); // 맨 위를 0 번으로
                }
            }
        } else if ((direction == 0) && (pageOffset < 0)) { // 진행 방향이 처음 고정된 방향의 반대 방향으로 진행 종료 시
            direction = 1;
        } else if ((direction == 1) && (pageOffset > 0)) {
            direction = 0;
        }
        invalidate();
    }

    private void settleScroll() {
        if (direction != -1) { // 스크롤 방향이 정해지지 않았으면 pass
            boolean click = (scrollState == 0);
            if (!shouldContinueScroll(flingScroller)) {
                shouldContinueScroll(snapScroller);
            }
            totalOffset = 0;

            // For a tap (idle state) the leftover offset is scrolled back to rest; otherwise it is
            // scrolled the same amount again in its own direction.
            if (click) {
                flingScroller.startScroll(0, 0, 0, -pageOffset, scrollDuration);
            } else {
                flingScroller.startScroll(0, 0, 0, pageOffset, scrollDuration);
            }
            invalidate();
        }
    }

    /**
     * Reports each change to the listener with 0 as the first argument.
     */
    private void setScrollState(int state) {
        if (this.scrollState != state) {
            this.scrollState = state;
            if (this.scrollListener != null) {
                this.scrollListener.onScrollStateChange(0, state);
            }
        }
    }

    private void onScrollerFinished(Scroller scroller) {
        if (scroller == flingScroller) {
            // After a fling, springBack settles the remainder and the state returns to idle.
            springBack();
            setScrollState(0);
        } else if (scroller == snapScroller && this.scrollState == 0) {
            this.direction = -1;
        }
    }

    private boolean springBack() {
        boolean stickup = false;
        int nCont = buttonViews.size();
        // Adding nCont keeps curPos from going negative when stepping back from index 0.
        int curPos = (getCurrentButtonIndex() + nCont);
        int yDelta;

        // Past half a slot the move is completed, otherwise it goes back. With spacing 100:
        // pageOffset 60 in direction 0 gives yDelta 40 and the next index; -70 in direction 1
        // gives -30 and the previous index; 30 gives -30 back to rest.
        if (Math.abs((float) pageOffset / itemSpacing) >= 0.5f) {
            if (direction == 0) {
                yDelta = itemSpacing - pageOffset;
                curPos++;
            } else {
                yDelta = -(itemSpacing + pageOffset);
                curPos--;
            }
        } else {
            yDelta = -pageOffset;
        }

        curPos = (curPos % nCont);

        // Both branches report the target index and block animateByOne for animDuration; only a
        // nonzero offset needs an animation.
        if (pageOffset != 0) { // 버튼 스크롤
            totalOffset = 0;
            springBackInProgress = true;
            this.handler.removeCallbacks(springBackRunnable);

            if (scrollListener != null) {
                scrollListener.onSpringBack(0, curPos);
            }

            snapScroller.startScroll(0, 0, 0, yDelta, animDuration); // 스크롤 애니메이션

            handler.postDelayed(springBackRunnable, animDuration);

            invalidate();
            stickup = true;
        } else if (dragStarted) { // 드래그는 했지만 스크롤 오프셋이 없는 경우
            springBackInProgress = true;

            if (scrollListener != null) {
                scrollListener.onSpringBack(0, curPos);
            }

            handler.postDelayed(springBackRunnable, animDuration);
            stickup = true;
        }

        // True when either branch started a spring-back.
        return stickup;
    }

    private boolean shouldContinueScroll(Scroller scroller) {
        boolean stickup = false;
        return stickup;
    }

    // 현재 오프셋에 맞는 버튼을 선택 상태로 만든다
    private void updateSelectedButton() {
        int nCont = buttonViews.size();

        // With one button, selection stays as setButtons left it.
        if (nCont > 1) {
            // Past half a slot the incoming button is selected: spacing 80 and pageOffset 45 in
            // direction 0 select index 1, while pageOffset -45 selects the last button, which is
            // about to wrap to the header.
            int halfSpacing = (itemSpacing / 2);

            for (ImageView btn : buttonViews) {
                btn.setSelected(false);
            }

            ImageView view = buttonViews.get(0);

            if (direction == 0) { // 밑으로 drag
                if (pageOffset >= halfSpacing) {
                    view = buttonViews.get(1);
                }
            } else {
                if ((-pageOffset) >= halfSpacing) {
                    view = buttonViews.get(buttonViews.size() - 1);
                }
            }

            view.setSelected(true);
        }
    }
}
