/*
 * Builds a ScrollViewBounce by hand around a child taller than itself and lays it out at its top
 * edge. It then feeds in touch gestures made by gesture() and records each IResult callback, to
 * check when a drag moves the child and when the release puts it back.
 */
package com.dorvalia.desktopwidgets.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 19: ScrollViewBounce at its top edge.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewBounceTest {

    /**
     * Callback log: onMoving adds its top value, and onMoveUp adds -1.
     */
    private final List<Integer> mTops = new ArrayList<>();

    @Test
    public void verticalDragAtTheEdgeMovesTheChildByHalfAndReleaseRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollViewBounce view = new ScrollViewBounce(activity, null);
        View child = new View(activity);
        child.setMinimumHeight(3000);
        view.addView(child);
        // Called by hand because the view is built in code, not inflated.
        view.onFinishInflate();
        // Gives the view a parent, as in a real layout.
        new FrameLayout(activity).addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        view.setiResult(new ScrollViewBounce.IResult() {
            @Override
            public void onMoving(int top) {
                mTops.add(top);
            }

            @Override
            public void onMoveUp() {
                mTops.add(-1);
            }
        });

        // Sideways: no bounce.
        gesture(view, 100, 100, 200, 130);
        // x moved 100 against only 30 for y, so no callback fired.
        assertEquals(List.of(), mTops);
        // Down by 30 then 60: the first step only starts the drag, the second moves the child 30.
        gesture(view, 100, 100, 100, 130, 100, 190);
        // Down at y 100; the move to 130 starts the drag and reports 0; the move to 190 is 60
        // more, halved to 30; the release adds -1.
        assertEquals(List.of(0, 30, -1), mTops);
        // The release has put the child back at its laid-out top.
        assertEquals(0, child.getTop());
    }

    /**
     * Down at the first x, y pair, a move to each next one, up at the last.
     */
    private static void gesture(View view, float... xy) {
        // last indexes the final x. With 6 values, i 0 is the down at the first pair, i 2 and 4
        // are moves, and i 6 is past last, so it is the up and reuses the final pair; i also
        // serves as the event time.
        int last = xy.length - 2;
        for (int i = 0; i <= last + 2; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, last);
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[at], xy[at + 1], 0));
        }
    }
}
