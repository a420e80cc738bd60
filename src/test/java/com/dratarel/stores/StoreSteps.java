package com.dratarel.stores;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Steps the store tests share: the start in Hall in Tirol, the store search, list rows and options, started screens. */
public final class StoreSteps {

    private StoreSteps() {
    }

    /**
     * Starts the app with the device in Hall in Tirol and no favourite stores (the start's own store
     * search is left out, and favourites that earlier tests in this JVM stored are dropped).
     */
    public static Activity start() throws Exception {
        AppStart.locateAt(47.2830, 11.5090);
        StoreModel.autoSearchStarted = true;
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        Dialog push = ShadowDialog.getLatestDialog();
        if (push != null && push.isShowing()) {
            push.findViewById(R.id.dlg_simple_no).performClick();
        }
        String[] ids = StoreModel.getStoreIds();
        for (String id : ids == null ? new String[0] : ids) {
            StoreModel.removeFavourite(id);
        }
        return main;
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Taps a tile of the main screen until it opens its feature (the first tap flips it). */
    public static void tile(Activity main, int id) throws Exception {
        while (app().getNextStartedActivity() != null) {
            // screens started before
        }
        for (int i = 0; i < 2 && app().peekNextStartedActivity() == null; i++) {
            main.findViewById(id).performClick();
            AppStart.runUntil(() -> false, 500);
        }
    }

    /** The store tile without favourites: the store search, which lists the stores around the position. */
    public static StoreSearchActivity openSearch(Activity main) throws Exception {
        tile(main, R.id.tile6);
        StoreSearchActivity search = follow(main, StoreSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.stores_list);
        assertTrue(AppStart.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000));
        return search;
    }

    /** Waits until the app starts a screen of that class (other starts are passed over) and returns its intent. */
    public static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(cls.getName(), AppStart.runUntil(() -> {
            while ((found[0] = app().getNextStartedActivity()) != null) {
                if (found[0].getComponent() != null && cls.getName().equals(found[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, 30000));
        return found[0];
    }

    /** Opens the screen of that class the app starts; the screen it starts from pauses, as on a device. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent intent = started(cls);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a list row shows in that view, null when hidden. */
    public static String row(ListView list, int position, int viewId) {
        TextView text = (TextView) list.getAdapter().getView(position, null, list).findViewById(viewId);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Taps a list row, then picks that option of the list dialog it opens. */
    public static void choose(ListView list, int position, int option) throws Exception {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        AppStart.runUntil(() -> false, 300);
    }

    /** The message of the simple dialog that shows last. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dlg_simple_msg)).getText().toString();
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A store as the app stored it earlier (a favourite that is outdated or gone on the server). */
    public static Store stored(String id, String name) {
        return new Store(new SoapObject("http://retailer.mobile.server.dratarel.com/", "retailerShop").addProperty("id", id).addProperty("name", name)
                .addProperty("str", "Alte Straße 1").addProperty("zipCode", "6060").addProperty("loc", "Hall in Tirol"));
    }
}
