/*
 * Seeds an extra action banner at the head of the server's banner list. Then checks that
 * DoingListActivity shows the first page of action banners with the seeded one on top, and that
 * tapping it opens WebActivity with that banner's url and id.
 */
package com.rennelor.community.activity;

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

/** Job 7: the activities list. */
public class DoingListActivityTest extends TestBase {

    @Test
    public void listsTheActivityBannersAndOpensOneInTheWebScreen() {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", 9531);
        b.put("typeName", "action");
        b.put("name", "爱眼日义诊");
        b.put("img", server().baseUrl() + "files/seed/b9531.png");
        b.put("linkType", 1);
        b.put("url", server().baseUrl() + "files/seed/b9531page.png");
        // Inserting at index 0 puts it first in the seed list, so it is expected at row 0.
        server().store().seedList("banner").add(0, b);
        // Only action banners belong in this list; their count sets the expected size of the first
        // page.
        long actions = server().store().seedList("banner").stream().filter(r -> "action".equals(r.get("typeName"))).count();

        DoingListActivity a = Robolectric.buildActivity(DoingListActivity.class).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_doing);
        // A page holds at most 10 rows: 14 action banners would show 10, while 6 would show all 6.
        waitFor(() -> rows(lv).getCount() == Math.min(10, actions));
        TextView name = rows(lv).getView(0, null, lv.getRefreshableView()).findViewById(R.id.tv_item_doing);
        assertEquals("爱眼日义诊", name.getText().toString());

        // Position 0 of the refreshable view is not a data row, so position 1 is row 0, the seeded
        // banner.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(b.get("url"), web.getStringExtra("url"));
        // The default of -1 makes a missing extra fail rather than match.
        assertEquals(9531, web.getIntExtra("bannerId", -1));
    }
}
