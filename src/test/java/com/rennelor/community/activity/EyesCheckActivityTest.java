/*
 * Taps three entries on the EyesCheckActivity hub and checks the intent each one starts. A type
 * row opens the by-type list with that type's id and name, a side cell opens the add screen with
 * type and location, and the title button opens the past-checks list.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EyesCheckActivityTest extends TestBase {

    @Test
    public void hubOpensRecordsByTypeAddScreenAndPastChecks() {
        EyesCheckActivity a = Robolectric.buildActivity(EyesCheckActivity.class).setup().get();

        // Row 02 maps to typeId 2, named 造影检查.
        a.findViewById(R.id.layout_line_02).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EyesCheckByTypeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("typeId", -1));
        assertEquals("造影检查", i.getStringExtra("typeName"));

        // The cell's id carries both the type (04) and the side (right), and both come through as
        // extras.
        a.findViewById(R.id.layout_check_line_04_right).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(EyesCheckAddActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("typeId", -1));
        assertEquals("right", i.getStringExtra("location"));

        a.findViewById(R.id.view_title_right_01).performClick();
        assertEquals(PastTextActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
