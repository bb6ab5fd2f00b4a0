/*
 * Exercises EyesCheckAddActivity end to end. The helpers open it for a type and eye side, set the
 * test date through its wheel popup, hand images back through the picker's result intent, and read
 * the saved doctortesting rows from the server. Saving needs a date and at least one image, and
 * the images are uploaded before any record is written; the record's result field holds their
 * served URLs joined by commas. assertServes downloads each URL and compares it byte for byte with
 * the local file, which proves both the upload and its order.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.view.widget.WheelView;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class EyesCheckAddActivityTest extends TestBase {

    /**
     * Passes typeId and location as extras, the two fields the saved record must echo.
     */
    static EyesCheckAddActivity open(int typeId, String location) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EyesCheckAddActivity.class)
                .putExtra("typeId", typeId).putExtra("location", location);
        return Robolectric.buildActivity(EyesCheckAddActivity.class, in).setup().get();
    }

    /** Picks the given images through the picker stand-in's result, as the host hands it back. */
    static ArrayList<String> pickImages(EyesCheckAddActivity a, String... names) throws Exception {
        GridView gv = a.findViewById(R.id.gv_eyes_check_imgs);
        // The last grid cell is the add tile: after two picks the grid holds three cells.
        gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (String n : names) paths.add(png(a, n));
        // Delivers the paths under select_result as an OK result for the pending picker request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return paths;
    }

    static String png(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name + ".png");
        // A 40x30 image with one pixel taken from the name's hash, so files for different names
        // usually differ in their bytes.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, name.hashCode());
        // Writing the same name again recreates the file at the same path, which the retry test
        // relies on.
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /**
     * Wheel indices are offsets: 2015-3-5 selects year item 65, month item 2 and day item 4, and
     * set then shows the unpadded 2015-3-5.
     */
    static void pickDate(EyesCheckAddActivity a, int year, int month, int day) {
        a.findViewById(R.id.layout_test_time).performClick();
        // menuWindow exists only after the click above has opened the date popup.
        View pick = a.menuWindow.getContentView();
        ((WheelView) pick.findViewById(R.id.year)).setCurrentItem(year - 1950);
        ((WheelView) pick.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) pick.findViewById(R.id.day)).setCurrentItem(day - 1);
        pick.findViewById(R.id.set).performClick();
    }

    static void assertServes(String url, String path) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Byte equality shows the served file is exactly the one that was picked.
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    static List<Map<String, Object>> records(String pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Iterates over a copy, so the loop walks a fixed snapshot of the server's table.
        for (Map<String, Object> r : new ArrayList<>(server().store().table("doctortesting"))) {
            if (pid.equals(r.get("pid"))) out.add(r);
        }
        return out;
    }

    @Test
    public void savesRecordWithPickedDateAndBothUploadedImages() throws Exception {
        String pid = signIn("13900000401");
        EyesCheckAddActivity a = open(3, "left");
        View done = a.findViewById(R.id.view_title_right_text);

        done.performClick();
        // The date is checked first and synchronously; the toast is there without idling.
        assertEquals("请选择测试时间", latestToast());

        pickDate(a, 2015, 3, 5);
        assertEquals("2015-3-5", ((TextView) a.findViewById(R.id.tv_test_time)).getText().toString());

        done.performClick();
        assertEquals("请至少选择一张图片上传", latestToast());
        // Runs queued main-thread work, so a save that had started anyway would show up before the
        // empty check.
        idle();
        assertTrue(records(pid).isEmpty());

        ArrayList<String> paths = pickImages(a, "eyeA", "eyeB");
        assertEquals(3, ((GridView) a.findViewById(R.id.gv_eyes_check_imgs)).getAdapter().getCount());
        done.performClick();
        // The activity finishes only once the save is done, so the record can be read right after.
        waitFor(a::isFinishing);

        assertEquals("已发送", latestToast());
        Map<String, Object> row = records(pid).get(0);
        assertEquals(3, row.get("typeId"));
        assertEquals("left", row.get("location"));
        assertEquals("2015-3-5", row.get("testDate"));
        String[] urls = ((String) row.get("result")).split(",");
        assertEquals(2, urls.length);
        // URLs come back in picked order: url 0 serves eyeA and url 1 serves eyeB.
        for (int i = 0; i < 2; i++) assertServes(urls[i], paths.get(i));
    }

    @Test
    public void refusedUploadStopsAndRetrySendsEachImageOnce() throws Exception {
        String pid = signIn("13900000405");
        EyesCheckAddActivity a = open(2, "right");
        pickDate(a, 2016, 2, 9);
        ArrayList<String> paths = pickImages(a, "retryA", "retryB");
        // Deleting the second picked file makes its upload be refused while the first file is
        // still readable.
        new File(paths.get(1)).delete();
        a.findViewById(R.id.view_title_right_text).performClick();
        waitFor(() -> "没有文件".equals(latestToast()));
        // A refused upload stops the save, so no record is written.
        assertTrue(records(pid).isEmpty());

        // Recreates the missing file at the same path so the retry can send it.
        png(a, "retryB");
        a.findViewById(R.id.view_title_right_text).performClick();
        waitFor(a::isFinishing);
        String[] urls = ((String) records(pid).get(0).get("result")).split(",");
        // Still exactly two URLs: after the retry each image appears once in the record.
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) assertServes(urls[i], paths.get(i));
    }
}
