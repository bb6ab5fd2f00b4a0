/*
 * Checks that the about screen's phone row starts a dial intent whose tel: URI carries exactly the
 * number the screen shows.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineAboutActivityTest extends TestBase {

    @Test
    public void phoneRowDialsTheNumberShown() {
        MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        String number = ((TextView) about.findViewById(R.id.tv_about_phonenum)).getText().toString();
        about.findViewById(R.id.layout_line_03).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals("tel:" + number, dial.getDataString());
    }
}
