/*
 * Tests the settings screen as opened from the home screen's "mine" tab. Each row must start the
 * right page, the update check must offer the new version's download, a profile edit must flow
 * back to home as a new name, and the quit row must sign out. The settings intent that home
 * started is kept and reused, so results can be returned along the same path home expects.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;
import com.rennelor.community.fragment.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MineSettingActivityTest extends TestBase {

    /**
     * Sums up the started intent as a string: an implicit intent gives "action data", and an
     * explicit one gives "SimpleName url-extra". For example, the about row gives "WebActivity
     * <base>files/seed/about.html", and a screen with no url extra gives "... null". The greedy
     * ".*\\." strips the package.
     */
    static String clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() == null ? i.getAction() + " " + i.getDataString()
                : i.getComponent().getClassName().replaceFirst(".*\\.", "") + " " + i.getStringExtra("url");
    }

    @Test
    public void settingsOpenTheirPagesCheckUpdatesEditTheProfileAndSignOut() {
        String pid = signIn("13900000091");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home_5 switches home to its fifth page, index 4, whose fragment holds the name and the
        // settings button.
        home.findViewById(R.id.home_5).performClick();
        TextView name = (TextView) home.findViewById(R.id.tv_mine_name);
        waitFor(() -> "user0091".contentEquals(name.getText()));
        home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4").getView()
                .findViewById(R.id.view_title_right_01).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        MineSettingActivity a = Robolectric.buildActivity(MineSettingActivity.class, settings).setup().get();
        assertEquals("WebActivity " + server().baseUrl() + "files/seed/mark.html", clicked(a, R.id.layout_line_02));
        assertEquals("WebActivity " + server().baseUrl() + "files/seed/about.html", clicked(a, R.id.layout_line_05));
        assertEquals("WebActivity " + server().baseUrl() + "files/seed/disclaimer.html", clicked(a, R.id.layout_line_06));
        assertEquals("TellFriendActivity null", clicked(a, R.id.layout_line_03));

        a.findViewById(R.id.layout_line_04).performClick();
        // The dialog appears only after the update check's reply, so the test waits for one with
        // the new-version message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本1.1，是否更新"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("community-1.1.apk"));

        a.findViewById(R.id.layout_line_01).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("user0091", edit.getStringExtra("nickName"));
        assertEquals("男", edit.getStringExtra("sex"));
        // Renaming in the store before the result arrives lets the reload on home show the new
        // name.
        server().store().user(pid).put("nickName", "Renamed");
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Settings finishes with RESULT_OK, and passing that on to home triggers home's reload of
        // the profile.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        waitFor(() -> "Renamed".contentEquals(name.getText()));

        a = Robolectric.buildActivity(MineSettingActivity.class, settings).setup().get();
        assertEquals("LoginActivity null", clicked(a, R.id.layout_line_quit));
        // The "x" default proves pid was overwritten with an empty string, not removed.
        assertEquals("", a.getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).getString("pid", "x"));
        assertTrue(!Constant.isLogin());
    }
}
