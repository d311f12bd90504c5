/*
 * Drives the settings screen with Host's taps and list picks, and checks both the text shown and
 * the saved preferences. Profile 1 keeps its values under plain keys such as "hrZones1", while
 * other profiles add a suffix such as "_3". Unset values show defaults, among them rest 65 and max
 * 195. The @Before step registers a service binder before any screen is built, and the controller
 * is kept so that a test can pause the screen.
 */
package com.oblavan.locus_addon_hr;

import static com.oblavan.locus_addon_hr.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void bindable() {
        service();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Checks the five zone labels and the plain hrZonesN keys of profile 1; the -1 default makes a
     * missing key fail.
     */
    private void assertZones(MainActivity a, int... zones) {
        int[] ids = {R.id.textViewHR_1_2, R.id.textViewHR_2_2, R.id.textViewHR_3_2, R.id.textViewHR_4_2, R.id.textViewHR_5_2};
        for (int z = 1; z <= 5; z++) {
            assertEquals(String.valueOf(zones[z - 1]), text(a, ids[z - 1]));
            assertEquals(zones[z - 1], prefs().getInt("hrZones" + z, -1));
        }
    }

    @Test
    public void openingShowsTheActiveProfilesSavedValues() {
        prefs().edit().putInt("profile", 3).putInt("hrZones1_3", 100).putInt("hrZones5_3", 180)
                .putInt("warningType_3", 2).putInt("warningRepeat_3", 5).putString("hrZonesPrefix_3", "Zone ")
                .putInt("hrZones1", 111).commit();
        MainActivity a = open();
        assertEquals("65", text(a, R.id.textViewHR_0_2));
        assertEquals("195", text(a, R.id.textViewHR_6_2));
        assertEquals("100", text(a, R.id.textViewHR_1_2));
        assertEquals("0", text(a, R.id.textViewHR_2_2));
        assertEquals("180", text(a, R.id.textViewHR_5_2));
        assertEquals("gong", text(a, R.id.textViewWarningType));
        assertEquals("5", text(a, R.id.textViewRepeatType));
        assertEquals("Zone ", text(a, R.id.textViewHeartRateZonePrefixData));
        assertEquals("3", text(a, R.id.textViewProfileNR));
        assertEquals("1.0.7", text(a, R.id.textViewVersionX));
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelativeLayoutInstallLocus).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelativeLayoutDonate).getVisibility());
    }

    @Test
    public void restAndMaxAreChosenWithinEachOther() {
        MainActivity a = open();
        tap(a, "Rest heart rate");
        // Rest is offered from 20 up to below max 195, which is 175 rows, so row 40 is 20 + 40 =
        // 60.
        assertEquals(195 - 20, list().getCount());
        pick(40);
        assertEquals("60", text(a, R.id.textViewHR_0_2));
        assertEquals(60, prefs().getInt("hrZones0", 0));
        tap(a, "Max heart rate");
        // Max is offered from just above rest 60 up to 499, which is 439 rows, so row 129 is 61 +
        // 129 = 190.
        assertEquals(499 - 60, list().getCount());
        pick(129);
        assertEquals("190", text(a, R.id.textViewHR_6_2));
        assertEquals(190, prefs().getInt("hrZones6", 0));
    }

    @Test
    public void zonesAreChosenBetweenTheirNeighbours() {
        MainActivity a = open();
        tap(a, "Zone 1 from");
        // Zone 2 is still 0, so zone 1 has nothing between rest 65 and it; dismissing the dialog
        // keeps the next one the latest.
        assertEquals(0, list().getCount());
        dialog().dismiss();
        tap(a, "Zone 5 from");
        assertEquals(195, list().getCount());
        pick(170);
        tap(a, "Zone 4 from");
        assertEquals(170, list().getCount());
        pick(150);
        tap(a, "Zone 3 from");
        pick(130);
        tap(a, "Zone 2 from");
        pick(110);
        tap(a, "Zone 1 from");
        // Zone 1 runs from rest 65 up to below zone 2's 110, which is 45 rows, so row 25 is 65 +
        // 25 = 90.
        assertEquals(110 - 65, list().getCount());
        pick(25);
        assertZones(a, 90, 110, 130, 150, 170);
    }

    @Test
    public void calculateFillsZonesFromRestAndMax() {
        prefs().edit().putInt("hrZones0", 60).putInt("hrZones6", 190).commit();
        MainActivity a = open();
        tap(a, "Calculate zones");
        // The expected bounds equal rest plus 50, 60, 70, 80 and 90 percent of the 130 range from
        // 60 to 190, e.g. 60 + 0.6 × 130 = 138.
        assertZones(a, 125, 138, 151, 164, 177);
    }

    @Test
    public void warningTypeIsChosenSavedAndShown() {
        MainActivity a = open();
        tap(a, "Warning type");
        assertEquals(Const.WARNING_TYPES.length, list().getCount());
        pick(1);
        assertEquals("beep", text(a, R.id.textViewWarningType));
        assertEquals(1, prefs().getInt("warningType", 0));
    }

    @Test
    public void remindTimeIsChosenByValueAndHighlighted() {
        MainActivity a = open();
        tap(a, "Remind time");
        // Row 11 stands for 15. On reopening, the current value's row is a Spanned and row 10 is
        // plain.
        pick(11);
        assertEquals("15", text(a, R.id.textViewRepeatType));
        assertEquals(15, prefs().getInt("warningRepeat", 0));
        tap(a, "Remind time");
        ListAdapter items = list().getAdapter();
        assertTrue(items.getItem(11) instanceof Spanned);
        assertFalse(items.getItem(10) instanceof Spanned);
    }

    private void prefixDialog(MainActivity a, String text, int button) {
        tap(a, "Prefix to speak");
        ArrayList<View> found = new ArrayList<>();
        // The dialog's field is found by the prefix the screen shows, which the field starts with,
        // then overwritten and closed with the given button.
        dialog().getWindow().getDecorView().findViewsWithText(found, text(a, R.id.textViewHeartRateZonePrefixData), View.FIND_VIEWS_WITH_TEXT);
        ((EditText) found.get(0)).setText(text);
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void prefixIsSavedOnOkOnly() {
        MainActivity a = open();
        prefixDialog(a, "Zone ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Zone ", text(a, R.id.textViewHeartRateZonePrefixData));
        assertEquals("Zone ", prefs().getString("hrZonesPrefix", null));
        prefixDialog(a, "Other", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Zone ", text(a, R.id.textViewHeartRateZonePrefixData));
        assertEquals("Zone ", prefs().getString("hrZonesPrefix", null));
        prefixDialog(a, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs().getString("hrZonesPrefix", null));
    }

    @Test
    public void eachProfileKeepsItsOwnValues() {
        MainActivity a = open();
        tap(a, "Rest heart rate");
        pick(40);
        tap(a, "Profile");
        assertEquals(Const.PROFILES.length, list().getCount());
        // Profile rows count from 0, so row 1 is profile 2: its unset rest shows 65, and row 30
        // saves 20 + 30 = 50 under hrZones0_2, leaving profile 1's 60.
        pick(1);
        assertEquals("2", text(a, R.id.textViewProfileNR));
        assertEquals("65", text(a, R.id.textViewHR_0_2));
        tap(a, "Rest heart rate");
        pick(30);
        assertEquals(50, prefs().getInt("hrZones0_2", 0));
        tap(a, "Profile");
        pick(0);
        assertEquals("60", text(a, R.id.textViewHR_0_2));
        assertEquals(60, prefs().getInt("hrZones0", 0));
    }

    @Test
    public void checkboxesSaveTheirStateAndHideDonate() {
        MainActivity a = open();
        // Announcing starts on, so one tap saves enableHRZ false.
        tap(a, "Announce heart rate zones");
        assertFalse(prefs().getBoolean("enableHRZ", true));
        tap(a, "Hide donate");
        assertTrue(prefs().getBoolean("hideDonate", false));
        assertEquals(View.GONE, a.findViewById(R.id.RelativeLayoutDonate).getVisibility());
    }

    private String started() {
        // Pops the next started activity, which must be a VIEW intent, and returns its URI.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void storeButtonsOpenTheirPages() {
        MainActivity a = open();
        tap(a, "Install Locus Map Pro");
        assertEquals("https://play.google.com/store/apps/details?id=menion.android.locus.pro", started());
        tap(a, "Donate 1");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.donation", started());
        tap(a, "Donate 2");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.donation2", started());
    }

    @Test
    public void aboutShowsVersionAndTexts() {
        tap(open(), "Version");
        ListAdapter items = list().getAdapter();
        // The first row joins "Version " with the version name; the rows after it follow
        // POPUP_VERSION in order.
        assertEquals("Version 1.0.7", items.getItem(0).toString());
        for (int i = 0; i < Const.POPUP_VERSION.length; i++) {
            assertEquals(Const.POPUP_VERSION[i], items.getItem(i + 1).toString());
        }
    }

    @Test
    public void leavingSavesAllValues() {
        open();
        // Pausing saves every value, defaults included, as 12 entries; idle runs anything the
        // pause posted.
        controller.pause();
        idle();
        assertEquals(12, prefs().getAll().size());
        assertEquals(65, prefs().getInt("hrZones0", 0));
        assertEquals(195, prefs().getInt("hrZones6", 0));
        assertEquals("Heart rate zone", prefs().getString("hrZonesPrefix", null));
    }
}
