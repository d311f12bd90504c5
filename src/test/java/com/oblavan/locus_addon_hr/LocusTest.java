/*
 * Checks the add-on's side of the link with Locus Map: broadcasts turned into HRService starts,
 * MainActivity's Locus rows, and HRService stopping itself without Locus. installLocus makes the
 * pro package findable with a launcher activity and creates LocusProvider under the authority that
 * ActionTools.getLocusInfo queries. The provider answers from static fields that the test sets,
 * and it counts its queries.
 */
package com.oblavan.locus_addon_hr;

import static com.oblavan.locus_addon_hr.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Locus Map's part is played by the package manager and a provider that answers for it. */
@RunWith(RobolectricTestRunner.class)
public class LocusTest {

    static final String LOCUS = "menion.android.locus.pro";
    static final ComponentName LOCUS_MAIN = new ComponentName(LOCUS, LOCUS + ".Main");

    /** Answers for Locus Map: is it running, and are its periodic updates on. */
    public static class LocusProvider extends ContentProvider {
        /**
         * Static, so a test can set the answer before the provider exists and read the count
         * afterwards; the values outlive a test, hence the reset in installLocus.
         */
        static int running, periodicUpdates, queries;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(new String[]{"running", "periodicUpdates"});
            // One row, in the columns that getLocusInfo reads, where 1 means yes.
            cursor.addRow(new Object[]{running, periodicUpdates});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void installLocus(int running, int periodicUpdates) throws Exception {
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(LOCUS_MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets getLaunchIntentForPackage find LOCUS_MAIN when
        // callStartLocusMap runs.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(LOCUS_MAIN, launcher);
        LocusProvider.running = running;
        LocusProvider.periodicUpdates = periodicUpdates;
        LocusProvider.queries = 0;
        // The authority matches the content URI that getLocusInfo builds from the package name.
        Robolectric.buildContentProvider(LocusProvider.class).create(LOCUS + ".LocusInfoProvider");
    }

    private static Intent update() {
        return new Intent("locus.api.android.ACTION_PERIODIC_UPDATE");
    }

    @Test
    public void periodicUpdateStartsTheServiceWithTheHeartRate() {
        app().sendBroadcast(update().putExtra("heartRate", 130));
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(HRService.class.getName(), started.getComponent().getClassName());
        assertEquals(130, started.getIntExtra("LocusData", 0));

        // Neither this call, whose intent lacks the update action, nor the broadcast below, which
        // lacks heartRate, may start the service.
        new PeriodicUpdateReceiver().onReceive(app(), new Intent().putExtra("heartRate", 130));
        app().sendBroadcast(update());
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void locusRowsFollowLocusState() throws Exception {
        installLocus(1, 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.RelativeLayoutInstallLocus).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelativeLayoutPeriodicUpdate).getVisibility());
        tap(a, "Turn on periodic updates");
        assertEquals(LOCUS_MAIN, shadowOf(app()).getNextStartedActivity().getComponent());

        LocusProvider.periodicUpdates = 1;
        // A new screen reads the changed answer; with updates on, the periodic-update row is
        // hidden.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.RelativeLayoutPeriodicUpdate).getVisibility());
    }

    @Test
    public void serviceStopsItselfWithoutRunningLocus() throws Exception {
        HRService alone = Robolectric.buildService(HRService.class).create().get();
        // Waits in real time, up to 100 × 50 ms = 5 s, for the service to stop itself while no
        // Locus is installed.
        for (int i = 0; i < 100 && !shadowOf(alone).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(alone).isStoppedBySelf());

        installLocus(1, 1);
        HRService service = Robolectric.buildService(HRService.class).create().get();
        for (int i = 0; i < 100 && LocusProvider.queries == 0; i++) {
            Thread.sleep(50);
        }
        // After the first query, a further 200 ms gives any extra query time to show before
        // exactly one is expected.
        Thread.sleep(200);
        assertEquals(1, LocusProvider.queries);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
