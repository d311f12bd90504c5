/*
 * Holds the shared preference file name, preference key stems, popup texts and type codes, and the
 * option lists. HRService reads KEY_ENABLE and KEY_PROFILE as they stand. It adds a profile suffix
 * to KEY_HRZ_PEFIX, KEY_HR_ZONES, KEY_WARNING_TYPE and KEY_WARNING_REPEAT to build the keys for
 * each profile.
 */
package com.oblavan.locus_addon_hr;

public class Const {

	public static final String PREFS_NAME = "com.oblavan.locus_addon_HR.PREFS";

	public static final String KEY_ENABLE = "enableHRZ";
	public static final String KEY_HRZ_PEFIX = "hrZonesPrefix";
	/**
	 * HRService adds the zone digit and then the profile suffix to this stem, so zone 3 of profile
	 * 2 is read from "hrZones3_2".
	 */
	public static final String KEY_HR_ZONES = "hrZones";
	public static final String KEY_HIDE_DONATE = "hideDonate";
	public static final String KEY_PROFILE = "profile";
	public static final String KEY_WARNING_TYPE = "warningType";
	public static final String KEY_WARNING_REPEAT = "warningRepeat";

	public static final String[] POPUP_VERSION = {"This addon tell when your heart rate zone changes.\n", 
		      "This app uses the default locale and default text to speech settings.","Locus Map Pro is required."};
	
	public static final int POPUP_TYPE_VERSION = 7;
	public static final int POPUP_TYPE_TESTING = 3;
	public static final int POPUP_TYPE_HEART_RATE_PROFILE = 4;
	
	public static final int POPUP_TYPE_HEART_RATE_ZONE_1 = 21;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_2 = 22;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_3 = 23;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_4 = 24;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_5 = 25;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_MAX = 26;
	public static final int POPUP_TYPE_HEART_RATE_ZONE_REST = 20;
	
	public static final int POPUP_TYPE_WARNING_TYPE = 1;
	public static final int POPUP_TYPE_WARNING_REPEAT = 2;
	
	public static final String[] TESTING_TYPES = {"0","1","2","3","4","5"};
	
	public static final int[] WARNING_REPEAT = {0,1,2,3,4,5,6,7,8,9,10,15,20,30,40,50,60};
	/**
	 * sendTTS in HRService speaks for stored warning type 0 and plays one of two clip sets for
	 * types 1 and 2.
	 */
	public static final String[] WARNING_TYPES = {"speak","beep","gong",};
	/**
	 * Profile 1 reads the bare keys, and any other profile adds "_" and its number, so profile 3
	 * reads "warningType_3".
	 */
	public static final int[] PROFILES = {1,2,3,4};
	
}
