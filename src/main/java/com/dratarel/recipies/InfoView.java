/*
 * Fills a recipe detail panel from the static RecipeModel.recipe: tag icons, the first image,
 * title, preparation and total times, person count, difficulty, rating and license footer. Every
 * constructor inflates the layout and then runs populateDetails once, so the recipe must already
 * be in RecipeModel when the view is built. populateDetails also changes shared state: it resets
 * RecipeModel.personCntCounter and sorts the recipe's quantities. setRater and setRatings later
 * update the rating part in place.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

/**
 * Zeigt die Kerninformationen eines Rezepts an, wie Schwierigkeit, Zeiten, Personenanzahl und Bewertung.<br>
 */
public class InfoView extends RelativeLayout {

	private static final String	LOG_TAG					= "InfoView";

	private Context				context					= null;
	/**
	 * Referenz auf die verwendete Layout-XML
	 */
	private int					layoutId				= -1;

	/** Das Rating */
	private RatingBar			ratingBar				= null;

	/** Der Rating-Text ("Bewertung", "Bewertungen" */
	private TextView			ratingText				= null;

	/** Der Ratings-Zähler */
	private TextView			ratingCount				= null;

    /** Übergebener Handler */
    Handler handler = null;

	/**
	 * Konstruktor mit dem Standard-Layout
	 *
	 * @param context
	 */
	private InfoView(final Context context) {
		// Private; code that builds the view goes through the Handler variant.
		super(context);
		this.context = context;
		this.layoutId = R.layout.view_recipedetail_info;
		inflateLayout();
		populateDetails();
	}

    /**
     * Konstruktor für programmatische Konstruktion
     *
     * @param context
     */
    public InfoView(final Context context, final Handler handler) {
        // The handler is assigned only after this(context) has run populateDetails, so it is still
        // null during that pass.
        this(context);
        this.handler = handler;
    }

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 */
	public InfoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipedetail_info);
	}

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 * @param layoutId
	 */
	public InfoView(final Context context, final AttributeSet attrs, final int layoutId) {
		super(context, attrs);
		this.context = context;
		this.layoutId = layoutId;
		inflateLayout();
		populateDetails();
	}

	/**
	 * Erzeugt das Hauptlayout
	 */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
	}

    private void populateDetails() {

    	// :: Die Tags, die über den Rezepten angezeigt werden
		LinearLayout tagList = (LinearLayout) findViewById(R.id.tags_row);
		int[] tags = RecipeModel.getTitleTags();
		if (tags == null) {
			// Ohne Tags wird die Liste ausgeblendet
			tagList.setVisibility(View.GONE);
		} else {
			tagList.setOrientation(LinearLayout.HORIZONTAL);
			for (int key : tags) {
				ImageView image = new ImageView(context);
				// Keys 0 to 4 map to icons; any other key still adds an ImageView, but one with no
				// drawable.
				switch (key) {
				case 0:
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_rezept_knochen));
					break;
				case 1:
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_rezept_ballaststoff));
					break;
				case 2:
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_rezept_glutenfrei));
					break;
				case 3:
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_rezept_laktose));
					break;
				case 4:
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.mixteller));
					break;

				default:
					break;
				}
				// Every tag icon gets the height of the d2u dimension and keeps its own width.
				int size = (int) context.getResources().getDimension(R.dimen.d2u);
				image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size));
				tagList.addView(image);
			}
		}

		ImageView image = (ImageView) findViewById(R.id.recipe_detail_info_img);
		// Only the first image id is loaded here; with no ids the image view is hidden.
		if (RecipeModel.recipe.getImageIds().size() > 0) {
			RecipeModel.loadRecipeImage(18, image, RecipeModel.recipe.getImageIds().get(0));
		} else {
			image.setVisibility(View.GONE);
		}

		// Personen Count wieder auf 0, falls verändert
		RecipeModel.personCntCounter = 0;
		// sortiere Zutaten
		RecipeModel.recipe.sortQuantities();

		TextView title = (TextView) findViewById(R.id.recipe_detail_title);
		title.setText(RecipeModel.recipe.getTitle());
		TextView prepare_time = (TextView) findViewById(R.id.recipe_detail_prep_time_text);
		// Formatted times go into the view with id recipe_detail_prep_time; the view with id
		// recipe_detail_prep_time_text is only hidden or left as is.
		TextView prepare_time_text = (TextView) findViewById(R.id.recipe_detail_prep_time);
		// A null value counts as "". A part that is "" or "0" is left out: "1" and "30" give "1
		// h 30 min", "2" and "0" give "2 h", "0" and "45" give "45 min"; both empty or zero hide
		// the row.
		String hours = RecipeModel.recipe.getPrepareTimeHours();
		String min = RecipeModel.recipe.getPrepareTimeMinutes();
		if (hours == null) {
			hours = "";
		}
		if (min == null) {
			min = "";
		}
		if (hours.equals("") && min.equals("")) {
			// When both parts are empty, the brand name checked here hides both views. For any
			// other brand, the not-available string is shown instead.
			if (AppConfig.getBrandName(context).equals("MPREIS")) {
				prepare_time_text.setVisibility(View.GONE);
				prepare_time.setVisibility(View.GONE);
			} else {
				prepare_time_text.setVisibility(View.VISIBLE);
				prepare_time_text.setText(this.getResources().getString(R.string.recipe_detail_time_not_available));
			}
		} else if ((hours.equals("0") || hours.equals("")) && (min.equals("0") || min.equals(""))) {
			prepare_time_text.setVisibility(View.GONE);
			prepare_time.setVisibility(View.GONE);
		} else if (!(hours.equals("")) && !(hours.equals("0"))) {
			if (!(min.equals("")) && !(min.equals("0"))) {
				prepare_time_text.setText(hours + " h " + min + " min");
			} else {
				prepare_time_text.setText(hours + " h");
			}
		}

		else {
			prepare_time_text.setText(min + " min");
		}

		TextView total_time_text = (TextView) findViewById(R.id.recipe_detail_total_time_text);

		TextView total_time = (TextView) findViewById(R.id.recipe_detail_total_time);

		// Same rules as for the preparation time, with the value written to
		// recipe_detail_total_time. In the both-empty case for other brands only the text is set
		// and visibility is left unchanged.
		String total_hours = RecipeModel.recipe.getTotalTimeHours();
		String total_min = RecipeModel.recipe.getTotalTimeMinutes();
		if (total_hours == null) {
			total_hours = "";
		}
		if (total_min == null) {
			total_min = "";
		}
		if (((total_hours == null) || (total_hours.equals("")))
				&& ((total_min == null) || (total_min.equals(""))))
		{
			if (AppConfig.getBrandName(context).equals("MPREIS")) {
				total_time.setVisibility(View.GONE);
				total_time_text.setVisibility(View.GONE);
			} else {
				total_time.setText(this.getResources().getString(R.string.recipe_detail_time_not_available));
			}
		} else if (((total_hours.equals("0")) || (total_hours.equals(""))) && ((total_min.equals("0")) || (total_min.equals("")))) {
			total_time.setVisibility(View.GONE);
			total_time_text.setVisibility(View.GONE);
		} else if (!(total_hours.equals("")) && !(total_hours.equals("0"))) {
			if (!(total_min.equals("")) && !(total_min.equals("0"))) {
				total_time.setText(total_hours + " h " + total_min + " min");
			} else {
				total_time.setText(total_hours + " h");
			}
		} else {
			total_time.setText(total_min + " min");
		}

		// The number of person counts picks the display. None shows the single person count as
		// plain text, or "0" when it is null. One shows it as text and stores it in
		// personCntCounter. More than one shows a minus/plus picker.
		String[] counts = RecipeModel.recipe.getPersonCounts();

		// count: keine Angabe, falls leer
		if (counts.length == 0) {
			TextView count = (TextView) findViewById(R.id.recipe_detail_person_count);
			RelativeLayout count_container = (RelativeLayout) findViewById(R.id.recipe_detail_person_count_countainer);
			count_container.setVisibility(View.GONE);

			count.setVisibility(View.VISIBLE);

			String cnt = RecipeModel.recipe.getPersonCount();

			if (cnt == null) {
				cnt = "0";
			}

			count.setText(cnt);
		}
		// count: einzelner "count"-Wert
		else if (counts.length == 1) {
			TextView count = (TextView) findViewById(R.id.recipe_detail_person_count);
			RelativeLayout count_container = (RelativeLayout) findViewById(R.id.recipe_detail_person_count_countainer);
			count_container.setVisibility(View.GONE);

			count.setVisibility(View.VISIBLE);
			// Integer.parseInt throws NumberFormatException if the single person count is null or
			// not a whole number.
			RecipeModel.personCntCounter = Integer.parseInt(RecipeModel.recipe.getPersonCount());
			count.setText(RecipeModel.recipe.getPersonCount());
		}
		// count: mehrere "count"-Werte: Spinner
		else {
			TextView count = (TextView) findViewById(R.id.recipe_detail_person_count);
			TextView count_number = (TextView) findViewById(R.id.recipe_detail_count_number);
			count.setVisibility(View.GONE);
			RelativeLayout count_container = (RelativeLayout) findViewById(R.id.recipe_detail_person_count_countainer);
			count_container.setVisibility(View.VISIBLE);
			ImageView countMinus = (ImageView) findViewById(R.id.recipe_detail_count_minus);
			ImageView countPlus = (ImageView) findViewById(R.id.recipe_detail_count_plus);
			// personCntCounter was reset to 0 above, so the picker starts at counts[0]; with
			// counts {"2","4","6"} it shows "2". The modulo keeps the index inside the array.
			count_number.setText(counts[RecipeModel.personCntCounter % counts.length]);
			countMinus.setOnClickListener(new PersonPreviousListener(this, count_number, counts));
			countPlus.setOnClickListener(new PersonNextListener(this, counts, count_number));
		}

		// Ratingbar

		ratingBar = (RatingBar) findViewById(R.id.recipe_detail_rater);
		// The rating string must parse as a float: null throws NullPointerException and other text
		// throws NumberFormatException.
		float curr = Float.parseFloat(RecipeModel.recipe.getRating());
		ratingBar.setRating(curr);
		ratingText = (TextView) findViewById(R.id.recipe_detail_rating_txt);
		TextView difficulty = (TextView) findViewById(R.id.recipe_detail_difficulty);
		String value = "";
		// A difficulty outside these three cases leaves the text empty.
		switch (RecipeModel.recipe.getDifficulty()) {
		case EASY:
			value = "einfach";
			break;
		case NORMAL:
			value = "mittel";
			break;
		case HARD:
			value = "anspruchsvoll";
			break;
		}
		difficulty.setText(value);

		// The singular text is used only when the rating count is exactly 1.
		if ("1".equals(RecipeModel.recipe.getRatingCount())) {
			ratingText.setText(this.getResources().getString(R.string.recipe_detail_rating_txt_singular));
		} else {
			ratingText.setText(this.getResources().getString(R.string.recipe_detail_rating_txt_plural));
		}

		ratingCount = (TextView) findViewById(R.id.recipe_detail_rating_count);
		// The count is shown exactly as the recipe gives it.
		ratingCount.setText(RecipeModel.recipe.getRatingCount());

		// An empty license originator hides both the delimiter and the footer view; the getter
		// must not return null here.
		if (RecipeModel.recipe.getLicense_Originator().equals("")) {
			LinearLayout delim2 = (LinearLayout) findViewById(R.id.recipe_detail_delimiter);
			RecipeFooterView view = (RecipeFooterView) findViewById(R.id.recipe_detail_footer_view);
			delim2.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * Setzt die in der Ratingbar angezeigte Bewertung
	 *
	 * @param set
	 *            {@link Float} Bewertung des Rezepts
	 */
	public void setRater(final float set) {
		// ratingBar is set by populateDetails, which every constructor runs, so this works right
		// after construction.
		ratingBar.setRating(set);
	}

    /**
     * Setzt den Bewertungszähler und wählt den passenden Text (Einzahl/Mehrzahl)
     *
     * @param set Wert
     */
    public void setRatings(final String set) {
        // Unlike populateDetails, which compares the text with "1", this parses the value. "1" and
        // "1.0" both pick the singular text, while "2" or "0" pick the plural, and non-numeric
        // text throws NumberFormatException.
        if (Float.parseFloat(set) != 1.0000f) {
            ratingText.setText(this.getResources().getString(R.string.recipe_detail_rating_txt_plural));
        } else {
            ratingText.setText(this.getResources().getString(R.string.recipe_detail_rating_txt_singular));
        }

        ratingCount.setText(set);
    }
}
