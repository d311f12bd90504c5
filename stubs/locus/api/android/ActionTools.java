// Stand-in for the Locus API (Locus Map's add-on library, which can't be had here): asks the
// installed Locus Map for its state through its content provider.
package locus.api.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import locus.api.android.utils.LocusUtils;

public class ActionTools {

    /** Locus Map's state, as its provider answers it. */
    public static class LocusInfo {
        private final boolean running, periodicUpdatesEnabled;

        LocusInfo(boolean running, boolean periodicUpdatesEnabled) {
            this.running = running;
            this.periodicUpdatesEnabled = periodicUpdatesEnabled;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isPeriodicUpdatesEnabled() {
            return periodicUpdatesEnabled;
        }
    }

    /**
     * Queries content://PACKAGE.LocusInfoProvider/info for the columns "running" and
     * "periodicUpdates" (1 for yes). Throws when Locus gives no answer.
     */
    public static LocusInfo getLocusInfo(Context ctx, LocusUtils.LocusVersion lv) {
        Uri uri = Uri.parse("content://" + lv.getPackageName() + ".LocusInfoProvider/info");
        try (Cursor c = ctx.getContentResolver().query(uri, null, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalStateException("no answer from " + uri);
            }
            return new LocusInfo(c.getInt(c.getColumnIndexOrThrow("running")) == 1,
                    c.getInt(c.getColumnIndexOrThrow("periodicUpdates")) == 1);
        }
    }
}
