/*
 * Supplies the rows of the recipe main menu list. The constructor loads the titles and icons once
 * from two parallel resource arrays. Each row shows the title and the icon found at the same
 * index. The row count comes from the titles array alone, so the icons array needs at least as
 * many entries as there are titles.
 */
package com.dratarel.recipies.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

/**
 * @see android.widget.ListAdapter
 * 
 */
public final class RecipeMainAdapter extends BaseAdapter
{

  /**
   * Kept so that getView can inflate rows with it.
   */
  private Context context = null;
  private String[] titles = null;
  private TypedArray icons = null;

  /**
   * Constructor of class.
   * 
   * @param con
   *          context used to load the titles and icons
   */
  public RecipeMainAdapter(final Context con)
  {
    context = con;
    titles = context.getResources().getStringArray(
        R.array.recipe_main_item_titles);
    // Indexed in step with titles, so icon i belongs to title i.
    icons = context.getResources().obtainTypedArray(R.array.recipe_main_list_icons);
  }

  @Override
  public final int getCount()
  {
    // The number of titles decides how many rows the list shows.
    return titles.length;
  }

  @Override
  public final Object getItem(final int pPosition)
  {
    return titles[pPosition];
  }

  @Override
  public final long getItemId(final int pPosition)
  {
    // The id is the position itself, so row 3 has id 3.
    return pPosition;
  }

  @Override
  public final View getView(final int pPosition, final View pConvertView,
      final ViewGroup pParent)
  {

    // A new row is inflated on each call and filled with the title and icon for pPosition.
    final View itemView = LayoutInflater.from(context).inflate(
        R.layout.recipe_main_list_item, null, false);
    final TextView text = ((TextView) itemView
        .findViewById(R.id.recipe_main_item_text));
    final ImageView icon = ((ImageView) itemView
        .findViewById(R.id.recipe_main_item_icon));

    text.setText(titles[pPosition]);
    // Reads the drawable at the same index as the title set just above.
    icon.setImageDrawable(icons.getDrawable(pPosition));
    return itemView;
  }

}
