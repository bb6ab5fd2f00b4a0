/*
 * Covers the two ways the full-screen image viewer is opened. Opened with an "imaUrl" extra, it
 * loads the image from the server and hides its delete action. Opened from a tile in the eye-check
 * add screen's grid, it gets an "id" and a "bitmap". Its delete action then returns RESULT_OK, and
 * once that result is handed back the add screen drops that image and keeps the other.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

public class ShowImageActivityTest extends TestBase {

    @Test
    public void showsImageOfUrlWithoutDelete() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("imaUrl", server().baseUrl() + "files/seed/show_image.png");
        ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class, in).setup().get();
        // The title's right-hand action, the delete, stays hidden when the viewer is opened by
        // URL.
        assertEquals(View.GONE, a.findViewById(R.id.view_title_right_text).getVisibility());
        // The image is fetched over the network, so the test polls until a drawable is set instead
        // of checking at once.
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_show)).getDrawable() != null);
    }

    @Test
    public void deleteFromAddScreenDropsThatImage() throws Exception {
        signIn("13900000402");
        EyesCheckAddActivity add = EyesCheckAddActivityTest.open(1, "right");
        // pickImages returns the chosen paths. The second one is kept so the test can later show
        // it is the only image left.
        String second = EyesCheckAddActivityTest.pickImages(add, "delA", "delB").get(1);
        GridView gv = add.findViewById(R.id.gv_eyes_check_imgs);

        // Tapping tile 0 opens the viewer for the first image, passing its index as "id" and the
        // picture as a parcelable "bitmap".
        gv.performItemClick(null, 0, 0);
        Intent show = shadowOf(add).getNextStartedActivity();
        assertEquals(0, show.getIntExtra("id", -1));
        assertNotNull(show.getParcelableExtra("bitmap"));
        ShowImageActivity s = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        assertNotNull(((ImageView) s.findViewById(R.id.iv_show)).getDrawable());
        s.findViewById(R.id.view_title_right_text).performClick();
        ShadowActivity ss = shadowOf(s);
        assertEquals(Activity.RESULT_OK, ss.getResultCode());
        // Robolectric does not deliver activity results by itself, so the viewer's code and intent
        // are handed back to the add screen here.
        shadowOf(add).receiveResult(show, ss.getResultCode(), ss.getResultIntent());

        // Two grid cells remain after one of the two images is removed.
        assertEquals(2, gv.getAdapter().getCount());
        // Cell 1 now starts the image picker. Its default_list holds only the second path, which
        // shows that the first image was dropped.
        gv.performItemClick(null, 1, 0);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Collections.singletonList(second), pick.getStringArrayListExtra("default_list"));
    }
}
