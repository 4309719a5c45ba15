/*
 * A ScrollView whose single child is dragged by half the finger movement while the content sits at
 * its top or bottom edge, then animated back when the finger lifts. dispatchTouchEvent decides
 * whether a gesture is vertical. Once it is, every later event also goes to commOnTouchEvent, and
 * all events still reach the normal ScrollView handling. The child's resting bounds are kept in
 * normal from the first edge move until release. IResult gets the child's top during moves and a
 * call on release.
 */
package com.dorvalia.desktopwidgets.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ScrollViewBounce extends ScrollView {

    private static final String TAG = "BounceScrollView";

    /**
     * The first child, captured after inflation; with no child it stays null and the bounce logic
     * is skipped.
     */
    private View inner;

    /**
     * Y of the previous move handled by commOnTouchEvent, used for the per-event drag delta.
     */
    private float y;

    /**
     * Resting bounds of the child while it is displaced; empty means no displacement is pending.
     */
    private Rect normal = new Rect();

    /**
     * False until the first move of a gesture is handled, so that move uses a delta of 0 instead
     * of a difference from a stale y.
     */
    private boolean isCount = false;

    private float lastX = 0;
    private float lastY = 0;
    private float currentX = 0;
    private float currentY = 0;
    private float distanceX = 0;  // 相邻两个事件x距离
    private float distanceY = 0;  // 相邻两个事件y距离
    private boolean upDownSlide = false; // 触摸事件为上下滑动
    private IResult iResult;

    public void setiResult(IResult iResult) {
        this.iResult = iResult;
    }

    public interface IResult {
        void onMoving(int top);//移动中

        void onMoveUp();//抬起手指;
    }

    public ScrollViewBounce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }

    }

    /**
     * 识别上下滑动，上下滑动时移动布局
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        currentX = ev.getX();
        currentY = ev.getY();

        final int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_MOVE:

                distanceX = currentX - lastX;
                distanceY = currentY - lastY;

                // A step counts as vertical only when its Y part exceeds its X part and is over 12
                // pixels: dx 3, dy 15 sets the flag, while dx 3, dy 10 does not. The flag then
                // stays true until clear runs.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    if (Math.abs(distanceY) > 12) {
                        // Y轴滑动距离大于X轴且大于12，视为上下滑动
                        upDownSlide = true;
                    }
                }
                break;
            default:
                break;
        }

        lastX = currentX;
        lastY = currentY;

        // Only gestures judged vertical reach commOnTouchEvent, so the release of a horizontal or
        // short drag triggers neither the snap-back nor onMoveUp.
        if (upDownSlide) {
            if (inner != null) {
                commOnTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keep the parent from intercepting touch events.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    public void commOnTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // 手指松开.
            case MotionEvent.ACTION_UP:
                // 是否需要开启动画
                if (isNeedAnimation()) {
                    animation();
                    isCount = false;
                }
                clear();
                if (iResult != null) iResult.onMoveUp();
                break;

            case MotionEvent.ACTION_MOVE:
                final float preY = y;
                float nowY = ev.getY();
                // Positive when the finger moves up. The child shifts by half the step, so a
                // 20-pixel upward step lifts it 10 pixels; integer division makes a 1-pixel step
                // move nothing.
                int deltaY = (int) (preY - nowY);
                // 第一次移动时不计算偏移
                if (!isCount) {
                    deltaY = 0;
                }
                y = nowY;
                // 当滚动到最上或者最下时就不会再滚动，这时移动布局
                if (isNeedMove()) {
                    // Recorded once per displacement, so later moves keep the real resting
                    // position rather than an already shifted one.
                    if (normal.isEmpty()) {
                        // 保存正常的布局位置
                        normal.set(inner.getLeft(), inner.getTop(),
                                inner.getRight(), inner.getBottom());
                    }
                    // 移动布局
                    inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2,
                            inner.getRight(), inner.getBottom() - deltaY / 2);

                }

                // Called on every vertical move, even when the content is not at an edge and the
                // child has not moved.
                if (iResult != null) iResult.onMoving(inner.getTop());

                isCount = true;

                break;

            default:
                break;
        }
    }

    /**
     * 开启动画移动到正常布局位置
     */
    public void animation() {
        // 开启移动动画
        TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
                normal.top);
        ta.setDuration(200);
        inner.startAnimation(ta);
        // 设置回到正常的布局位置
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);

        // Emptying normal ends the displacement, so isNeedAnimation is false until a new edge drag
        // records bounds.
        normal.setEmpty();

    }

    // 是否需要开启动画
    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    /**
     * 是否需要移动布局 inner.getMeasuredHeight():获取的是控件的总高度 getHeight()：获取的是本控件的高度
     */
    public boolean isNeedMove() {
        // offset is the scroll position at the bottom: content 1500 high in a 1000-high view gives
        // 500, so scrollY 0 or 500 allows the drag. For content shorter than the view, offset is
        // negative and only the top test can match.
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // 0是顶部，后面那个是底部
        return scrollY == 0 || scrollY == offset;
    }

    /**
     * The next gesture must cross the vertical threshold again, and its first move starts afresh.
     * y is not reset here.
     */
    private void clear() {
        lastX = 0;
        lastY = 0;
        distanceX = 0;
        distanceY = 0;
        upDownSlide = false;
        isCount = false;
    }

}
