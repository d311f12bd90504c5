/*
 * Drives HRService directly: each test saves settings to the screen's preference file, builds the
 * service and feeds it heart rates as onStartCommand intents with the int extra "LocusData". It
 * then checks what the speech shadow spoke or which raw clip the player loaded. The zone bounds
 * saved here are 100, 120, 140, 160 and 180, so a reading of 130, between 120 and 140, is heard as
 * "Zone 2".
 */
package com.oblavan.locus_addon_hr;

import static com.oblavan.locus_addon_hr.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HRServiceTest {

    private HRService service;

    @Before
    public void zonesSavedOnTheScreen() {
        prefs().edit().putInt("hrZones1", 100).putInt("hrZones2", 120).putInt("hrZones3", 140)
                .putInt("hrZones4", 160).putInt("hrZones5", 180).putString("hrZonesPrefix", "Zone ").commit();
        // Gives every media source a 100 ms length and no preparation delay, so the clips the
        // service loads can be prepared under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private void readings(int heartRate, int count) {
        for (int i = 0; i < count; i++) {
            // The intent has the same shape that PeriodicUpdateReceiver starts the service with.
            service.onStartCommand(new Intent(app(), HRService.class).putExtra("LocusData", heartRate), 0, i);
        }
    }

    private List<String> spoken() {
        return shadowOf(service.tts).getSpokenTextList();
    }

    @Test
    public void zoneChangeIsSpokenOnTheSixthReadingAndReminded() {
        prefs().edit().putInt("warningRepeat", 1).commit();
        service = Robolectric.buildService(HRService.class).create().get();
        readings(130, 5);
        readings(90, 1);
        readings(130, 1);
        assertTrue(spoken().isEmpty());
        readings(130, 1);
        assertEquals(List.of("Zone 2"), spoken());
        readings(130, 58);
        assertEquals(1, spoken().size());
        readings(130, 1);
        assertEquals(List.of("Zone 2", "Zone 2"), spoken());
    }

    @Test
    public void beepAndGongPlayClipsOfTheirSet() {
        prefs().edit().putInt("warningType", 1).commit();
        service = Robolectric.buildService(HRService.class).create().get();
        readings(130, 6);
        assertEquals(R.raw.c, shadowOf(service.mp).getSourceResId());
        prefs().edit().putInt("warningType", 2).commit();
        // warningType changed after create, so it is passed on through messageFromActivity before
        // the next readings; 150, between 140 and 160, then loads R.raw._d.
        service.messageFromActivity();
        readings(150, 6);
        assertEquals(R.raw._d, shadowOf(service.mp).getSourceResId());
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void readingsAreIgnoredWhenDisabled() {
        prefs().edit().putBoolean("enableHRZ", false).commit();
        service = Robolectric.buildService(HRService.class).create().get();
        readings(130, 10);
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void destroyingTheServiceShutsDownItsSpeech() {
        service = Robolectric.buildService(HRService.class).create().destroy().get();
        assertTrue(shadowOf(service.tts).isShutdown());
    }

    private MainActivity screen() {
        // Built before the activity so that its setup binds to this instance, and stored so that
        // spoken() reads this instance's speech.
        service = service();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void soundTestAnnouncesTheChosenZoneTwoSecondsLater() {
        MainActivity a = screen();
        tap(a, "Test a zone");
        pick(3);
        assertEquals("Testing...", ShadowToast.getTextOfLatestToast());
        assertTrue(spoken().isEmpty());
        // Nothing is spoken until the main looper's clock moves on two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("Zone 3"), spoken());

        tap(a, "Warning type");
        pick(1);
        tap(a, "Test a zone");
        pick(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.raw.d, shadowOf(service.mp).getSourceResId());
    }

    @Test
    public void leavingTheScreenHandsTheNewValuesToTheService() {
        prefs().edit().putInt("hrZones0", 60).putInt("hrZones6", 190).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        service = service();
        tap(controller.setup().get(), "Calculate zones");
        controller.pause();
        idle();
        readings(130, 6);
        assertEquals(List.of("Zone 1"), spoken());
    }

    @Test
    public void serviceAnnouncesWithTheActiveProfilesValues() {
        prefs().edit().putString("hrZonesPrefix_2", "Two ").putInt("hrZones1_2", 60).putInt("hrZones2_2", 80)
                .putInt("hrZones3_2", 100).putInt("hrZones4_2", 120).putInt("hrZones5_2", 140).commit();
        tap(screen(), "Profile");
        pick(1);
        readings(130, 6);
        assertEquals(List.of("Two 4"), spoken());
    }
}
