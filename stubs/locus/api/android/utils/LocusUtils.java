// Stand-in for the Locus API (Locus Map's add-on library, which can't be had here): only the
// members that this add-on calls, finding the installed Locus Map through the PackageManager.
package locus.api.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class LocusUtils {

    /** Locus Map Pro first, then the free Locus Map. */
    private static final String[] PACKAGES = {"menion.android.locus.pro", "menion.android.locus"};

    /** The installed Locus app, known by its package name. */
    public static class LocusVersion {
        private final String packageName;

        LocusVersion(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /** The installed Locus Map, or null when there is none. */
    public static LocusVersion getActiveVersion(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        for (String name : PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return new LocusVersion(name);
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }

    public static boolean isLocusAvailable(Context ctx) {
        return getActiveVersion(ctx) != null;
    }

    /** Starts the launch activity of the installed Locus Map. */
    public static void callStartLocusMap(Context ctx) {
        LocusVersion lv = getActiveVersion(ctx);
        Intent intent = lv == null ? null : ctx.getPackageManager().getLaunchIntentForPackage(lv.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("Locus Map is not installed");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
