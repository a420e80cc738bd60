/*
 * Walks the recipe feature screen by screen. Each test reaches the carousel from the main screen's
 * tile, then opens searches, lists, details, the shaker and favourites by clicking views or by
 * passing a proxy menu item to onOptionsItemSelected. Every hop between activities goes through
 * next(), which waits for the queued intent, checks its target class and builds that activity with
 * setup. Results are checked against row texts, the texts of the detail pages, toasts, the
 * backend's call log and rows in the app's SQLite tables, while RecipeModel.recipe tells which
 * recipe a detail loaded.
 */
package com.dratarel.recipies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dratarel.backend.Backend;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.ui.RecipiesMainActivity;
import com.dratarel.vpmpreis.AppStart;
import com.dratarel.vpmpreis.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The recipe jobs, from the main screen's recipes tile on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    /** Runs until the activity starts another of that class, and builds it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Peeks so the wait does not consume the intent; the wait's result is not asserted,
        // because the check below reports a missing or wrong activity with the expected class's
        // name.
        AppStart.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 30000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + cls.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MenuItem item(int id) {
        // A dynamic proxy that answers only getItemId, with the given id, and returns null for
        // every other method, so the menu handlers it is passed to can only rely on the id.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? id : null);
    }

    /** Main screen, recipes tile (flipped, then tapped): the carousel. */
    static CarouselActivity carousel() throws Exception {
        Activity main = AppStart.launch();
        assertTrue(AppStart.runUntil(AppStart.shows(main, R.id.image_center), 60000));
        // Two clicks: the first flips the tile, the second opens the carousel.
        main.findViewById(R.id.tile2).performClick();
        main.findViewById(R.id.tile2).performClick();
        return next(main, CarouselActivity.class);
    }

    /** First line of every row of the list. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Takes the first text of the row and cuts it at the first line break, so a cell
            // holding a title plus more lines yields just the title.
            rows.add(AppStart.texts(adapter.getView(i, null, list), new ArrayList<String>()).get(0).split("\n")[0]);
        }
        return rows;
    }

    static RecipeList titleSearch(CarouselActivity carousel, String query) throws Exception {
        // Opens the title search from the carousel's menu, types the query and presses search,
        // returning the result list the search starts.
        carousel.onOptionsItemSelected(item(R.id.recipe_title));
        RecipeTitleSearch search = next(carousel, RecipeTitleSearch.class);
        ((EditText) search.findViewById(R.id.recipe_title_edit)).setText(query);
        search.findViewById(R.id.recipe_title_btn_search).performClick();
        return next(search, RecipeList.class);
    }

    /** The detail of the first recipe whose title holds the query. */
    static RecipiesPagerDetail detail(CarouselActivity carousel, String query) throws Exception {
        RecipeList list = titleSearch(carousel, query);
        ListView rows = (ListView) list.findViewById(R.id.recipe_list);
        // A null view at position 0 is enough for the list's click handler to open the first
        // result.
        rows.performItemClick(null, 0, 0);
        return next(list, RecipiesPagerDetail.class);
    }

    static String texts(Object view) {
        // Texts of the tree in order, as the list's toString, e.g. "[Zutaten, 2 Eier]", which is
        // the bracketed form the assertions compare with.
        return AppStart.texts((View) view, new ArrayList<String>()).toString();
    }

    /** The app's database (SessionState opens it once per JVM). */
    static SQLiteDatabase db() {
        // Reads the database field of RecipeModel's adapter directly, so tests can run raw queries
        // on the app's tables.
        return RecipeModel.dbAdapter.database;
    }

    @Test
    public void carouselSearchesTheChosenCategoriesByTag() throws Exception {
        CarouselActivity carousel = carousel();
        // the third line swiped on from Schnell to Leicht
        ((CarouselLinePager) carousel.findViewById(R.id.carousel_line3)).setCurrentItem(52);
        carousel.findViewById(R.id.carousel_button).performClick();
        RecipeList list = next(carousel, RecipeList.class);
        // Suppe, Fleisch, Leicht: recipes with two of the tags first.
        assertEquals(Arrays.asList("Tiroler Knödelsuppe", "Kürbiscremesuppe", "Tiroler Gröstl"),
                rows((ListView) list.findViewById(R.id.recipe_list)));
        // The list came from a tag search on the server, as the call log shows.
        assertTrue(Backend.start().calls.contains("SOAP searchByTags"));
    }

    @Test
    public void recipeMenusCarouselSearchesItsSelectedCategories() throws Exception {
        carousel(); // the app started, with its session
        // Built without an intent; it relies on the session set up by the carousel() call above.
        RecipiesMainActivity menu = Robolectric.buildActivity(RecipiesMainActivity.class).setup().get();
        // Runs the app for 300 ms so the menu list can fill before its row at position 3 is
        // clicked.
        AppStart.runUntil(() -> false, 300);
        ((ListView) menu.findViewById(R.id.recipe_main_list)).performItemClick(null, 3, 3);
        RecipeCarousel carousel = next(menu, RecipeCarousel.class);
        carousel.findViewById(R.id.carousel_button).performClick(); // threw ClassCastException on a fragment's layout
        next(carousel, RecipeList.class);
        assertTrue(Backend.start().calls.contains("SOAP searchByTags"));
    }

    @Test
    public void categoriesOpenSubgroupsAndTheirRecipes() throws Exception {
        CarouselActivity carousel = carousel();
        carousel.onOptionsItemSelected(item(R.id.recipe_category));
        RecipeList groups = next(carousel, RecipeList.class);
        ListView rows = (ListView) groups.findViewById(R.id.recipe_list);
        // The top level lists the three groups; position 1 opens Hauptspeisen.
        assertEquals(Arrays.asList("Suppen", "Hauptspeisen", "Desserts"), rows(rows));
        rows.performItemClick(null, 1, 1);
        RecipeList main = next(groups, RecipeList.class);
        rows = (ListView) main.findViewById(R.id.recipe_list);
        // a group with both: its categories first, then its recipes, each row opening its own entry
        assertEquals(Arrays.asList("Mit Fleisch", "Vegetarisch", "Schlutzkrapfen"), rows(rows));
        rows.performItemClick(null, 2, 2);
        next(main, RecipiesPagerDetail.class);
        assertEquals("Schlutzkrapfen", RecipeModel.recipe.getTitle());
        rows.performItemClick(null, 0, 0);
        RecipeList meat = next(main, RecipeList.class);
        assertEquals(Arrays.asList("Tiroler Gröstl"), rows((ListView) meat.findViewById(R.id.recipe_list)));
    }

    @Test
    public void titleSearchListsRecipesWithEveryWord() throws Exception {
        RecipeList list = titleSearch(carousel(), "knödel");
        assertEquals(Arrays.asList("Tiroler Knödelsuppe", "Spinatknödel mit Bergkäse"),
                rows((ListView) list.findViewById(R.id.recipe_list)));
    }

    @Test
    public void firstResultListOfASessionShowsItsThumbnails() throws Exception {
        ImageManager.prefixUrl = ""; // as in a new process: no group list or detail has set it yet
        RecipeList list = titleSearch(carousel(), "knödel");
        ListView rows = (ListView) list.findViewById(R.id.recipe_list);
        // Polls the first row's icon until its drawable no longer shares constant state with the
        // noFile placeholder, i.e. the thumbnail arrived.
        assertTrue(AppStart.runUntil(() -> ((ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.recipe_main_item_icon))
                .getDrawable().getConstantState() != ImageManager.noFile.getConstantState(), 20000));
    }

    @Test
    public void pagingAfterADetailVisitKeepsTheFirstPage() throws Exception {
        RecipeList list = titleSearch(carousel(), "palatschinken");
        ListView rows = (ListView) list.findViewById(R.id.recipe_list);
        // The first page holds 25 rows; position 3 is opened and the detail left behind.
        assertEquals(25, rows.getAdapter().getCount());
        rows.performItemClick(null, 3, 3);
        next(list, RecipiesPagerDetail.class);
        // back in the list, scrolled to its end: the second page follows the first
        rows.setSelection(24);
        assertTrue(AppStart.runUntil(() -> rows.getAdapter().getCount() != 25, 20000));
        List<String> shown = rows(rows);
        // 26 rows: the second page added a single recipe after the first page's 25, and the first
        // row is still the original first.
        assertEquals(26, shown.size());
        assertEquals(Arrays.asList("Palatschinken mit Marillenmarmelade", "Palatschinken mit Schlagobers"),
                Arrays.asList(shown.get(0), shown.get(25)));
        list.onBackPressed(); // leaving the list ends its paging
    }

    @Test
    public void detailShowsInfoIngredientsStepsAndStepsThePersonCount() throws Exception {
        RecipiesPagerDetail detail = detail(carousel(), "gröstl");
        // pageViews holds the detail's pages in order; page 0 is the info page with the person
        // counter.
        View info = (View) detail.pageViews.get(0);
        assertEquals("[Tiroler Gröstl, Zubereitungszeit:, 25 min, Gesamtzeit:, 35 min, Personen:, 2, Schwierigkeit:, einfach, 20, Bewertungen]",
                texts(info));
        assertEquals("[Zutaten, 600 g Kartoffeln, 300 g Rindfleisch, 2 Zwiebeln, 2 Eier]", texts(detail.pageViews.get(1)));
        assertEquals("[Zubereitung, Gekochte Kartoffeln in Scheiben schneiden und anbraten., "
                + "Fleisch und Zwiebeln dazugeben, mit Spiegelei servieren.]", texts(detail.pageViews.get(2)));
        // 2 or 4 persons: the counter stops at both ends, the ingredients follow it
        TextView persons = (TextView) info.findViewById(R.id.recipe_detail_count_number);
        // Starting at 2, minus keeps 2, and two plus clicks reach 4; quantities scale by 4/2, so
        // 600 g becomes 1200 g.
        for (int id : new int[] {R.id.recipe_detail_count_minus, R.id.recipe_detail_count_plus, R.id.recipe_detail_count_plus}) {
            info.findViewById(id).performClick();
        }
        // Idling the main looper runs the updates the clicks posted before the texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("4", persons.getText().toString());
        assertEquals("[Zutaten, 1200 g Kartoffeln, 600 g Rindfleisch, 4 Zwiebeln, 4 Eier]", texts(detail.pageViews.get(1)));
    }

    @Test
    public void detailShowsNutritionTipsAndVideoPagesWhenTheRecipeHasThem() throws Exception {
        RecipiesPagerDetail detail = detail(carousel(), "strudel");
        // info, ingredients, steps, nutrition, tips, images, video
        assertEquals(7, detail.pageViews.size());
        assertTrue(texts(detail.pageViews.get(3)), texts(detail.pageViews.get(3)).contains("Energie, 380 kcal"));
        assertTrue(texts(detail.pageViews.get(4)).contains("Äpfel, Säuerliche Sorten wie Boskoop zerfallen beim Backen nicht."));
        ((View) detail.pageViews.get(6)).findViewById(R.id.recipe_detail_video_img).performClick();
        // The video image starts a view intent on the vnd.youtube scheme with the video's id.
        assertEquals("vnd.youtube:apfelstrudel1", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void shakingWithIngredientsOpensAMatchingRecipe() throws Exception {
        CarouselActivity carousel = carousel();
        SensorManager sensors = (SensorManager) carousel.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer by default; one is added and the shake is a single
        // event of 40 along x.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Runnable shake = () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {40, 0, 0}).build());
        carousel.onOptionsItemSelected(item(R.id.recipe_shaker));
        // Kept as a controller so the shaker can be paused and resumed after its ingredients
        // change.
        ActivityController<RecipeShaker> shaker =
                Robolectric.buildActivity(RecipeShaker.class, shadowOf(carousel).getNextStartedActivity()).setup();
        // no ingredient yet: a shake only asks for one
        shake.run();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bitte geben Sie zuerst mindestens eine Zutat ein", ShadowToast.getTextOfLatestToast());
        // Without an ingredient, the shake sends no search to the server.
        assertFalse(Backend.start().calls.contains("SOAP searchByIngredients"));

        shaker.get().findViewById(R.id.shaker_button_add).performClick();
        AddShakerIngredient add = next(shaker.get(), AddShakerIngredient.class);
        // The blank entry is not added, so the list shows only the two real ingredients.
        for (String ingredient : new String[] {"Spinat", " ", "Zimt"}) {
            ((EditText) add.findViewById(R.id.shakerlist_edit)).setText(ingredient);
            add.findViewById(R.id.shakerlist_add_button).performClick();
        }
        ListView list = (ListView) add.findViewById(R.id.shaker_ing_list);
        assertEquals(Arrays.asList("Spinat", "Zimt"), rows(list));
        // The delete button in row 1 removes Zimt.
        list.getAdapter().getView(1, null, list).findViewById(R.id.editlist_delete).performClick();
        assertEquals(Arrays.asList("Spinat"), rows((ListView) add.findViewById(R.id.shaker_ing_list)));
        // Pausing and resuming makes the shaker show the ingredients chosen on the add screen.
        shaker.pause().resume();
        assertTrue(texts(shaker.get().findViewById(R.id.shaker_ingredients_ll)).contains("Spinat"));

        AppStart.runUntil(() -> false, 1200); // past the pause between two shakes
        shake.run();
        // A shake with an ingredient searches and opens a matching recipe's detail.
        next(shaker.get(), RecipiesPagerDetail.class);
        assertEquals("Spinatknödel mit Bergkäse", RecipeModel.recipe.getTitle());
    }

    @Test
    public void ratingSendsTheStarsAndNoStarIsRefused() throws Exception {
        RecipiesPagerDetail detail = detail(carousel(), "strudel");
        TextView count = (TextView) ((View) detail.pageViews.get(0)).findViewById(R.id.recipe_detail_rating_count);
        // The rating count shown before rating, compared after each round.
        int before = Integer.parseInt(count.getText().toString());
        for (int stars : new int[] {0, 2}) {
            // Clearing earlier toasts makes the wait below stop only on this round's toast.
            ShadowToast.reset();
            detail.onOptionsItemSelected(item(R.id.recipe_detail_rate));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dlg_simple_container);
            ((RatingBar) container.getChildAt(container.getChildCount() - 1)).setRating(stars);
            dialog.findViewById(R.id.dlg_simple_yes).performClick();
            assertTrue(AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
            assertEquals(detail.getString(stars == 0 ? R.string.recipe_rating_error : R.string.recipe_rating_success),
                    ShadowToast.getTextOfLatestToast());
            // Zero stars is refused and leaves the count unchanged; two stars succeed and add one
            // rating.
            assertEquals(String.valueOf(stars == 0 ? before : before + 1), count.getText().toString());
        }
    }

    @Test
    public void favouriteIsStoredListedOpenedAndRemoved() throws Exception {
        CarouselActivity carousel = carousel();
        RecipiesPagerDetail detail = detail(carousel, "kaiserschmarrn");
        detail.onOptionsItemSelected(item(R.id.recipe_detail_favorites));
        // Storing the favourite writes one row to fav_recipies for this recipe's id 5.
        assertEquals(1, db().rawQuery("select * from fav_recipies where recipeId = '5'", null).getCount());

        carousel.onOptionsItemSelected(item(R.id.recipe_favorites));
        RecipeList list = next(carousel, RecipeList.class);
        ListView rows = (ListView) list.findViewById(R.id.recipe_list);
        // The favourites list may hold entries from other tests, so the row is found by its title.
        int at = rows(rows).indexOf("Kaiserschmarrn");
        rows.performItemClick(null, at, at);
        RecipiesPagerDetail favourite = next(list, RecipiesPagerDetail.class);
        View info = (View) favourite.pageViews.get(0);
        assertEquals("Kaiserschmarrn", ((TextView) info.findViewById(R.id.recipe_detail_title)).getText().toString());
        // removing it from the favourites deletes the rows and closes the stored detail
        favourite.onOptionsItemSelected(item(R.id.recipe_detail_favorites));
        // Removal deletes the stored row for id 5.
        assertEquals(0, db().rawQuery("select * from fav_recipies where recipeId = '5'", null).getCount());
        assertTrue(favourite.isFinishing());
    }

    @Test
    public void ingredientsGoOnAShoppingListNamedAfterTheRecipe() throws Exception {
        RecipiesPagerDetail detail = detail(carousel(), "knödelsuppe");
        // Items of the shopping list whose title equals the recipe's title, joined through
        // list_id.
        String items = "select item from items join sls on list_id = sls._id where sls.title = 'Tiroler Knödelsuppe'";
        int before = db().rawQuery(items, null).getCount();
        detail.onOptionsItemSelected(item(R.id.recipe_detail_addtosl));
        // The soup has four ingredients, so four new rows are awaited.
        assertTrue(AppStart.runUntil(() -> db().rawQuery(items, null).getCount() == before + 4, 20000));
        Cursor c = db().rawQuery(items, null);
        // Positioning at before - 1 makes the first moveToNext land on the first new row; with
        // before = 0 the cursor sits at -1 and then moves to row 0.
        c.moveToPosition(before - 1);
        List<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            // Runs of whitespace inside stored names are collapsed to one space before comparing.
            names.add(c.getString(0).replaceAll("\\s+", " "));
        }
        assertEquals(Arrays.asList("200 g Knödelbrot", "100 g Speck", "2 Eier", "1 l Rindsuppe"), names);
    }

    @Test
    public void imageOpensFullScreen() throws Exception {
        RecipiesPagerDetail detail = detail(carousel(), "gröstl");
        // Gröstl has no nutrition or tips pages, so its images are page 3; the first child of the
        // table's first row is the first picture.
        ViewGroup images = (ViewGroup) ((View) detail.pageViews.get(3)).findViewById(R.id.table_recipe_ingredients);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
        RecipeImage full = next(detail, RecipeImage.class);
        // The full-screen activity receives the picture's id as the imageId extra.
        assertEquals("1203", full.getIntent().getStringExtra("imageId"));
        // the picture arrives in place of the placeholder
        ImageView image = (ImageView) full.findViewById(R.id.recipe_image);
        List<String> calls = Backend.start().calls;
        // Waits for the image request in the call log and for a drawable that no longer shares the
        // noFile placeholder's constant state.
        assertTrue(AppStart.runUntil(() -> calls.contains("GET /image") && image.getDrawable() != null
                && image.getDrawable().getConstantState() != ImageManager.noFile.getConstantState(), 20000));
    }
}
