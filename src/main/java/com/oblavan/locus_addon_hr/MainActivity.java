/*
 * Main settings screen of the heart rate zone add-on, keeping per-profile settings in shared
 * preferences and telling the heart rate service after each save. On resume, keysRead loads the
 * stored values into the fields, and showPage copies those fields into the views. Each click
 * handler either changes a field directly or opens a list dialog through popup and popupSend; the
 * chosen index comes back to popupResult. popupResult turns the index into a value, saves it and
 * redraws the page. Every save goes through keysWrite or keysWriteProfile, which then bind to the
 * service so it can pick up the new values.
 */
package com.oblavan.locus_addon_hr;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import locus.api.android.ActionTools;
import locus.api.android.utils.LocusUtils;

public class MainActivity extends AppCompatActivity {
    public Context context;
    public int profile=1;
    /**
     * Set by both connections when the service binds; the connections unbind again right after
     * their one call.
     */
    public HRService HRService;

    private boolean hideDonate;
    private boolean enableHRZ;
    private String  hrzPrefix;
    private int testSound=0;
    /**
     * Index 0 is the rest rate, 1 to 5 are the zone limits and 6 is the maximum rate. The zone
     * dialogs expect the values to rise from index 0 to 6.
     */
    private int[] hrZones=new int[7];
    private int warningType;
    private int warningRepeat;

    // BIND TO SERVICE -------------------------------------------------------------------------------------
    public ServiceConnection myConnection = new ServiceConnection() {
        // One-shot connection: it tells the service that settings changed and unbinds at once, so
        // every messageToService call makes a new bind.
        public void onServiceConnected(ComponentName className, IBinder binder) {
            HRService = ((HRService.LocalBinder) binder).getService();
            HRService.messageFromActivity();
            unbindService(this);}
        public void onServiceDisconnected(ComponentName className) {HRService = null;}
    };
    // BIND TO SERVICE SOUND -------------------------------------------------------------------------------------
    public ServiceConnection myConnectionSound = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            HRService = ((HRService.LocalBinder) binder).getService();
            // testSound is read only when the connection is made, so popupResult must set it
            // before calling messageToServiceSound.
            HRService.messageFromActivitySound(testSound);
            unbindService(this);}
        public void onServiceDisconnected(ComponentName className) {HRService = null;}
    };
    // -------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=getApplicationContext();
    }
    // -------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set again and the values are reloaded on every resume, so the views always
        // show what is stored in preferences, for example after returning from another app.
        setContentView(R.layout.activity_main);
        context=getApplicationContext();
        keysRead();
        showPage();
    }
    // -------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause also sends a message to the service, because keysWrite always ends with
        // messageToService.
        keysWrite();
    }
    // -------------------------------------------------------------------------------------
    public void showPage(){
        // donation
        viewSetCheckedButton(R.id.checkBoxDonate,hideDonate);
        // enable HR zH zone
        viewSetCheckedButton(R.id.checkBoxEnable,enableHRZ);
        viewSetText(R.id.textViewVersionX, "1.0.7");
        // heart rate zones
        viewSetText(R.id.textViewHR_0_2,Integer.toString(hrZones[0]));
        viewSetText(R.id.textViewHR_1_2,Integer.toString(hrZones[1]));
        viewSetText(R.id.textViewHR_2_2,Integer.toString(hrZones[2]));
        viewSetText(R.id.textViewHR_3_2,Integer.toString(hrZones[3]));
        viewSetText(R.id.textViewHR_4_2,Integer.toString(hrZones[4]));
        viewSetText(R.id.textViewHR_5_2,Integer.toString(hrZones[5]));
        viewSetText(R.id.textViewHR_6_2,Integer.toString(hrZones[6]));
        // warning type
        viewSetText(R.id.textViewWarningType, Const.WARNING_TYPES[warningType]);
        // repeat time
        viewSetText(R.id.textViewRepeatType,String.valueOf(warningRepeat));
        // zone prefix
        viewSetText(R.id.textViewHeartRateZonePrefixData,hrzPrefix);
        // profile
        viewSetText(R.id.textViewProfileNR,Integer.toString(profile));

        // install locus
        viewItem(R.id.RelativeLayoutInstallLocus, !isLocusAvailable());
        // enable periodic updates
        viewItem(R.id.RelativeLayoutPeriodicUpdate, !isPeriodicUpdateEnabled());
        // donation
        viewItem(R.id.RelativeLayoutDonate, !hideDonate);
    }
    // ---------------------------------------------------------------------------------------------
    public void keysRead(){
        // reading all VALUES
        String s="";
        SharedPreferences sp = context.getSharedPreferences("com.oblavan.locus_addon_HR.PREFS", context.MODE_PRIVATE);
        // The profile number itself is stored under a key with no suffix, so it applies to every
        // profile.
        profile=sp.getInt("profile", 1);
        // Profile 1 uses bare keys and any other profile adds "_N"; for example, profile 3 reads
        // "hrZones0_3". The donation and enable flags below take no suffix and are shared by all
        // profiles.
        if (profile != 1) {s ="_"+String.valueOf(profile);}

        hideDonate=sp.getBoolean("hideDonate", false);

        // enable Heart rate zones
        enableHRZ=sp.getBoolean("enableHRZ", true);

        // heart rate zones prefix
        hrzPrefix=sp.getString("hrZonesPrefix"+s,"Heart rate zone");
        // heart rate zones zones
        hrZones[0]=sp.getInt("hrZones0"+s,65);
        hrZones[1]=sp.getInt("hrZones1"+s,0);
        hrZones[2]=sp.getInt("hrZones2"+s,0);
        hrZones[3]=sp.getInt("hrZones3"+s,0);
        hrZones[4]=sp.getInt("hrZones4"+s,0);
        hrZones[5]=sp.getInt("hrZones5"+s,0);
        // A profile with no stored values starts with rest 65 and max 195, and zones 1 to 5 all at
        // 0 until they are calculated or picked.
        hrZones[6]=sp.getInt("hrZones6"+s,195);
        // warning type
        warningType=sp.getInt("warningType"+s,0);
        // repeat type
        warningRepeat=sp.getInt("warningRepeat"+s,0);
    }
    // ---------------------------------------------------------------------------------------------
    public void keysWriteProfile(){
        // step 1: OPEN THE KEYS FILE
        SharedPreferences sp=context.getSharedPreferences("com.oblavan.locus_addon_HR.PREFS",context.MODE_PRIVATE);
        // step 2: start editing
        SharedPreferences.Editor spe=sp.edit();
        // save the profile
        spe.putInt("profile",profile);
        // Only the profile number is written here. The values of the profile being left are not
        // saved at this point, so the caller reloads with keysRead, which loads the new profile's
        // values.
        spe.commit();
        // send message to service
        messageToService();
    }

    // ---------------------------------------------------------------------------------------------
    public void keysWrite(){
        // key suffix of the current profile
        String s="";
        // The suffix must match the one keysRead used, so the values are written back to the
        // profile they were loaded from.
        if (profile != 1) {s ="_"+String.valueOf(profile);}
        // step 1: OPEN THE KEYS FILE
        SharedPreferences sp=context.getSharedPreferences("com.oblavan.locus_addon_HR.PREFS",context.MODE_PRIVATE);
        // step 2: start editing
        SharedPreferences.Editor spe=sp.edit();
        // hide donate buttons
        spe.putBoolean("hideDonate", hideDonate);

        // heart rate zones active
        spe.putBoolean("enableHRZ",enableHRZ);

        // zone prefix
        spe.putString("hrZonesPrefix"+s, hrzPrefix);
        // heart rate zones
        spe.putInt("hrZones0"+s,hrZones[0]);
        spe.putInt("hrZones1"+s,hrZones[1]);
        spe.putInt("hrZones2"+s,hrZones[2]);
        spe.putInt("hrZones3"+s,hrZones[3]);
        spe.putInt("hrZones4"+s,hrZones[4]);
        spe.putInt("hrZones5"+s,hrZones[5]);
        spe.putInt("hrZones6"+s,hrZones[6]);
        // heart rate warning
        spe.putInt("warningType"+s, warningType);
        // zone repeat
        spe.putInt("warningRepeat"+s, warningRepeat);
        // step 3: write the values
        spe.commit();
        // send message to service
        messageToService();
    }
    // ---------------------------------------------------------------------------------------------
    public void messageToService(){
        Intent myIntent = new Intent(context, HRService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; myConnection unbinds as soon
        // as the message is delivered.
        bindService(myIntent, myConnection, Context.BIND_AUTO_CREATE);
    }
    // ---------------------------------------------------------------------------------------------
    public void messageToServiceSound(){
        // start service
        Intent myIntent = new Intent(context, HRService.class);
        // The service is started as well as bound, so it stays alive after myConnectionSound
        // unbinds and can play the test sound.
        context.startService(myIntent);
        // bind to service
        bindService(myIntent, myConnectionSound, Context.BIND_AUTO_CREATE);
    }
    // ---------------------------------------------------------------------------------------------
    public void viewItem(@IdRes int id, boolean item){
        View view_item=findViewById(id);
        // GONE removes the view from the layout, so hidden panels take up no space.
        if (item) {view_item.setVisibility(View.VISIBLE);} else {view_item.setVisibility(View.GONE);}
    }
    // ---------------------------------------------------------------------------------------------
    public void viewSetCheckedButton(@IdRes int id, boolean isChecked) {
        // set check button
        CompoundButton checkBox = findViewById(id);
        checkBox.setChecked(isChecked);
    }
    // ---------------------------------------------------------------------------------------------
    public void viewSetText(@IdRes int id, String newText){
        // setText
        TextView textView=findViewById(id);
        textView.setText(newText);
    }
    // ---------------------------------------------------------------------------------------------
    public boolean isPeriodicUpdateEnabled() {
        boolean pu=false;
        try {
            LocusUtils.LocusVersion locusVersion = LocusUtils.getActiveVersion(context);
            // Any exception from the Locus API calls is swallowed, and the method then reports
            // false.
            pu= ActionTools.getLocusInfo(context, locusVersion).isPeriodicUpdatesEnabled();
        } catch (Exception e) {}
        return pu;
    }
    // ---------------------------------------------------------------------------------------------
    public boolean isLocusAvailable(){
        boolean pu=false;
        // An exception here counts as Locus not being available, so the install panel is shown.
        try {pu=LocusUtils.isLocusAvailable(context);} catch (Exception e) {}
        return pu;
    }
    // ---------------------------------------------------------------------------------------------
    public void onButtonClickInstallLocus(View v) {
        // open google play links
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=menion.android.locus.pro"));
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK clears any existing task of the target first. A
        // failure to open the page is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {}
    }
    // ---------------------------------------------------------------------------------------------
    public void onButtonClickEnablePeriodicUpdate(View v) {
        // start Locus Map
        try {
            // Opens the map app so the user can turn on periodic updates there; any failure is
            // ignored.
            LocusUtils.callStartLocusMap(context);
        } catch  (Exception e) {}
    }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZonePrefixClick(View v){
        // show popup to input prefix string
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color=#0000FF>Prefix to speak:"));
        final EditText input=new EditText(this);
        input.setText(hrzPrefix);
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                hrzPrefix=input.getText().toString();
                // Saving also notifies the service, and redrawing shows the new prefix on the
                // page.
                keysWrite();
                showPage();
                // Hides the keyboard that the EditText brought up, once the dialog is closed with
                // either button.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                // Cancel event
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    // ---------------------------------------------------------------------------------------------
    public void onHeartRateSoundTest(View v){
        popup(Const.POPUP_TYPE_TESTING);
    }

    // ---------------------------------------------------------------------------------------------
    public void onButtonClickDonate1(View v) {
        // PLAY DONATION
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.donation"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Same flags and silent failure as the install button, because this also starts from
            // the application context.
            context.startActivity(intent);
        } catch (Exception e) {}
    }
    // ---------------------------------------------------------------------------------------------
    public void onButtonClickDonate2(View v) {
        // PLAY DONATION
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.donation2"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {}
    }
    // ---------------------------------------------------------------------------------------------
    public void onCheckBoxDonateClick(View v){
        // disable enable checkbox
        CheckBox checkBox=findViewById(R.id.checkBoxDonate);
        // The checkbox has already toggled when the click arrives, so its new state is read and
        // saved.
        hideDonate=checkBox.isChecked();
        keysWrite();
        showPage();
    }
    // ---------------------------------------------------------------------------------------------
    public void onCheckBoxEnableClick(View v){
        // disable enable checkbox
        CheckBox checkBox=findViewById(R.id.checkBoxEnable);
        // The new state is saved under a key shared by all profiles.
        enableHRZ=checkBox.isChecked();
        keysWrite();
        showPage();
    }
    // ---------------------------------------------------------------------------------------------
    public void onWarningTypeClick(View v){ popup(Const.POPUP_TYPE_WARNING_TYPE); }
    // ---------------------------------------------------------------------------------------------
    public void onWarningRepeatClick(View v){ popup(Const.POPUP_TYPE_WARNING_REPEAT); }
    // ---------------------------------------------------------------------------------------------
    public void onVersionClick(View v){ popup(Const.POPUP_TYPE_VERSION); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateProfile(View v){ popup(Const.POPUP_TYPE_HEART_RATE_PROFILE); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZoneRestClick(View v){
        popup(Const.POPUP_TYPE_HEART_RATE_ZONE_REST);
    }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZoneMaxClick(View v){
        popup(Const.POPUP_TYPE_HEART_RATE_ZONE_MAX);
    }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateCalculateClick(View v){
        // ((max-rest)/10) * (5+n)
        float step=((float)hrZones[6]-hrZones[0])/10f;
        for (int i=1;i<=5;i++) {
            // Zones 1 to 5 are set at 50% to 90% of the range between rest and max, with the cast
            // dropping fractions. Example: rest 65, max 195 gives step 13 and zones 130, 143, 156,
            // 169, 182.
            hrZones[i]= (int) (hrZones[0] + (4 + i) * step);
        }
        keysWrite();
        showPage();
    }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZone1Click(View v){ popup(Const.POPUP_TYPE_HEART_RATE_ZONE_1); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZone2Click(View v){ popup(Const.POPUP_TYPE_HEART_RATE_ZONE_2); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZone3Click(View v){ popup(Const.POPUP_TYPE_HEART_RATE_ZONE_3); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZone4Click(View v){ popup(Const.POPUP_TYPE_HEART_RATE_ZONE_4); }
    // ---------------------------------------------------------------------------------------------
    public void onHeartRateZone5Click(View v){ popup(Const.POPUP_TYPE_HEART_RATE_ZONE_5); }
    // ---------------------------------------------------------------------------------------------
    public void popup(int type){
        // -------------------------------------------------------------------------------------
        String title="";
        List<String> strings=new ArrayList<>();
        // 1000 is larger than any list index built below, so it leaves every item unhighlighted
        // unless a case matches the current value.
        int selected=1000; // never selected
        // -------------------------------------------------------------------------------------
        switch (type) {
            case Const.POPUP_TYPE_HEART_RATE_ZONE_REST: // heart Rate Zone rest
                title="Select heart rate rest";
                // Lists values from 20 up to one below max, so item index = value - 20; for
                // example, rest 65 is index 45. popupResult adds the 20 back.
                for (int i=20;i<hrZones[6];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[0]) {selected=i-20;}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_1: // heart Rate Zone1
                title="Select heart rate zone 1";
                // Each zone can only be picked between the zone below and the zone above it, with
                // the upper limit excluded. Example: rest 65 and zone 2 at 143 list 65 to 142, so
                // zone 1 at 130 is index 65. If the zone above is not higher than the zone below,
                // the list is empty.
                for (int i=hrZones[0];i<hrZones[2];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[1]) {selected=i-hrZones[0];}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_2: // heart Rate Zone 2
                title="Select heart rate zone 2";
                for (int i=hrZones[1];i<hrZones[3];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[2]) {selected=i-hrZones[1];}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_3: // heart Rate Zone 3
                title="Select heart rate zone 3";
                for (int i=hrZones[2];i<hrZones[4];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[3]) {selected=i-hrZones[2];}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_4: // heart Rate Zone 4
                title="Select heart rate zone 4";
                for (int i=hrZones[3];i<hrZones[5];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[4]) {selected=i-hrZones[3];}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_5: // heart Rate Zone 5
                title="Select heart rate zone 5";
                for (int i=hrZones[4];i<hrZones[6];i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[5]) {selected=i-hrZones[4];}
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_MAX: // heart Rate Zone  max
                title="Select heart rate max.";
                // Lists values from rest+1 to 499, so index = value - rest - 1; for example, rest
                // 65 and max 195 give index 129. popupResult reverses this.
                for (int i=hrZones[0]+1;i<500;i++){
                    strings.add(String.valueOf(i));
                    if (i == hrZones[6]) {selected=i-hrZones[0]-1;}
                }
                break;
            case Const.POPUP_TYPE_WARNING_TYPE: // warning type
                //  || warningType list
                title="Select warning type";
                for(int i=0;i<Const.WARNING_TYPES.length;i++) {
                    strings.add(Const.WARNING_TYPES[i]);
                    if (i == warningType) { selected=i;}
                }
                break;
            case Const.POPUP_TYPE_WARNING_REPEAT: // Warning repeat time
                // || Warning repeat list
                title="Select remind time";
                // The stored value is the repeat time itself, not an index, so it is matched by
                // value here and mapped back through WARNING_REPEAT in popupResult.
                for(int i=0;i<Const.WARNING_REPEAT.length;i++) {
                    strings.add(String.valueOf(Const.WARNING_REPEAT[i]));
                    if (Const.WARNING_REPEAT[i] == warningRepeat) {selected=i;}
                }
                break;
            case Const.POPUP_TYPE_TESTING: // sound selection
                // || sound test
                title="Test the heart rate zone";
                // Test items have no current value, so nothing is highlighted; the chosen index is
                // passed to the service as the sound to play.
                for(int i=0;i<Const.TESTING_TYPES.length;i++) {
                    strings.add(Const.TESTING_TYPES[i]);
                }
                break;
            case Const.POPUP_TYPE_VERSION: // about
                // | about
                title="About";
                // The about list is for reading only; picking an item matches no case in
                // popupResult, which then just saves and redraws.
                strings.add("Version 1.0.7");
                for(int i=0;i<Const.POPUP_VERSION.length;i++) {
                    strings.add(Const.POPUP_VERSION[i]);
                }
                break;
            case Const.POPUP_TYPE_HEART_RATE_PROFILE: // profile
                // || select profile
                title="Select a profile";
                for(int i=0;i<Const.PROFILES.length;i++) {
                    strings.add(String.valueOf(Const.PROFILES[i]));
                    // Profiles are numbered from 1, while list indexes start at 0.
                    if (i == profile-1) {selected=i;}
                }
                break;
        }
        // -------------------------------------------------------------------------------------
        // pass to the real popup
        popupSend(strings,title,selected,type);
    }
    // ---------------------------------------------------------------------------------------------
    public void popupSend(List<String> strings, String title, final int selected, final int type){
        final CharSequence[] items=new CharSequence[strings.size()];
        String[] s=strings.toArray(new String[strings.size()]);
        for(int i=0;i<strings.size();i++) {
            if ( i== selected) {
                // selected
                items[i]=Html.fromHtml("<b><font color=#FF0000>"+s[i]+"</b>");
            } else {
                // not selected
                items[i]=s[i];
            }}
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color=#0000FF>"+title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Only the item index and popup type are passed on; popupResult rebuilds the value
                // from the same offsets popup used.
                popupResult(item,type);
            } });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // ---------------------------------------------------------------------------------------------
    public void popupResult(int result,int type){
        // ---------- save popup results ----------------------------------
        switch (type) {
            case Const.POPUP_TYPE_HEART_RATE_ZONE_REST: // heart rate rest
                // Each case reverses the offset that popup used for that list, so the saved value
                // equals the number the user tapped.
                hrZones[0]=result+20;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_1: // heart Rate Zone1
                hrZones[1]=hrZones[0]+result;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_2: // heart Rate Zone 2
                hrZones[2]=hrZones[1]+result;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_3: // heart Rate Zone 3
                hrZones[3]=hrZones[2]+result;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_4: // heart Rate Zone4
                hrZones[4]=hrZones[3]+result;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_5: // heart Rate Zone5
                hrZones[5]=hrZones[4]+result;
                break;
            case Const.POPUP_TYPE_HEART_RATE_ZONE_MAX: // heart Rate Zone max
                hrZones[6]=hrZones[0]+result+1;
                break;
            case Const.POPUP_TYPE_WARNING_REPEAT: // Warning repeat time
                // The index is mapped back to the repeat time itself, which is what keysRead and
                // the dialog compare against.
                warningRepeat =Const.WARNING_REPEAT[result];
                break;
            case Const.POPUP_TYPE_WARNING_TYPE: // warning type
                warningType=result;
                break;
            case Const.POPUP_TYPE_TESTING: // sound selection
                // send test message to service
                Toast.makeText(context, "Testing...", Toast.LENGTH_SHORT).show();
                testSound=result;
                // This runs before the save below, so the service is told to play the sound and is
                // then also told that settings changed.
                messageToServiceSound();
                break;
            case Const.POPUP_TYPE_HEART_RATE_PROFILE: // profile
                profile=result+1;
                break;
        }
        // ---------- write KEYS ----------------------------------
        if (type==Const.POPUP_TYPE_HEART_RATE_PROFILE) {
            // When the profile changes, only the profile number is saved, and the new profile's
            // values are then loaded so the page and later saves use its keys.
            keysWriteProfile();
            keysRead();
        } else {
            // All other types, including the test and about lists, save the full current profile
            // and notify the service.
            keysWrite();
        }
        // ---------- show page ----------------------------------
        showPage();
    }
    // ---------------------------------------------------------------------------------------------

}
