/*
 * Walks the app's start-up chain one screen at a time. Each step runs the current screen, reads
 * the intent it started, and builds the next screen from that intent. The first test covers the
 * one-time welcome guide, the login screen staying open without a saved user, and login closing at
 * once when the COMMUNITY preferences hold a pid. The second test follows push extras for a post
 * through Loading, Login, Main and Home until a TextDetailActivity opens for that post. next must
 * follow the launcher's own timer, so it idles the main looper for longer than that delay.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;
import com.rennelor.community.fragment.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** How the app starts in its host: the launcher LoadingActivity and the chain after it. */
public class StartTest extends TestBase {

    /** Runs the screen's own start (LoadingActivity waits 1.5 s) and returns the screen it started. */
    static Intent next(Activity a) {
        // 1600 ms is 100 ms past the launcher's 1.5 s delay, so its posted start has run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * setup drives the activity to resumed. A null intent is passed through for the launcher,
     * which is started with no extras.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void launcherShowsTheGuideOnceThenLoginAndASavedUserGoesOn() {
        Intent i = next(start(LoadingActivity.class, null));
        assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
        WelcomeActivity welcome = start(WelcomeActivity.class, i);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        // Moves to the third guide page. idle lets the pager lay out its children before they are
        // searched.
        pager.setCurrentItem(2);
        idle();
        View go = null;
        // The pager holds more than one page as children, so the start button is taken from
        // whichever child shows it. If none shows it, go stays null and the click below throws,
        // failing the test.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View v = pager.getChildAt(c).findViewById(R.id.tv_welcome_start);
            if (v.getVisibility() == View.VISIBLE) go = v;
        }
        go.performClick();
        i = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, i);
        // With no saved user, the login screen stays open.
        assertFalse(login.isFinishing());

        // a later start skips the guide
        i = next(start(LoadingActivity.class, null));
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());

        // a saved user is signed in at once and goes on to the category choice
        RuntimeEnvironment.getApplication().getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).edit()
                .putString("pid", "p13900000001").putString("nickName", "Ann").commit();
        // Same launcher intent as before, but the pid saved just above makes login finish at once,
        // set Constant's pid and start MainActivity. commit writes the preferences synchronously,
        // so they are in place before this screen reads them.
        login = start(LoginActivity.class, i);
        assertTrue(login.isFinishing());
        assertEquals("p13900000001", Constant.getPid());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedPostOpensAfterSignIn() {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("pid", signIn("13900000002"));
        q.put("cardId", 1);
        q.put("title", "pushed post");
        // insert returns the stored record with its assigned id, which later identifies the post
        // the push should open.
        int id = (Integer) server().store().insert("question", q).get("id");
        // Marking the guide as seen and saving a pid makes the launcher go to login, and login
        // sign in on its own, so the chain runs without user input.
        RuntimeEnvironment.getApplication().getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).edit()
                .putBoolean("first_in", false).putInt("VersionCode", 1).putString("pid", "p13900000002").commit();
        // Clears the cached user so the sign-in comes from the saved preferences, as it would on a
        // fresh start.
        Constant.userinfo = null;
        // The push extras carry the post id as a string. Each screen passes them on to the next.
        Intent i = new Intent().putExtra("type", "帖子").putExtra("id", "" + id).putExtra("categoryId", "3");
        i = next(start(LoadingActivity.class, i));
        i = shadowOf(start(LoginActivity.class, i)).getNextStartedActivity();
        i = shadowOf(start(MainActivity.class, i)).getNextStartedActivity();
        assertEquals(2, Constant.THEME);
        HomeActivity home = start(HomeActivity.class, i);
        i = shadowOf(home).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), i.getComponent().getClassName());
        // At the end of the chain the id arrives as an int "questionId", matching the inserted
        // post.
        assertEquals(id, i.getIntExtra("questionId", -1));
    }
}
