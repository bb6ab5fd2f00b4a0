/*
 * Walks the doctor search as a user would. The city list filters as text is typed, a city opens
 * its hospitals, a hospital opens its doctors, and a doctor opens WebActivity with a page URL
 * ending in the doctor's uid and the signed-in pid. Each next screen is built from the intent the
 * previous one started. The list helper waits for the server-backed adapter to reach a row count
 * before any row is read, and the hospital screen is used again afterwards to search doctors by
 * name.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.WebActivity;
import com.rennelor.community.activity.searchcity.AnSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: city -> hospitals -> doctors -> a doctor's page; a doctor's name typed on the hospital list. */
public class FindDoctorTest extends TestBase {

    /**
     * Builds a fresh row view with no convert view and reads one TextView from it, so rows are
     * checked without any layout pass.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static ListView list(android.app.Activity a, int id, int rows) {
        ListView lv = (ListView) a.findViewById(id);
        // The adapter may still be null right after setup, so both its presence and its count are
        // checked.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    @Test
    public void cityHospitalDoctorPage() {
        signIn("13700000701");
        AnSearchActivity cities = Robolectric.buildActivity(AnSearchActivity.class).setup().get();
        // Six cities are listed before filtering.
        ListView lvCity = list(cities, R.id.lv_city, 6);
        ((EditText) cities.findViewById(R.id.et_search_city)).setText("上");
        // Filtering happens on typing, with no wait: 上 leaves only 上海.
        assertEquals(1, lvCity.getAdapter().getCount());
        assertEquals("上海", row(lvCity, 0, R.id.tv_item_hospital_name));
        lvCity.performItemClick(null, 0, 0);
        Intent toHospitals = shadowOf(cities).getNextStartedActivity();
        assertEquals(SearchHospitalActivity.class.getName(), toHospitals.getComponent().getClassName());

        SearchHospitalActivity hospitals = Robolectric.buildActivity(SearchHospitalActivity.class, toHospitals).setup().get();
        // That city has two hospitals, and row 0 is the one followed.
        ListView lvHospital = list(hospitals, R.id.lv_hospital, 2);
        assertEquals("上海市眼视光医院", row(lvHospital, 0, R.id.tv_item_hospital_name));
        lvHospital.performItemClick(null, 0, 0);
        Intent toDoctors = shadowOf(hospitals).getNextStartedActivity();

        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, toDoctors).setup().get();
        ListView lvDoctor = list(doctors, R.id.lv_doctor, 1);
        assertEquals("赵强", row(lvDoctor, 0, R.id.tv_item_doctor_name));
        assertEquals("上海市眼视光医院", row(lvDoctor, 0, R.id.tv_item_doctor_hospital));
        lvDoctor.performItemClick(null, 0, 0);
        Intent page = shadowOf(doctors).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // p13700000701 is the pid signIn built from the mobile, and uid d4 names the doctor
        // tapped.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("uid=d4&pid=p13700000701"));

        // a doctor's name typed on the hospital list
        TextView search = (TextView) hospitals.findViewById(R.id.tv_search_name);
        // The name-search button is hidden before anything is typed.
        assertEquals(View.GONE, search.getVisibility());
        ((EditText) hospitals.findViewById(R.id.et_search_hospital)).setText("张");
        // Starts DoctorListActivity for the typed 张; its intent is taken from the hospital screen.
        search.performClick();
        DoctorListActivity byName = Robolectric.buildActivity(DoctorListActivity.class,
                shadowOf(hospitals).getNextStartedActivity()).setup().get();
        ListView lvByName = list(byName, R.id.lv_doctor, 2);
        assertEquals("张明", row(lvByName, 0, R.id.tv_item_doctor_name));
        // Two matches for 张, with 张明 before 张伟.
        assertEquals("张伟", row(lvByName, 1, R.id.tv_item_doctor_name));
    }
}
