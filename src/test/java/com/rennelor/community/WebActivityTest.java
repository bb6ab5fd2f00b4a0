/*
 * Checks that WebActivity loads the URL it is given and that the title's right-hand text collects
 * the banner named by bannerId, recording a bannerCollect row for the signed-in user; without a
 * bannerId that text is hidden and liveUrl is what ends up loaded.
 */
package com.rennelor.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class WebActivityTest extends TestBase {

    /**
     * setup() creates, starts and resumes the activity with the given intent.
     */
    private WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlAndCollectsTheBanner() {
        String pid = signIn("13900000201");
        WebActivity web = open(new Intent().putExtra("url", server().baseUrl() + "files/seed/page.png").putExtra("bannerId", 7));
        assertEquals(server().baseUrl() + "files/seed/page.png",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        web.findViewById(R.id.view_title_right_text).performClick();
        // The toast comes only after the server answers, hence the wait rather than an immediate
        // check.
        waitFor(() -> "收藏成功".equals(latestToast()));
        Map<String, Object> row = server().store().table("bannerCollect").stream()
                .filter(r -> pid.equals(r.get("pid"))).findFirst().get();
        // The literal 7 is boxed to Integer, so this passes only if the store keeps bannerId as an
        // Integer.
        assertEquals(7, row.get("bannerId"));
    }

    @Test
    public void offersNoCollectWithoutABanner() {
        WebActivity web = open(new Intent().putExtra("url", "about:blank").putExtra("liveUrl", "about:live"));
        assertEquals(View.GONE, web.findViewById(R.id.view_title_right_text).getVisibility());
        // With liveUrl present, the webview's last loaded URL is liveUrl, not url.
        assertEquals("about:live", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
