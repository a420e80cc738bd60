/*
 * Opens the demo status screen directly with a "status" extra and checks what it shows for two
 * codes, the mail it starts and what leaving it does. Status 410 shows the uninstall text and
 * hides the authorize button, while 401 shows the activation text. Pressing authorize starts a
 * send intent whose body must carry the device id. Pausing the screen finishes it and ends the
 * session.
 */
package com.dratarel.registration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.Guest;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The demo status screen: asks for the activation of this device by mail; leaving it ends the session. */
@RunWith(RobolectricTestRunner.class)
public class DemoStatusActivityTest {

    /**
     * Runs the screen through create, start and resume with the status code as its extra, and
     * returns the controller so a test can drive the later lifecycle steps, such as the pause
     * below.
     */
    private static ActivityController<DemoStatusActivity> open(Activity main, int status) {
        return Robolectric.buildActivity(DemoStatusActivity.class,
                new Intent(main, DemoStatusActivity.class).putExtra("status", status)).setup();
    }

    @Test
    public void notActivatedDemoAsksForActivationByMailAndEndsTheSession() throws Exception {
        Activity main = Guest.main();
        DemoStatusActivity gone = open(main, 410).get();
        assertEquals(main.getString(R.string.demo_status_text_uninstall),
                ((TextView) gone.findViewById(R.id.demo_status_text)).getText().toString());
        // For 410 there is nothing to authorize, so the button is hidden.
        assertEquals(View.GONE, gone.findViewById(R.id.demo_status_authorize).getVisibility());

        ActivityController<DemoStatusActivity> controller = open(main, 401);
        DemoStatusActivity demo = controller.get();
        assertEquals(main.getString(R.string.demo_status_text),
                ((TextView) demo.findViewById(R.id.demo_status_text)).getText().toString());
        demo.findViewById(R.id.demo_status_authorize).performClick();
        // The mail is not sent; the intent the screen started last is read from Robolectric's
        // shadow.
        Intent mail = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(RegistrationManager.imei) && body.contains("ANDROID") && body.contains("OVERALL"));
        // Any "{" left in the body fails the check, so a braced placeholder that was never filled
        // in is caught.
        assertFalse(body, body.contains("{"));

        // Pausing through the controller is leaving the screen: it must finish, invalidate the
        // session and store -1 as the pause time.
        controller.pause();
        assertTrue(demo.isFinishing());
        assertFalse(SessionState.isValid());
        assertEquals(-1L, AppPreferences.getLong2(demo, "app_pause_timeinmillis"));
    }
}
