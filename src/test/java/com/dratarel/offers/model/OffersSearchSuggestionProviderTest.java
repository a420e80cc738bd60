package com.dratarel.offers.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.Uri;

import com.dratarel.offers.ui.OfferHubTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The suggestions the search box asks for while the user types, from the offers the hub loaded. */
@RunWith(RobolectricTestRunner.class)
public class OffersSearchSuggestionProviderTest {

    /** Queries the provider as the search box does (searchSuggestSelection " ?"): title and subtitle per row. */
    static List<String> suggest(String typed) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + OffersSearchSuggestionProvider.AUTHORITY + "/search_suggest_query/" + typed),
                null, " ?", new String[] { typed }, null);
        if (c == null) {
            return null;
        }
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            assertEquals(c.getString(c.getColumnIndex("suggest_text_1")), c.getString(c.getColumnIndex("suggest_intent_data")));
            rows.add(c.getString(c.getColumnIndex("suggest_text_1")) + " | " + c.getString(c.getColumnIndex("suggest_text_2")));
        }
        c.close();
        return rows;
    }

    @Test
    public void suggestionsMatchTitleDescriptionAndPriceWhateverTheCaseOrDecimalMark() throws Exception {
        OfferHubTest.hub();
        assertEquals(Arrays.asList("Tiroler Bergkäse | 100 g 1,79€"), suggest("BERGKÄSE"));
        assertEquals(Arrays.asList("Tiroler Bergkäse | 100 g 1,79€"), suggest("gereift")); // description
        assertEquals(Arrays.asList("Bio Bananen | 1 kg 1,29€"), suggest("1.29"));
        assertEquals(Arrays.asList("Bio Bananen | 1 kg 1,29€"), suggest("1,29"));
        // Offers of other stores (the Speck) or not yet shown (the Grillwürstel) are not suggested.
        assertEquals(new ArrayList<String>(), suggest("speck"));
        assertEquals(new ArrayList<String>(), suggest("grill"));
        assertNull(suggest(""));
    }
}
