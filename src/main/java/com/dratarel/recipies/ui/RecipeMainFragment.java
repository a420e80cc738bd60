/*
 * Shows the recipe main menu as a list and hands taps on to the hosting activity. onCreateView
 * attaches a RecipeMainAdapter and registers this fragment as the click listener, but only while
 * the activity is not finishing and the session is initialized; otherwise the layout is returned
 * with no adapter. onItemClick maps the tapped position to one of the activity's open methods.
 * Because of that, the position constants must match the order of the titles resource. Each case
 * casts the host to RecipiesMainActivity.
 */
package com.dratarel.recipies.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

/**
 * Fragment showing the list of the recipe main menu entries.
 * 
 */

public final class RecipeMainFragment extends Fragment implements
    AdapterView.OnItemClickListener
{

  /**
   * Row positions in the adapter, in the order of the recipe_main_item_titles array.
   */
  private static final int MAIN_LIST_SEARCH = 0;
  private static final int MAIN_LIST_CATEGROIES = 1;
  private static final int MAIN_LIST_SHAKER = 2;
  private static final int MAIN_LIST_CAROUSEL = 3;
  private static final int MAIN_LIST_COOKBOOK = 4;


  @Override
  public final View onCreateView(final LayoutInflater pInflater,
      final ViewGroup pContainer, final Bundle pSavedInstanceState)
  {

    final ViewGroup root = (ViewGroup) pInflater.inflate(
        R.layout.recipe_main, null);
    // Without an initialized session, or when the activity is finishing, no adapter or listener is
    // set and the list stays empty.
    if (!getActivity().isFinishing() && SessionState.isInitialized())
    {
      final ListView list = (ListView) root.findViewById(R.id.recipe_main_list);
      final ListAdapter adapter = new RecipeMainAdapter(getActivity());
      list.setAdapter(adapter);
      list.setOnItemClickListener(this);
    }
    return root;
  }

  @Override
  public final void onItemClick(final AdapterView<?> pParent, final View pView,
      final int pPosition, final long pId)
  {
    // Example: tapping the third row gives position 2 and calls openShaker. A position above 4
    // matches no case and does nothing.
    switch (pPosition)
    {
    case MAIN_LIST_SEARCH:
      ((RecipiesMainActivity) getActivity()).openSearch();
      break;
    case MAIN_LIST_CATEGROIES:
      ((RecipiesMainActivity) getActivity()).openCategories();
      break;
    case MAIN_LIST_SHAKER:
      ((RecipiesMainActivity) getActivity()).openShaker();
      break;
    case MAIN_LIST_CAROUSEL:
      ((RecipiesMainActivity) getActivity()).openCarousel();
      break;
    case MAIN_LIST_COOKBOOK:
      ((RecipiesMainActivity) getActivity()).openCookbook();
      break;
    default:
      break;
    }
  }
}
