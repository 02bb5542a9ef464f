/*
 * Drives XRecyclerView with one added header, one foot view, a 30-row adapter and the app-style
 * refresh header, laid out by hand at 480×800. The refresh header takes adapter position 0, the
 * added header position 1, and the rows start at position 2. Load-more fires on idle at the last
 * row and shows the foot until loadMoreComplete. A pull-down drag fires refresh, and
 * refreshComplete collapses the header. Each listener callback is recorded in calls, so one
 * assertion checks both the order and the count.
 */
package com.norvavel.archcollege.view.widget.xrecyclerview;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    /** 30 行文字 */
    static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setHeight(100);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("行" + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    private final List<String> calls = new ArrayList<String>();
    private XRecyclerView rv;
    private View header, foot;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new XRecyclerView(activity);
        header = new View(activity);
        foot = new View(activity);
        rv.addHeaderView(header);
        rv.addFootView(foot);
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }
        });
        rv.setAppStyleRefreshHeader();
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new TextAdapter());
        // Attaching the list to an activity window gives it a context in which touch and layout
        // run.
        activity.setContentView(rv);
        layout();
    }

    /**
     * Measures and lays out exactly 480×800. It is called again after scrolling or refreshComplete
     * so positions and heights match the new state.
     */
    private void layout() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    @Test
    public void refreshHeaderAndHeadersComeBeforeTheRows() {
        // One refresh header, one added header and 30 rows make 32 adapter items, with the foot
        // not yet shown.
        assertEquals(1 + 1 + 30, rv.getAdapter().getItemCount());
        assertSame(header, rv.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("行0", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView).getText().toString());
    }

    @Test
    public void loadMoreAtTheLastRowShowsTheFootUntilComplete() {
        // At the top, an idle scroll state must not trigger load-more.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[]", calls.toString());

        // Position 31 is the last of 32 positions (0 to 31), which is row 29.
        rv.scrollToPosition(31);
        layout();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two idle events give only one loadMore, because no second load starts while the first is
        // running.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[loadMore]", calls.toString());
        // The count rises from 32 to 33 because the foot is now shown.
        assertEquals(33, rv.getAdapter().getItemCount());

        rv.loadMoreComplete();
        assertEquals(32, rv.getAdapter().getItemCount());
        // With load-more disabled, an idle state at the bottom fires nothing new.
        rv.setLoadingMoreEnabled(false);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[loadMore]", calls.toString());
    }

    @Test
    public void pullingDownFromTheTopRefreshes() {
        long t = SystemClock.uptimeMillis();
        // Presses at y=10, moves down in 50 px steps to y=500, and releases there. That is a 490
        // px pull from the top.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 500; y += 50) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals("[refresh]", calls.toString());

        rv.refreshComplete();
        layout();
        // After refreshComplete and a new layout, the refresh header at position 0 has height 0.
        assertEquals(0, rv.findViewHolderForAdapterPosition(0).itemView.getHeight());
    }
}
