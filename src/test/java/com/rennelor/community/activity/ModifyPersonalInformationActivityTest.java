/*
 * Tests the profile editor, which is started with the current profile in its extras. An empty
 * nickname must be rejected. Sex and birthday are chosen in popups. The photo goes through the
 * camera intent, the crop intent and an upload before 修改 saves everything and finishes with
 * RESULT_OK. The camera and crop screens are never run: the test returns their results through the
 * activity's shadow in the order the editor asks for them.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.view.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/** Job 2: editing the profile: nickname, sex popup, birthday wheels, a new photo, then 修改. */
public class ModifyPersonalInformationActivityTest extends TestBase {

    private static View popup() {
        // Each popup is read from the application shadow's latest popup window, so it has to be
        // fetched right after the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void editsAndSavesTheProfile() {
        String pid = signIn("13700000731");
        // The extras fill the form, and photo is empty, so a photo exists only if one is uploaded
        // later.
        Intent in = new Intent().putExtra("nickName", "user0731").putExtra("sex", "男").putExtra("photo", "")
                .putExtra("age", "1990-1-1").putExtra("mobile", "13700000731");
        ModifyPersonalInformationActivity a = Robolectric.buildActivity(ModifyPersonalInformationActivity.class, in)
                .setup().get();
        ShadowActivity sa = shadowOf(a);
        EditText name = (EditText) a.findViewById(R.id.et_modify_name);
        View save = a.findViewById(R.id.view_title_right_text);
        name.setText("");
        save.performClick();
        assertEquals("昵称不可为空", latestToast());
        name.setText("新昵称");

        // 女 then 男 in one popup: the last choice stays
        a.findViewById(R.id.layout_modify_sex).performClick();
        // Tapping 女 and then 男 in one popup must keep the last tap once set is pressed.
        View sex = popup();
        sex.findViewById(R.id.togglebt_nv).performClick();
        sex.findViewById(R.id.togglebt_nan).performClick();
        sex.findViewById(R.id.set).performClick();
        assertEquals("男", ((TextView) a.findViewById(R.id.et_modify_sex)).getText().toString());

        a.findViewById(R.id.layout_modify_age).performClick();
        View date = popup();
        ((WheelView) date.findViewById(R.id.year)).setCurrentItem(2000 - 1950);
        ((WheelView) date.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) date.findViewById(R.id.day)).setCurrentItem(8);
        // The wheels are set to indexes 50, 4 and 8, which are saved as 2000-5-9 below, so the
        // year wheel starts at 1950 and month and day are index + 1.
        date.findViewById(R.id.set).performClick();
        // The field shows the current year minus the birth year, with no month or day adjustment.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        assertEquals("" + age, ((TextView) a.findViewById(R.id.et_modify_age)).getText().toString());

        // photo: 拍照 -> the host's camera -> the host's cropper -> upload
        a.findViewById(R.id.layout_modify_photo).performClick();
        // The dialog's first line is the take-photo choice, which starts the image-capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_line_01).performClick();
        Intent camera = sa.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        sa.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries the 200x200 bitmap under "data", and the editor uploads it.
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog closes once the upload replies, so the photo URL is known before saving.
        waitFor(() -> !wait.isShowing());

        save.performClick();
        waitFor(a::isFinishing);
        assertEquals("个人资料已修改完成", latestToast());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        Map<String, Object> u = server().store().user(pid);
        assertEquals("新昵称", u.get("nickName"));
        // The server stores 男 as "1".
        assertEquals("1", u.get("sex"));
        assertEquals("2000-5-9", u.get("birthday"));
        // The message argument shows the stored photo value if the assert fails.
        assertTrue(String.valueOf(u.get("photo")), String.valueOf(u.get("photo")).startsWith(server().baseUrl() + "files/"));
    }
}
