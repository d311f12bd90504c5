// Stand-in for the Locus API (Locus Map's add-on library, which can't be had here): reads Locus
// Map's periodic update broadcast, which carries the heart rate as the int extra "heartRate".
package locus.api.android.features.periodicUpdates;

import android.content.Context;
import android.content.Intent;

import locus.api.android.utils.LocusUtils;

public class PeriodicUpdatesHandler {

    private static final String ACTION_PERIODIC_UPDATE = "locus.api.android.ACTION_PERIODIC_UPDATE";
    private static final String EXTRA_HEART_RATE = "heartRate";
    private static final PeriodicUpdatesHandler INSTANCE = new PeriodicUpdatesHandler();

    public interface OnUpdate {
        void onUpdate(LocusUtils.LocusVersion locusVersion, UpdateContainer update);

        void onIncorrectData();
    }

    public static PeriodicUpdatesHandler getInstance() {
        return INSTANCE;
    }

    public void onReceive(Context ctx, Intent intent, OnUpdate handler) {
        if (!ACTION_PERIODIC_UPDATE.equals(intent.getAction()) || !intent.hasExtra(EXTRA_HEART_RATE)) {
            handler.onIncorrectData();
            return;
        }
        UpdateContainer update = new UpdateContainer(
                new UpdateContainer.Location(intent.getIntExtra(EXTRA_HEART_RATE, 0)));
        handler.onUpdate(LocusUtils.getActiveVersion(ctx), update);
    }
}
