/*
 * Turns heart-rate values delivered in start intents into zones 0 to 5 and announces zone changes
 * by text-to-speech or a sound clip. onCreate loads the settings, prepares speech and starts a
 * 10-second timer that stops the service when Locus is not running. Each onStartCommand stores the
 * int extra "LocusData" and, if enabled, runs updatee, which debounces zone changes and calls
 * sendTTS. A bound activity gets this instance through LocalBinder and calls messageFromActivity
 * to reload the settings, or messageFromActivitySound to reload them and announce a zone two
 * seconds later.
 */
package com.oblavan.locus_addon_hr;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import locus.api.android.ActionTools;
import locus.api.android.utils.LocusUtils;

public class HRService extends Service {

	public Context appContext;
	public int profile = 1;
	private Timer timer, timer2;
	
	private BroadcastReceiver receiver;
	private boolean enableHRZ;
	private int warningType,warningRepeat;
	private String hrzPrefix;
	/**
	 * Only indexes 1 to 5 are filled and read, and each holds the lowest value of that zone.
	 */
	private int[] hrZones = new int[7];
	/**
	 * The zone last announced, which starts at 0.
	 */
	private int hrZoneAct = 0;
	/**
	 * Goes up on each reading outside hrZoneAct, whatever zone that reading falls in, and goes
	 * down (not below 0) on each reading inside it.
	 */
	private int hrZoneChangeCounter = 0;
	private int lastUpdate = 0;
	/**
	 * Counts updatee calls since the last announcement, and sendTTS resets it to 0.
	 */
	private int repeaterCounter = 0;

	
	 private final IBinder mBinder = new LocalBinder(); 
	 public class LocalBinder extends Binder {
	        HRService getService() {
	            return HRService.this;
	        }
	    }
	
	 @Override
	 public IBinder onBind(Intent intent) {
	  return mBinder;
	 }
	 
	 public void messageFromActivity() {	
			getSharedPereferences();
	 }
	
	/**
	 * The Handler binds to the calling thread's Looper, so the delayed announcement runs on that
	 * thread 2000 ms after the settings are reloaded.
	 */
	public void messageFromActivitySound(final int zone) {
		getSharedPereferences();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {		
				sendTTS(zone);
			}
		}, 2000);
		
	 }


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Any exception here, a null intent included, is swallowed and the sticky flag is
			// still returned.
			extras = intent.getExtras();
			if (extras != null) {
				// getInt gives 0 when the extra is missing.
				lastUpdate = extras.getInt("LocusData");
				if (enableHRZ) updatee();
			}
		} 
		catch (Exception e) { }
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		getSharedPereferences();
		tts = new TextToSpeech(appContext,new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status == TextToSpeech.SUCCESS){
					int result=tts.setLanguage(Locale.getDefault());
					if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
						Log.e("error", "This Language is not supported");
					}
				}
				else
					Log.e("error", "Initilization Failed!");
			}
		});

		timer = new Timer();
		// The first check runs at once and then every 10000 ms on the timer's own thread.
		timer.scheduleAtFixedRate(new MainTask(), 0, 10000);

	}

	// Stops the service once Locus is no longer running
	private class MainTask extends TimerTask {
		public void run() {
			if (!isLocusRunning(appContext)) {
				timer.cancel();
				// Set to null so that onDestroy does not cancel it a second time.
				timer = null;
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) timer.cancel();
		if (mp != null) mp.release();
		tts.shutdown();
		super.onDestroy();
			}

	Bundle extras;

	// A zone change is only announced after the new zone has been seen several updates in a row
	private void updatee() {
		try { 
			// With thresholds 100,120,140,160,180 a reading of 130 fails "< 120" and passes "<
			// 140", so it is zone 2. Starting from zone 1 with the counter at 0, five such
			// readings raise it to 5 and the sixth announces zone 2. With the default thresholds
			// of 0, any non-negative reading lands in zone 5.
			if (lastUpdate < hrZones[1] ) { 
				if (hrZoneAct != 0) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 0;  hrZoneChangeCounter = 0; sendTTS(hrZoneAct);} else { hrZoneChangeCounter++; } }  
				else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	} else if (lastUpdate < hrZones[2] ) { 
	    		if (hrZoneAct != 1) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 1;  hrZoneChangeCounter = 0; sendTTS(hrZoneAct);} else { hrZoneChangeCounter++; } }  
	    		else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	} else if (lastUpdate < hrZones[3] ) { 
	    		if (hrZoneAct != 2) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 2;; hrZoneChangeCounter = 0; sendTTS(hrZoneAct);} else { hrZoneChangeCounter++; } } 
	    		else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	} else if (lastUpdate < hrZones[4] ) { 
	    		if (hrZoneAct != 3) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 3;; hrZoneChangeCounter = 0; sendTTS(hrZoneAct);}  else { hrZoneChangeCounter++; } } 
	    		else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	} else if (lastUpdate < hrZones[5]) { 
	    		if (hrZoneAct != 4) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 4;; hrZoneChangeCounter = 0; sendTTS(hrZoneAct);} else { hrZoneChangeCounter++; } } 
	    		else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	} else {
	    		if (hrZoneAct != 5) { if (hrZoneChangeCounter == 5)  {hrZoneAct = 5;; hrZoneChangeCounter = 0; sendTTS(hrZoneAct);} else { hrZoneChangeCounter++; } }
	    		else { if (hrZoneChangeCounter > 0) hrZoneChangeCounter--; }
	    	}
			// For example, a stored value of 2 re-announces the current zone after 120 updates
			// with no announcement; zone 0 is never repeated.
			if (warningRepeat > 0) {
				repeaterCounter++;
				if ((repeaterCounter >= warningRepeat * 60) && (hrZoneAct>0)) {
					sendTTS(hrZoneAct);
				}
			}
		} catch (Exception e ) {}
	}

	MediaPlayer mp = null;
	TextToSpeech tts;
	
	/**
	 * Type 0 queues the prefix and the zone number behind any speech still playing. Types 1 and 2
	 * pick one clip per zone, and zone 5 or higher uses the last clip. Any other type plays
	 * nothing but still resets the repeat counter.
	 */
	public void sendTTS(int hrza) {
		repeaterCounter = 0;
		 switch (warningType) { 
			case 0:
				tts.speak(hrzPrefix + String.valueOf(hrza), TextToSpeech.QUEUE_ADD, null);
				break;
			case 1:
				int res1;
				switch (hrza) { 
				case 0:
					res1 = R.raw.a;
					break;
				case 1:
					res1 = R.raw.b;
					break;
				case 2:
					res1 = R.raw.c;
					break;
				case 3:
					res1 = R.raw.d;
					break;
				case 4:
					res1 = R.raw.e;
					break;
				default:
					res1 = R.raw.f;
					break;
				}
				// Releasing the previous player first means only one player is held, and a new
				// clip cuts off the one still playing.
				if (mp != null) { mp.reset(); mp.release();}
				mp = MediaPlayer.create(this, res1);	
				mp.start();
				break;
			case 2:
				int res2;
				switch (hrza) { 
				case 0:
					res2 = R.raw._a;
					break;
				case 1:
					res2 = R.raw._b;
					break;
				case 2:
					res2 = R.raw._c;
					break;
				case 3:
					res2 = R.raw._d;
					break;
				case 4:
					res2 = R.raw._e;
					break;
				default:
					res2 = R.raw._f;
					break;
				}
				if (mp != null) { mp.reset(); mp.release();}
				mp = MediaPlayer.create(this, res2);	
				mp.start();
				break;
		}
	}
	
	
	/**
	 * The enable flag is shared by all profiles. The other values default to enabled, the prefix
	 * "Heart rate zone", thresholds of 0, speech and no repeat.
	 */
	public void getSharedPereferences() {
		SharedPreferences appSharedPrefs = appContext.getSharedPreferences(Const.PREFS_NAME, MODE_PRIVATE);
		profile = appSharedPrefs.getInt(Const.KEY_PROFILE, 1);
		String ext = "";
		// For example, profile 2 gives "_2", so its prefix key is "hrZonesPrefix_2".
		if (profile != 1) ext = "_"+String.valueOf(profile);

		enableHRZ = appSharedPrefs.getBoolean(Const.KEY_ENABLE, true);
		
		hrzPrefix = appSharedPrefs.getString(Const.KEY_HRZ_PEFIX+ext, "Heart rate zone");
		
		hrZones[1] = appSharedPrefs.getInt(Const.KEY_HR_ZONES+"1"+ext, 0);
		hrZones[2] = appSharedPrefs.getInt(Const.KEY_HR_ZONES+"2"+ext, 0);
		hrZones[3] = appSharedPrefs.getInt(Const.KEY_HR_ZONES+"3"+ext, 0);
		hrZones[4] = appSharedPrefs.getInt(Const.KEY_HR_ZONES+"4"+ext, 0);
		hrZones[5] = appSharedPrefs.getInt(Const.KEY_HR_ZONES+"5"+ext, 0);
		warningType = appSharedPrefs.getInt(Const.KEY_WARNING_TYPE+ext, 0);
		warningRepeat = appSharedPrefs.getInt(Const.KEY_WARNING_REPEAT+ext, 0);
	}
	
	public boolean isLocusRunning(Context ctx) {
		boolean running = false;
		try {
			// Any exception leaves the result false, and MainTask then stops the service.
			LocusUtils.LocusVersion locusVersion = LocusUtils.getActiveVersion(ctx); // determine version
			running = ActionTools.getLocusInfo(ctx, locusVersion).isRunning();
		} catch (Exception e) {
		}
		return running;
	}

}
