/*
 * Shares one CommunityServer among all tests in the JVM. server() starts it on first use and
 * publishes its base URL as the community.server system property, and every test's setUp calls it
 * before anything else. setUp also initialises the image loader once and resets the Constant
 * globals for signed-in user, theme and category, so one test's state does not carry into the
 * next. Tests then drive the app through waitFor and idle, which run the Robolectric main looper,
 * and through signIn, which seeds a user row on the server and sets Constant.userinfo to match.
 */
package com.rennelor.community;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;

import communityserver.CommunityServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The server stand-in in-process, pointed at by community.server before ConfigUrl loads, and small waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    /**
     * Static, so the server outlives each test instance; reads and the first start go through the
     * synchronized accessor below.
     */
    private static CommunityServer server;

    public static synchronized CommunityServer server() {
        if (server == null) {
            try {
                server = CommunityServer.start(0);
            } catch (Exception e) {
                // Wraps the checked failure so the accessor needs no throws clause; setup then
                // fails for the test.
                throw new IllegalStateException(e);
            }
            // Set only on first start, so the property always names the one live server.
            System.setProperty("community.server", server.baseUrl());
        }
        return server;
    }

    @Before
    public void setUpApp() {
        server();
        // The ImageLoader singleton is shared across tests, so init runs only when it is not
        // already initialised.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // Clears globals that earlier tests or signIn changed; a test that needs a user calls
        // signIn after this.
        Constant.userinfo = null;
        Constant.THEME = 0;
        Constant.CATEGORYID = 1;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles the looper before each check, so work posted to the main thread has run before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is tested only after a failed check, so a condition met at the last
            // moment still passes.
            if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
            try {
                // The short sleep lets the server and background threads make progress between
                // looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates a user on the server with that mobile and signs the app in as it (Constant.userinfo); returns the pid. */
    public static String signIn(String mobile) {
        Map<String, Object> row = new LinkedHashMap<>();
        String pid = "p" + mobile;
        row.put("pid", pid);
        row.put("mobile", mobile);
        // The nickname uses the mobile's last four digits: 13700000721 gives user0721.
        row.put("nickName", "user" + mobile.substring(mobile.length() - 4));
        row.put("photo", "");
        row.put("sex", "1");
        row.put("birthday", "1990-1-1");
        // The row goes straight into the server's store, without the app's sign-up screens.
        server().store().insert("user", row);
        User user = new User();
        user.setUser(pid);
        user.setNickName((String) row.get("nickName"));
        user.setPhoto("");
        // The app reads the signed-in user from this static field, with the pid set through
        // setUser.
        Constant.userinfo = user;
        return pid;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
