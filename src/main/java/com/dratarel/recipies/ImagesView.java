package com.dratarel.recipies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.Refreshable;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.StretchedImageView;

/**
 * Begrenzt das Handling der Anzeige der unterschiedlichen Bilder, die sich ordentlich<br>
 * übereinander arrangieren.<br>
 * <br>
 */
public class ImagesView extends RelativeLayout implements
Refreshable {

	private static final String	LOG_TAG					= "ImageView";
	private static final String	IMG_ID					= "imageId";
	Context						context					= null;
	/**
	 * Referenz auf die verwendete Layout-XML
	 */
	private int					layoutId				= -1;



	/**
	 * Konstruktor für programmatische Konstruktion
	 *
	 * @param context
	 */
	public ImagesView(final Context context) {
		this(context, R.layout.view_recipe_detail);
	}

	/**
	 * Konstruktor mit vorgegebenem Layout
	 *
	 * @param context
	 * @param layoutId
	 *            , ID des XML-Layouts, das hier aufgeblasen wird
	 */
	private ImagesView(final Context context, final int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = layoutId;
		inflateLayout();
		populateImages();
	}

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 */
	public ImagesView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipe_detail);
	}

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 * @param layoutId
	 */
	public ImagesView(final Context context, final AttributeSet attrs, final int layoutId) {
		super(context, attrs);
		this.context = context;
		this.layoutId = layoutId;
		inflateLayout();
		populateImages();
	}



	/**
	 * Erzeugt das Hauptlayout
	 */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
	}

	/**
	 * Bindet alle Bilder des Rezepts untereinander in die Tabelle ein
	 */
	private void populateImages() {
		// Builds one row per image id, each holding a single StretchedImageView as its first
		// child; refresh relies on this order.
		TableLayout table = (TableLayout) findViewById(R.id.table_recipe_ingredients);

		table.setStretchAllColumns(true);

		// Vertikaler Abstand von 5dp
		int v_padding = (int) (5 * getResources().getDisplayMetrics().density);
		for (String img : RecipeModel.recipe.getImageIds()) {
			TableRow row = new TableRow(context);
			ImageView i = new StretchedImageView(context);
			i.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Uses the same first argument as refresh so reloaded images match.
			RecipeModel.loadRecipeImage(18, i, img);

			i.setOnClickListener(new ImageClickListener(this, img));
			row.addView(i);
			row.setPadding(0, v_padding, 0, v_padding);
			table.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Lädt Bilder nach, die noch nicht geladen werden konnten
	 */
	@Override
	public final void refresh() {
		TableLayout table = (TableLayout) findViewById(R.id.table_recipe_ingredients);

		int row = 0;
		for (String img : RecipeModel.recipe.getImageIds()) {
			// Rows are matched to image ids by position, so the id list must still match the one
			// the rows were built from.
			ViewGroup vg = (ViewGroup) table.getChildAt(row++);
			ImageView i = (ImageView) vg.getChildAt(0);
			// Only views still showing the ImageManager.noFile placeholder are reloaded; the check
			// is by identity.
			if (i.getDrawable() == ImageManager.noFile) {
				RecipeModel.loadRecipeImage(18, i, img);
			}
		}
	}
}
