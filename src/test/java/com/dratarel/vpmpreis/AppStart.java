package com.dratarel.vpmpreis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.dratarel.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The launch harness: does the host's part. It starts the backend stand-in, launches the activity
 * the package manager names as launcher, runs the services the app starts and lets the looper and
 * background work run until the main screen shows, then prints the screen's texts and saves
 * target/screens/start.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the stand-in and the launcher activity the package manager names. */
    public static Activity launch() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** Whether the view with that id shows. */
    public static BooleanSupplier shows(Activity activity, int viewId) {
        return () -> {
            View view = activity.findViewById(viewId);
            return view != null && view.isShown();
        };
    }

    /**
     * Does the host's work until the condition holds or the time is up: runs the services the app
     * starts, the main looper (its clock moves on 100 ms a round) and lets background work run.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (System.currentTimeMillis() < end) {
            Intent started;
            while ((started = app.getNextStartedService()) != null) {
                if (started.getComponent() == null) {
                    continue; // a service of another app (push registration)
                }
                Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Where the device stands: the network position Robolectric's location manager gives the app. */
    public static void locateAt(double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The view under root that shows the text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    /** Whether the row's buttons share its top and height, each holds the whole of its text and the row ends inside the window. */
    public static boolean linedUp(ViewGroup row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        boolean fits = at[1] + row.getHeight() <= row.getRootView().getHeight();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView button = (TextView) row.getChildAt(i);
            fits &= button.getTop() == 0 && button.getHeight() == row.getHeight() && button.getLayout().getHeight()
                    <= button.getHeight() - button.getExtendedPaddingTop() - button.getExtendedPaddingBottom();
        }
        return fits;
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        runUntil(shows(main, R.id.image_center), 60000);
        System.out.println("Screen texts: " + texts(main.getWindow().getDecorView(), new ArrayList<String>()));
        System.out.println("Backend calls: " + Backend.start().calls);
        screenshot(main, "start");
    }
}
