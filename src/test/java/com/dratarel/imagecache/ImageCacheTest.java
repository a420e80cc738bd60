/*
 * Checks the image loader used for store, offer and recipe pictures end to end. An entry is
 * registered under an integer key with its pool, size, quality and message code. A first load
 * returns the noFile marker at once and downloads in the background. When the download finishes,
 * the registered code is posted to the handler and the request holds its URL and decoded drawable.
 * A second load of the same id is then served from the cache.
 */
package com.dratarel.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.main.MainScreenTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbered image cache the store, offer and recipe screens load their pictures through. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void anImageIsFetchedInItsRegisteredSizeDeliveredWithItsCodeAndThenServedFromTheCache() throws Exception {
        MainScreenTest.start(false);
        ImageManager images = ImageManager.getInstance(RuntimeEnvironment.getApplication());
        // prefixUrl is static and must be set before loading, since the request URL is this prefix
        // followed by the id and the entry's registered parameters, as the URL assertion below
        // shows.
        ImageManager.prefixUrl = VersionChecker.getImageDownloadUrl() + "?pid=";
        images.registerEntry(16, "RETAILER_SHOP_IMAGE", 0, 40, "0.5", 112); // no height: 1000
        List<Integer> codes = new ArrayList<Integer>();
        // The handler runs on the main looper and records each message's what code, which is how
        // the loader signals a finished download.
        images.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });
        ImageRequest request = new ImageRequest("10003");
        // An image not yet cached comes back as the shared noFile marker at once, while the
        // download continues in the background.
        assertSame(ImageManager.noFile, images.loadImage(16, request, true));
        assertTrue(AppStart.runUntil(() -> !codes.isEmpty(), 20000));
        // The code delivered is the one given at registration, 112.
        assertEquals(Integer.valueOf(112), codes.get(0));
        // The URL carries the id, then pool, height 1000, width 40 and quality 0.5 in that order,
        // all taken from the registration.
        assertTrue(request.url.endsWith("10003&pool=RETAILER_SHOP_IMAGE&height=1000&width=40&quality=0.5"));
        // The decoded bitmap is 40 pixels wide, matching the registered width.
        assertEquals(40, ((BitmapDrawable) request.drawable).getBitmap().getWidth());

        assertTrue(images.hasCachedImage(16, "10003"));
        // A fresh request for the same id now gets a real drawable from the cache, not the marker.
        assertNotSame(ImageManager.noFile, images.loadImage(16, new ImageRequest("10003"), true));
    }
}
