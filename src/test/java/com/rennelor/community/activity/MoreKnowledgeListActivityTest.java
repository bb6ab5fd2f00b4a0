/*
 * Seeds eleven "patient" banner records on the test server and opens the knowledge list. It checks
 * that the first page shows at most ten rows with the seeded record on top, and that tapping a row
 * opens WebActivity with that record's url, bannerId and liveUrl. It then makes one refresh fail
 * and checks that a pull-up still brings in every remaining patient row. The row reading and the
 * pull gestures are borrowed from LectureListActivityTest.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureListActivityTest.pullDown;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** Job 5: the eye knowledge pages. */
public class MoreKnowledgeListActivityTest extends TestBase {

    @Test
    public void listsTheKnowledgePagesAndOpensOneInTheWebScreen() throws Exception {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", 9601);
        b.put("typeName", "patient");
        b.put("name", "护眼小知识");
        b.put("img", server().baseUrl() + "files/seed/k9601.png");
        b.put("linkType", 10);
        b.put("url", server().baseUrl() + "files/seed/k9601page.png");
        b.put("liveUrl", server().baseUrl() + "files/seed/k9601live.png");
        // Inserted at index 0 so it comes first in the stored list; the row-0 name check and the
        // click on the first data row both expect this record.
        server().store().seedList("banner").add(0, b);
        for (int i = 1; i <= 10; i++) {
            Map<String, Object> more = new LinkedHashMap<>(b);
            more.put("id", 9610 + i);
            more.put("name", "护眼知识" + i);
            server().store().seedList("banner").add(more);
        }
        // Counts every patient banner, including any the seed list already held, so the expected
        // totals do not assume the list started empty. With no earlier patient rows this gives 11:
        // ten on the first page and one more after the pull-up.
        long patient = server().store().seedList("banner").stream().filter(r -> "patient".equals(r.get("typeName"))).count();

        MoreKnowledgeListActivity a = Robolectric.buildActivity(MoreKnowledgeListActivity.class).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_doing);
        // Math.min covers a seed small enough to fit on one page.
        waitFor(() -> rows(lv).getCount() == Math.min(10, patient));
        TextView name = rows(lv).getView(0, null, lv.getRefreshableView()).findViewById(R.id.tv_item_doing);
        assertEquals("护眼小知识", name.getText().toString());

        // List position 1, not 0, reaches the record b, as the bannerId check below requires.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(b.get("url"), web.getStringExtra("url"));
        assertEquals(9601, web.getIntExtra("bannerId", -1));
        assertEquals(b.get("liveUrl"), web.getStringExtra("liveUrl"));

        // Registering the endpoint in failNext makes its next call fail. Waiting until the entry
        // is gone shows that the failing request has run before the pull-up starts.
        server().failNext.add("banner/queryBannerList"); // a failed pull-down, then the next page
        pullDown(lv);
        waitFor(() -> !server().failNext.contains("banner/queryBannerList"));
        pullUp(lv);
        // The wait only proves the second page arrived. The next check shows that the failed
        // refresh did not stop paging, since every patient row is now listed.
        waitFor(() -> rows(lv).getCount() > 10);
        assertEquals(patient, rows(lv).getCount());
    }
}
