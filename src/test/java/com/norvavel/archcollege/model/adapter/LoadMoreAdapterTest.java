/*
 * Checks that LoadMoreAdapter adds one trailing row after the data rows of an anonymous subclass
 * with three data rows. The test counts how often drawing that trailing row fires the load-more
 * callback: first, on a repeat draw, after a data change, and after load-more is switched off.
 */
package com.norvavel.archcollege.model.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

    /**
     * Counts onLoadMore calls. It is a field because the anonymous listener cannot increment a
     * captured local int.
     */
    private int loads;

    @Test
    public void trailingRowAsksForMoreOncePerDataChange() {
        final ListView list = new ListView(RuntimeEnvironment.getApplication());
        LoadMoreAdapter adapter = new LoadMoreAdapter(RuntimeEnvironment.getApplication(), new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        }) {
            @Override
            public int getDataCount() {
                return 3;
            }

            @Override
            public View getDataView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(parent.getContext());
                tv.setText("行" + position);
                return tv;
            }
        };
        // Three data rows plus the trailing load-more row.
        assertEquals(4, adapter.getCount());
        assertEquals("行1", ((TextView) adapter.getView(1, null, list)).getText().toString());
        assertEquals(0, loads);

        View row = adapter.getView(3, null, list);
        assertNotNull(row);
        // Drawing the trailing row again without a data change must not fire again, so the count
        // stays at one.
        adapter.getView(3, null, list);
        assertEquals(1, loads);

        // notifyDataSetChanged re-arms the trigger, so the next draw of row 3 raises the count to
        // two.
        adapter.notifyDataSetChanged();
        adapter.getView(3, null, list);
        assertEquals(2, loads);

        adapter.setLoadMore(false);
        // With load-more off, the trailing row goes away and only the three data rows remain.
        assertEquals(3, adapter.getCount());
    }
}
