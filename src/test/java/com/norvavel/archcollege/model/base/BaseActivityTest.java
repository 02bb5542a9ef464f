/*
 * Drives BaseActivity and BaseFragment under Robolectric through two minimal subclasses, Screen
 * and Page. One test replays a rightward swipe from the left edge and expects the activity to
 * finish only after openSwipeBackMode. The other attaches a fragment and records the order in
 * which its initView and initData hooks run.
 */
package com.norvavel.archcollege.model.base;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
    }

    /** 记下 initView、initData 的顺序 */
    public static class Page extends BaseFragment {
        /**
         * Holds the view passed to initView, then the marker string from initData, in call order.
         */
        final List<Object> calls = new ArrayList<Object>();
        View content;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Kept so the test can check that initView receives the same view instance returned
            // here.
            content = new FrameLayout(inflater.getContext());
            return content;
        }

        @Override
        protected void initView(View contentView) {
            calls.add(contentView);
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    @Test
    public void swipeFromTheLeftEdgeGoesBackOnlyInSwipeBackMode() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        swipe(screen);
        // Without swipe-back mode, the same gesture leaves the activity running.
        assertFalse(screen.isFinishing());

        screen.openSwipeBackMode();
        swipe(screen);
        assertTrue(screen.isFinishing());
    }

    /**
     * Sends one down, move and up sequence directly through dispatchTouchEvent. All three events
     * share a single timestamp.
     */
    private void swipe(BaseActivity screen) {
        long t = SystemClock.uptimeMillis();
        // The down at x=5 sits at the left edge. The move and up travel right to x=150 and x=300
        // while y drifts only from 100 to 110, which makes a mostly horizontal swipe.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 110, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 110, 0));
    }

    @Test
    public void fragmentGetsInitViewThenInitData() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction synchronously, so the fragment's view exists and both
        // hooks have run before the assertions.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(2, page.calls.size());
        assertSame(page.content, page.calls.get(0));
        assertEquals("initData", page.calls.get(1));
    }
}
