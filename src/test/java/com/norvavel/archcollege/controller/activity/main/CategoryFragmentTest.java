/*
 * Drives CategoryFragment inside a bare FragmentActivity under Robolectric and checks it against
 * the stub server that Feeds.prepare starts. The expected subjects are fetched straight from that
 * stub, so they are the same page-1 data the fragment will receive. The test waits for the first
 * slot to appear because the fragment fills its slots asynchronously. It then checks the
 * visibility and title of all four slots, and finally clicks every entry and reads the Intent
 * Robolectric recorded for the shared activity.
 */
package com.norvavel.archcollege.controller.activity.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.artice.SearchActivity;
import com.norvavel.archcollege.controller.activity.main.category.DataActivity;
import com.norvavel.archcollege.controller.activity.main.category.ExperActivity;
import com.norvavel.archcollege.controller.activity.main.category.InfoActivity;
import com.norvavel.archcollege.controller.activity.main.category.OpusActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectActivity;
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.category.TravelADActivity;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 类目：专题格子显示替身的专题（最多四个），各入口打开对应的列表 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Assigned inside the test before opened is first called; opened reads this activity's queue
     * of started intents.
     */
    private FragmentActivity activity;

    /**
     * Clicks the view and returns the class name of the activity it started.
     * getNextStartedActivity consumes the recorded intent, so each click must be read exactly
     * once. A click that starts nothing fails here with a null intent.
     */
    private String opened(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void subjectSlotsAndEntries() throws Exception {
        Feeds.prepare();
        // Fetched before the fragment exists so the expected list is independent of anything the
        // fragment does with the same response.
        final ArrayList<Subject> subjects = JsonAnalyer.getSubjectData(Feeds.get("subject", "getSubject", "page", "1"));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = new CategoryFragment();
        // commitNow attaches the fragment synchronously, so getView already returns the inflated
        // root on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        int[] slots = {R.id.vBgPressSubject1, R.id.vBgPressSubject2, R.id.vBgPressSubject3, R.id.vBgPressSubject4};
        int[] titles = {R.id.tvSubjectTitle1, R.id.tvSubjectTitle2, R.id.tvSubjectTitle3, R.id.tvSubjectTitle4};
        // Waiting on the first slot assumes the stub returns at least one subject; with none, this
        // await would never succeed.
        TestServer.await(() -> root.findViewById(R.id.vBgPressSubject1).getVisibility() == View.VISIBLE);

        // 有专题的格子显示出来，其余保持隐藏
        for (int i = 0; i < 4; i++) {
            // Example: with three subjects, slots 0 to 2 must be visible with those titles and
            // slot 3 must be INVISIBLE, not GONE.
            if (i < subjects.size()) {
                assertEquals(View.VISIBLE, root.findViewById(slots[i]).getVisibility());
                assertEquals(subjects.get(i).getTitle(), ((TextView) root.findViewById(titles[i])).getText().toString());
            } else {
                assertEquals(View.INVISIBLE, root.findViewById(slots[i]).getVisibility());
            }
        }
        root.findViewById(R.id.vBgPressSubject1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Only the first slot is checked for its "id" extra, which must be the first subject's id.
        assertEquals(subjects.get(0).getId(), intent.getStringExtra("id"));

        assertEquals(OpusActivity.class.getName(), opened(root, R.id.vBgPressOpus));
        assertEquals(ExperActivity.class.getName(), opened(root, R.id.vBgPressExper));
        assertEquals(InfoActivity.class.getName(), opened(root, R.id.vBgPressInfo));
        assertEquals(DataActivity.class.getName(), opened(root, R.id.vBgPressData));
        assertEquals(SubjectActivity.class.getName(), opened(root, R.id.vBtnMoreSubject));
        assertEquals(TravelADActivity.class.getName(), opened(root, R.id.ivTravelAd));
        assertEquals(SearchActivity.class.getName(), opened(root, R.id.ivSearch));
    }
}
