/*
 * Drives each self-test game screen through Robolectric with the intents its tiles pass, then
 * checks what the screen shows and the rows the server store keeps for the user. Each test signs
 * in to get a pid and opens screens through start, which lets one frame pass after setup. It acts
 * through clicks, touches and item clicks, and advances the main looper or polls with waitFor
 * until a dialog, toast or stored row appears. Stored rows are read back through rows, which
 * filters a table by pid and one column, and fields reduces a row to name, result and location.
 * Replies asked for through the app's NetUtil land in the shared static reply field, so query
 * serves one request at a time.
 */
package com.rennelor.community.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The self-test games (activity/game/*) against the server stand-in, launched with the extras their tiles pass. */
public class SelfTestGamesTest extends TestBase {

    /**
     * One stroke on the right eye's 变形 pattern is scored as the share of painted pixels, rounded
     * up. Both eyes then save 变暗 with nothing drawn, and the first day of the query reply holds bx
     * for the right eye and ba for the left.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void amslerSavesEachPatternAndWalksRightThenLeftEye() throws Exception {
        String pid = signIn("13900000301");
        Constant.Window_Width = 300;
        SelectLorRActivity select = start(SelectLorRActivity.class, new Intent().putExtra("gameType", "ams"));
        // The first next click starts the Amsler screen for the right eye.
        Intent right = next(select);
        assertEquals("right", right.getStringExtra("location"));

        AmslerTextActivity ams = start(AmslerTextActivity.class, right);
        // Type 1 is the pattern the 变形 dialog and the saved name bx go with.
        ams.findViewById(R.id.layout_select_type_1).performClick();
        ImageView pad = ams.findViewById(R.id.iv_games_two_bg);
        // A down and a move along y = 60 from x = 20 to x = 200 draw one stroke on the pad's
        // bitmap.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 60);
        touch(pad, MotionEvent.ACTION_MOVE, 200, 60);
        Bitmap drawn = ((BitmapDrawable) pad.getDrawable()).getBitmap();
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        int painted = 0;
        // Any pixel with nonzero alpha counts as painted, which recounts what the screen should
        // report.
        for (int p : px) if (Color.alpha(p) != 0) painted++;
        assertTrue(painted > 0);
        // Float division comes before ceil: 450 painted out of 90,000 is 0.5 percent, which gives
        // 1 here, while integer division would give 0.
        String percent = String.valueOf((int) Math.ceil((float) painted / px.length * 100));
        ams.findViewById(R.id.tv_games_two_ok).performClick();
        AlertDialog bx = dialogSaying("您这次右眼Amsler表自测变形指数为");
        // This row is index 0 because it is this pid's first ams row, and it is already stored
        // while the dialog shows.
        assertEquals(List.of("bx", percent, "right"), fields(saved(pid, "ams").get(0)));
        bx.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the 变形 dialog leaves the screen open, unlike the 变暗 dialog in darkPattern,
        // which finishes it.
        assertFalse(ams.isFinishing());

        Intent back = darkPattern(ams, "右眼");
        // Robolectric hands the finished screen's result to SelectLorR as the reply to the
        // right-eye launch, and SelectLorR then changes its prompt for the next step.
        shadowOf(select).receiveResult(right, Activity.RESULT_OK, back);
        assertEquals("请捂住右眼，然后点击下一步", text(select, R.id.tv_games_ams_next));
        Intent left = next(select);
        assertEquals("left", left.getStringExtra("location"));
        // The left eye's result finishes SelectLorR. The rows are now bx right at index 0, ba
        // right at 1 and ba left at 2.
        shadowOf(select).receiveResult(left, Activity.RESULT_OK, darkPattern(start(AmslerTextActivity.class, left), "左眼"));
        assertTrue(select.isFinishing());
        assertEquals(List.of("ba", "0", "left"), fields(saved(pid, "ams").get(2)));

        // The query reply groups results by day under selfList, then by pattern name and then by
        // eye.
        JSONObject day = query(() -> NetUtil.get_PATIENT_QUERY("ams", handler())).getJSONObject("data")
                .getJSONArray("selfList").getJSONObject(0);
        assertEquals(percent, day.getJSONObject("bx").getJSONObject("right").getString("result"));
        assertEquals("0", day.getJSONObject("ba").getJSONObject("left").getString("result"));
    }

    /** 变暗 with nothing drawn: saves 0, and the dialog's OK returns the eye to SelectLorR. */
    private Intent darkPattern(AmslerTextActivity ams, String eye) {
        // Type 3 is the 变暗 pattern. Since no stroke is drawn, the dialog must read 0%.
        ams.findViewById(R.id.layout_select_type_3).performClick();
        ams.findViewById(R.id.tv_games_two_ok).performClick();
        dialogSaying("您这次" + eye + "Amsler表自测变暗指数为0%").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ams.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ams).getResultCode());
        // The caller passes this intent back to SelectLorR through receiveResult.
        return shadowOf(ams).getResultIntent();
    }

    /**
     * The odd cell moves the game to level 2, and the countdown pace must not change with the
     * level. One wrong pick then ends the test at 2 points, which is one right pick times two.
     * Later picks neither advance the level nor save a second row.
     */
    @Test
    public void contrastOddCellAdvancesAndWrongCellSavesTwoPointsPerPick() throws Exception {
        String pid = signIn("13900000302");
        ColorsSelectActivity game = start(ColorsSelectActivity.class, new Intent());
        GridView grid = game.findViewById(R.id.gv_game_one);
        // Measured on level 1 so it can be compared after the level changes.
        int pace = hundredthsOverTwoFrames(game);
        cell(grid, true).performClick();
        // One frame lets the grid bind its cells for level 2 before the label is read.
        frame();
        assertEquals("当前是第2关!", text(game, R.id.tv_game_one_text_01));
        assertEquals(pace, hundredthsOverTwoFrames(game)); // one hundredths loop, not one more per level
        cell(grid, false).performClick();
        dialogSaying("您这次对比敏感度自测结果是2分");
        cell(grid, false).performClick(); // the test is over: later picks count for nothing
        cell(grid, true).performClick();
        // A real sleep and then idling give any late save or callback time to land before the
        // counts are checked.
        Thread.sleep(300);
        idle();
        assertEquals("当前是第2关!", text(game, R.id.tv_game_one_text_01));
        // Exactly one db row shows that the picks made after the end saved nothing.
        assertEquals(1, saved(pid, "db").size());
        assertEquals(List.of("db", "2", ""), fields(saved(pid, "db").get(0)));
    }

    @Test
    public void contrastEndsOnceAfterFiftyPicks() throws Exception {
        String pid = signIn("13900000307");
        ColorsSelectActivity game = start(ColorsSelectActivity.class, new Intent());
        GridView grid = game.findViewById(R.id.gv_game_one);
        for (int i = 0; i < 50; i++) cell(grid, true).performClick();
        dialogSaying("您这次对比敏感度自测结果是100分");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // no timer runs on to a second score
        Thread.sleep(300);
        idle();
        assertEquals(1, saved(pid, "db").size());
    }

    @Test
    public void nearVisionSavesEightMinusLevelsPassedAfterTwoMisses() throws Exception {
        String pid = signIn("13900000303");
        SelectLorRActivity select = start(SelectLorRActivity.class, new Intent().putExtra("gameType", "jr"));
        Intent right = next(select);
        assertEquals(E_PathActivity.class.getName(), right.getComponent().getClassName());
        E_PathActivity e = start(E_PathActivity.class, right);
        ImageView shown = e.findViewById(R.id.iv_e_bg);
        int[] arrows = {R.id.iv_e_path_right, R.id.iv_e_path_bottom, R.id.iv_e_path_left, R.id.iv_e_path_top};
        // The E's rotation in quarter turns indexes the arrows array: 0° is right, 90° bottom,
        // 180° left and 270° top. The rotation must be a multiple of 90.
        for (int i = 0; i < 6; i++) e.findViewById(arrows[(int) shown.getRotation() / 90]).performClick();
        // The next arrow in the array points a quarter turn away from the shown one, so it is
        // always wrong.
        int wrong = arrows[((int) shown.getRotation() / 90 + 1) % 4];
        e.findViewById(wrong).performClick();
        e.findViewById(wrong).performClick();
        dialogSaying("您这次右眼近视力自测结果是Jr5").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("jr", "5", "right"), fields(saved(pid, "jr").get(0)));
        // The result intent carries the eye back so SelectLorR can move on.
        assertEquals("right", shadowOf(e).getResultIntent().getStringExtra("location"));

        Constant.userinfo = null; // signed out: the server keeps no record
        E_PathActivity all = start(E_PathActivity.class, right);
        ImageView allShown = all.findViewById(R.id.iv_e_bg);
        for (int i = 0; i < 14; i++) all.findViewById(arrows[(int) allShown.getRotation() / 90]).performClick();
        // After the seventh level the save needs a user, so the toast asks to sign in.
        waitFor(() -> "请先登录".equals(latestToast()));
        for (int arrow : arrows) all.findViewById(arrow).performClick(); // all seven levels passed: no arrow counts
        assertFalse(all.isFinishing());
    }

    @Test
    public void fatigueTotalStaysExactAfterGoingBackAndFollowsTheAgeCutOff() throws Exception {
        String pid = signIn("13900000304");
        EyeFatigueTextActivity q = start(EyeFatigueTextActivity.class, new Intent());
        View button = q.findViewById(R.id.tv_fatigue_botton);
        button.performClick();
        // Answer n appears to be worth n − 1 points, going by the points for questions 1 and 2.
        q.findViewById(R.id.tv_answer_5).performClick(); // question 1: 4 points
        q.findViewById(R.id.tv_answer_1).performClick(); // question 2: 0 points
        button.performClick();
        button.performClick(); // back on question 1: both answers undone
        assertEquals(q.getString(R.string.fatigue_q_01), text(q, R.id.tv_fatigue_question));
        // Nine answers of 2 points and six of 0 give 9 × 2 = 18. Any total other than 18 would
        // mean the undone answers were kept.
        for (int i = 0; i < 15; i++) q.findViewById(i < 9 ? R.id.tv_answer_3 : R.id.tv_answer_1).performClick();
        AlertDialog age = dialogSaying("您是否满21岁了？");
        age.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 是: red from 21 on
        assertEquals("18", text(q, R.id.tv_fatigue_green));
        assertEquals("", text(q, R.id.tv_fatigue_red));
        button.performClick();
        // This press uploads the score. The test waits for the screen to finish before checking
        // the toast and the stored row.
        waitFor(q::isFinishing);
        assertEquals("已上传自测记录", latestToast());
        assertEquals(List.of("pl", "18", ""), fields(saved(pid, "pl").get(0)));
    }

    @Test
    public void quizVerdictsFollowTheAnswersAndAreStoredForTheUser() throws Exception {
        String pid = signIn("13900000305");
        XerTextActivity plates = quiz("2", 0, 0, 2); // 12 right, 3 wrong, 29 right
        assertEquals("您可能色觉有一定的问题，因为您答错了一个。建议尽早眼科就诊明确诊断。", text(plates, R.id.tv_xr_center));
        // The result is saved in the background, so the test polls the table until a row appears.
        waitFor(() -> !server().store().table("selfTestResult").isEmpty());
        JSONObject row = query(() -> NetUtil.get_SELF_TESTING_RESULT_LIST("2", 0, 10, handler()))
                .getJSONObject("data").getJSONArray("userTestResults").getJSONObject(0);
        assertEquals(pid, row.getString("user"));
        assertEquals("色盲测试", row.getString("typeName"));
        assertEquals(text(plates, R.id.tv_xr_center), row.getString("result"));
        // The stored url is the first plate's image.
        assertTrue(row.getString("url").endsWith("files/seed/xr_plate_1.png"));
        ListView answers = plates.findViewById(R.id.lv_xr_answers);
        // The test edits this seed list in place and restores every row in finally, so later
        // requests and tests see the full set again.
        List<Map<String, Object>> seed = server().store().seedList("selfTestQuestions");
        List<Map<String, Object>> all = new ArrayList<>(seed);
        seed.removeIf(q -> "2".equals(q.get("type")));
        try {
            click(answers, 0); // 再测一次, but no plates come
            waitFor(() -> answers.getCount() == 3); // the restart row is back
        } finally {
            seed.clear();
            seed.addAll(all);
        }
        click(answers, 0); // 重新测试
        assertEquals(2, answers.getCount()); // the list draws only the header and footer until the questions come again
        waitFor(() -> text(plates, R.id.tv_xr_center).startsWith("第1张色盲图"));

        // Type 1 takes one answer and type 3 takes five before its verdict shows.
        assertTrue(text(quiz("1", 1), R.id.tv_xr_center).startsWith("孩子看红色背景上的E更清楚"));
        assertTrue(text(quiz("3", 0, 0, 0, 0, 2), R.id.tv_xr_center).startsWith("孩子的视力一般般"));
    }

    /** Starts XerText of that type, waits for its questions and answers them with these rows. */
    private XerTextActivity quiz(String type, int... rows) {
        XerTextActivity a = start(XerTextActivity.class, new Intent().putExtra("type", type));
        ListView list = a.findViewById(R.id.lv_xr_answers);
        // Header and footer make two rows, so more than two means the questions have arrived.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Row 0 is the first answer, because click skips the header.
        for (int row : rows) click(list, row);
        return a;
    }

    @Test
    public void spotTheDifferenceMarksAnswersAndStoresTheCount() throws Exception {
        String pid = signIn("13900000306");
        XerZhaochaActivity z = start(XerZhaochaActivity.class, new Intent());
        waitFor(() -> text(z, R.id.tv_xr_center).startsWith("第1题"));
        // Resets Utils.lastClickTime to 0 so that the first answer click registers.
        noRecentClick();
        z.findViewById(R.id.tv_games_xr_03).performClick(); // right
        // A full second of looper time moves past the shown answer to the next question. At 600 ms
        // below, the answer is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        z.findViewById(R.id.tv_games_xr_01).performClick(); // wrong: 2处 is right
        assertEquals(R.drawable.my_shape_yuanjiao_xr_games_error, bg(z, R.id.tv_games_xr_01));
        assertEquals(R.drawable.my_shape_yuanjiao_xr_games_correct, bg(z, R.id.tv_games_xr_02));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        z.findViewById(R.id.tv_games_xr_04).performClick(); // right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        z.findViewById(R.id.tv_games_xr_05).performClick(); // while the answer shows: not counted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("您回答正确的题目数：2", text(z, R.id.tv_xr_center));
        assertEquals(View.VISIBLE, z.findViewById(R.id.button_reset).getVisibility());
        waitFor(() -> !results(pid, "4").isEmpty());
        assertEquals("2", results(pid, "4").get(0).get("result"));
        z.findViewById(R.id.button_reset).performClick();
        assertEquals(View.GONE, z.findViewById(R.id.tv_games_xr_01).getVisibility()); // no old answers while it reloads
        waitFor(() -> text(z, R.id.tv_xr_center).startsWith("第1题"));
        assertEquals(View.VISIBLE, z.findViewById(R.id.tv_games_xr_01).getVisibility());
    }

    @Test
    public void resultReopenedFromTheRecordsIsShownWithoutLoading() throws Exception {
        XerTextActivity text = start(XerTextActivity.class, new Intent().putExtra("type", "2")
                .putExtra("fromThree", true).putExtra("result", "旧结果").putExtra("url", "u"));
        ListView list = text.findViewById(R.id.lv_xr_answers);
        XerZhaochaActivity z = start(XerZhaochaActivity.class, new Intent()
                .putExtra("fromThree", true).putExtra("result", "3").putExtra("url", "u"));
        // Sleeping and then idling give any load time to run, so the checks show nothing replaced
        // the passed results.
        Thread.sleep(300);
        idle();
        assertEquals("旧结果", text(text, R.id.tv_xr_center));
        // Position 1 is the first row after the header, and it must offer a restart.
        assertEquals("重新测试", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_games_xr)).getText());
        assertEquals("您回答正确的题目数：3", text(z, R.id.tv_xr_center));
        assertEquals(View.GONE, z.findViewById(R.id.iv_zhaocha_2).getVisibility());
        assertEquals(View.GONE, z.findViewById(R.id.tv_games_xr_01).getVisibility());
        assertEquals(View.VISIBLE, z.findViewById(R.id.button_reset).getVisibility());
        noRecentClick();
        z.findViewById(R.id.button_reset).performClick();
        z.findViewById(R.id.tv_games_xr_01).performClick(); // before the questions come: changes nothing
        waitFor(() -> text(z, R.id.tv_xr_center).startsWith("第1题"));
    }

    // --- helpers

    private static void noRecentClick() throws Exception {
        // The field is private and static, so reflection opens it and sets it on a null target.
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // Builds the activity and runs it through create, start and resume before the frame below.
        T a = Robolectric.buildActivity(c, i).setup().get();
        frame();
        return a;
    }

    /** Lets a frame pass so views laid out again (list and grid rows) are bound. */
    private static void frame() {
        // 20 ms of main looper time counts as one frame for these screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** How far the contrast test's hundredths display counts down over two frames. */
    private static int hundredthsOverTwoFrames(Activity a) {
        // The number shown is read before and after two frames. If a level change had added a
        // second timer, the drop would be larger.
        int from = Integer.parseInt(text(a, R.id.tv_countdown_ms));
        frame();
        frame();
        return from - Integer.parseInt(text(a, R.id.tv_countdown_ms));
    }

    private static Intent next(SelectLorRActivity select) {
        // Returns the intent SelectLorR started on the click, or null if it started none.
        select.findViewById(R.id.tv_games_ams_next).performClick();
        return shadowOf(select).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bg(Activity a, int id) {
        // Gives the drawable resource the background came from, so tests compare resource ids
        // instead of drawables.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void click(ListView list, int row) {
        list.performItemClick(null, row + 1, row + 1); // the header is position 0
    }

    /** The cell of the colour that appears once (odd) or of another one. */
    private static View cell(GridView grid, boolean odd) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter, so its colour reflects the current
            // level's data.
            cells.add(grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_game_one_bg));
        }
        for (View c : cells) {
            int n = 0;
            for (View o : cells) if (color(o) == color(c)) n++;
            // A colour that occurs once marks the odd cell. With odd false, the first cell whose
            // colour repeats is returned.
            if ((n == 1) == odd) return c;
        }
        throw new AssertionError("no such cell");
    }

    private static int color(View v) {
        // Cells must have a ColorDrawable background, or the cast throws.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static AlertDialog dialogSaying(String start) {
        // The newest dialog must be showing and its message must start with the text, so an older
        // dialog on record does not match.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(start));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<Map<String, Object>> rows(String table, String pid, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Scans while holding the table list's lock, so inserts that lock the same list cannot
        // change it in the middle of the loop.
        synchronized (server().store().table(table)) {
            for (Map<String, Object> r : server().store().table(table)) {
                // equals is called on pid and value, so a row missing the column simply does not
                // match.
                if (pid.equals(r.get("pid")) && value.equals(r.get(key))) out.add(r);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> saved(String pid, String typeName) {
        // selfTest rows carry the game code in typeName, such as ams, db, jr or pl.
        return rows("selfTest", pid, "typeName", typeName);
    }

    private static List<Map<String, Object>> results(String pid, String type) {
        // selfTestResult rows carry a type, such as 2 for plates and 4 for spot the difference.
        return rows("selfTestResult", pid, "type", type);
    }

    private static List<Object> fields(Map<String, Object> row) {
        // List.of rejects null, so a row lacking any of the three fails here. Games without an eye
        // store an empty location, as the db and pl rows show.
        return List.of(row.get("name"), row.get("result"), row.get("location"));
    }

    /**
     * Shared by handler and query, where null means no reply yet.
     */
    private static String reply;

    private static AsyncHttpResponseHandler handler() {
        // Cleared when each handler is made, so query waits for this request's reply and not the
        // previous one.
        reply = null;
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int s, Header[] h, byte[] body) {
                reply = new String(body, java.nio.charset.StandardCharsets.UTF_8);
            }

            @Override
            public void onFailure(int s, Header[] h, byte[] body, Throwable e) {
                // A failed request yields an empty object, so query stops waiting. The caller's
                // getJSONObject then throws.
                reply = "{}";
            }
        };
    }

    /** Sends a request through the app's NetUtil and returns the parsed reply. */
    private static JSONObject query(Runnable send) throws Exception {
        // send must make its handler through handler(), so reply is cleared before the request
        // goes out.
        send.run();
        waitFor(() -> reply != null);
        return new JSONObject(reply);
    }
}
