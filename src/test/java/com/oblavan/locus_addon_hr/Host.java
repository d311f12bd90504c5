package com.oblavan.locus_addon_hr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Plays the host's part for the tests: binding, taps on the screen and picks in its lists. */
class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The file that the screen saves to. */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("com.oblavan.locus_addon_HR.PREFS", 0);
    }

    /** Creates the service and hands its binder to the screen's bindService calls. */
    static HRService service() {
        HRService service = Robolectric.buildService(HRService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), HRService.class), service.onBind(null));
        return service;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows the text, or the row that holds it. */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static ListView list() {
        return dialog().getListView();
    }

    static void pick(int item) {
        shadowOf(list()).performItemClick(item);
        idle();
    }
}
