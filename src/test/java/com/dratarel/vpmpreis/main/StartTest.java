package com.dratarel.vpmpreis.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.dratarel.backend.Backend;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.main.animation.MPreisTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first start: init against the servers, anonymous registration, main screen, nearest stores. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Counts MPreisTile views shown in this subtree, meaning visible along with all their
     * ancestors; it keeps descending below a tile, so nested tiles count too.
     */
    private static int tiles(View view) {
        int n = view instanceof MPreisTile && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += tiles(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void firstStartRegistersAnonymouslyShowsTheTilesAndFindsTheNearestStores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.locateAt(47.2830, 11.5090);

        Activity main = AppStart.launch();
        // Polls until the centre image appears or the 60000 limit runs out; the later checks
        // assume the main screen is up.
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        assertEquals(8, tiles(main.getWindow().getDecorView()));
        assertTrue(Backend.start().calls.containsAll(java.util.Arrays.asList("GET /checkversion",
                "SOAP registerMobileApplicationForAnonymousUser", "SOAP notifyPostLogin")));

        // The anonymous credentials the server gave are stored (encrypted) in table reg.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("vpDbMPREIS").getPath(), null, 0);
        Cursor reg = db.rawQuery("select user_name, password from reg", null);
        // moveToFirst is false on an empty table, so this proves a credential row was written.
        assertTrue(reg.moveToFirst());
        assertTrue(RegistrationManager.isAndroidUser());
        // The stored name is encrypted, so it is decrypted before being compared with the name
        // held in memory.
        assertEquals(RegistrationManager.userName, RegistrationManager.decrypt(reg.getString(0)));
        reg.close();

        // The push question is answered; then the start's store search uses the position and
        // lists the nearest store first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_simple_no).performClick();
        // The null test comes first so getStore is never called before a search result exists.
        assertTrue(AppStart.runUntil(() -> StoreModel.foundStores != null && StoreModel.foundStores.getStore(0) != null, 30000));
        assertEquals("10003", StoreModel.foundStores.getStore(0).getId());
        // It becomes the favourite store, here and on the server.
        Backend backend = Backend.start();
        // The shared call log is polled, since the favourite call may arrive after the search
        // result.
        assertTrue(AppStart.runUntil(() -> backend.calls.contains("SOAP shopAddedToFavorites"), 30000));
        assertTrue(StoreModel.isFavourite("10003"));
    }
}
