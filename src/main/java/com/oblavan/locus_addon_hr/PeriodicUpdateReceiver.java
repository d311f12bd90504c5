/*
 * Receives Locus periodic update broadcasts and starts the heart rate service, passing the heart
 * rate reported by the location update as the "LocusData" extra; null intents, intents without an
 * action and any failure are ignored.
 */
package com.oblavan.locus_addon_hr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import locus.api.android.features.periodicUpdates.PeriodicUpdatesHandler;
import locus.api.android.features.periodicUpdates.UpdateContainer;
import locus.api.android.utils.LocusUtils;

public class PeriodicUpdateReceiver extends BroadcastReceiver {
    Context appContext;

    /**
     * The handler uses appContext, so onReceive must set it before passing the update on.
     */
    private PeriodicUpdatesHandler.OnUpdate updateHandler = new PeriodicUpdatesHandler.OnUpdate() {
        @Override
        public void onUpdate(LocusUtils.LocusVersion locusVersion, UpdateContainer update) {

            Intent myIntent = new Intent(appContext, HRService.class);
            myIntent.putExtra("LocusData",update.getLocMyLocation().getSensorHeartRate());
            appContext.startService(myIntent);
        }

        @Override
        public void onIncorrectData() {
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext=context;
        // pass the update to the periodic updates handler
        try {
            // Null intents and intents without an action are dropped before they reach the Locus
            // handler.
            if (intent == null || intent.getAction() == null) {return;}
            PeriodicUpdatesHandler.getInstance().onReceive(context, intent, updateHandler);
        } catch (Exception ex) {/*ignore*/}
    }
}
