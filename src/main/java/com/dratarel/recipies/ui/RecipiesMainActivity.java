/*
 * Hosts the recipe main menu and starts the recipe screens. onCreate adds RecipeMainFragment when
 * the session is initialized; otherwise it clears the whole back stack and sets no layout. The
 * fragment calls the open methods. Most of them set static fields on RecipeModel that the target
 * screen works from, then start an activity. openCategories instead schedules a RecipeGroupCaller
 * and shows a progress dialog. onMessage reacts to numeric result codes: it dismisses the progress
 * dialog, shows a not-found toast, or opens RecipeList in the matching list mode. The options menu
 * adds a shortcut to the carousel.
 */
package com.dratarel.recipies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.RecipeCarousel;
import com.dratarel.recipies.RecipeList;
import com.dratarel.recipies.RecipeShaker;
import com.dratarel.recipies.RecipeTitleSearch;
import com.dratarel.recipies.api.RecipeGroupCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

@SuppressWarnings("deprecation")
public class RecipiesMainActivity extends VpActivity
{

  private static final String LOG_TAG = "RecipiesMainActivity";

  @Override
  public boolean onCreateOptionsMenu(final Menu pMenu)
  {
    getSupportMenuInflater().inflate(R.menu.menu_carousel, pMenu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem pItem)
  {
    // true marks the item as handled here; any other item is left to the superclass.
    boolean result = true;
    if (pItem.getItemId() == R.id.recipe_mix)
    {
      Intent carousel = new Intent(this, RecipeCarousel.class);
      // The carousel is opened with the boolean extra "open_mix" set.
      carousel.putExtra("open_mix", true);
      startActivity(carousel);
    }
    else
    {
      result = super.onOptionsItemSelected(pItem);
    }
    return result;

  }

  @Override
  protected void onCreate(final Bundle pSavedInstanceState)
  {
    super.onCreate(pSavedInstanceState);
    if (!SessionState.isInitialized())
    {
      // Pops every back stack entry, including the first one, and leaves the activity without
      // content.
      getSupportFragmentManager().popBackStack(null,
          FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    else
    {
      setContentView(R.layout.act_registration);
      setInnerPadding(0);
      FragmentManager fManager = getSupportFragmentManager();
      FragmentTransaction transaction = fManager.beginTransaction();
      transaction.add(R.id.fragment_container, new RecipeMainFragment());
      // This commit still goes through if the activity state was already saved.
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  protected final void applyTitle()
  {
    showTitle(getString(R.string.recipe_main));
  }

  @Override
  protected final void onMessage(final Message pMsg)
  {
    StringBuilder versionString = new StringBuilder();
    versionString.append("onMessage").append(" - message.what = ")
        .append(pMsg.what);
    switch (pMsg.what)
    {
    // Code 401 opens the recipe list in recipe mode without dismissing the progress dialog here.
    case 401:
      RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_RECEPIES);
      startActivity(new Intent(this, RecipeList.class));
      break;
    case 402:
      dismissProgress();
      Toast.makeText(this,getResources().getString(R.string.recipe_not_found),Toast.LENGTH_LONG).show();
      break;
    case 403:
      dismissProgress();
      // Code 403 opens the list only when the search produced at least one result; an empty result
      // shows the not-found toast.
      if(RecipeModel.getSearchResult().size()>0){
        RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_RECEPIES);
        RecipeModel.selectedCategoryName = "Rezepte";
        startActivity(new Intent(this, RecipeList.class));
      } else{
        Toast.makeText(this,getResources().getString(R.string.recipe_not_found),Toast.LENGTH_LONG).show();
      }
      break;
    case 404:
    // Codes 404, 410 and 412 all get the same handling: dismiss the progress dialog and show the
    // not-found toast.
    case 410:
    case 412:
      dismissProgress();
      Toast.makeText(this,getResources().getString(R.string.recipe_not_found),Toast.LENGTH_LONG).show();
      break;
    // Code 409 sets the category title and switches the list to category mode before opening
    // RecipeList. The list screen then covers this one, and onPause hides the progress dialog.
    case 409:
        RecipeModel.selectedCategoryName = getString(R.string.recipe_category);
        RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_CATEGORIES);
        startActivity(new Intent(this, RecipeList.class));
        break;
    default:
      break;
    }
  }

  public final void openSearch()
  {
    RecipeModel.listFrom = 1;
    startActivity(new Intent(this, RecipeTitleSearch.class));
  }

  public final void openCategories()
  {
    // Clears the earlier group result and selects group id "0" before the request is built.
    RecipeModel.resetGroupResult();
    RecipeModel.setGroupIdForSearch("0");

    String user = RegistrationManager.userName;
    String password = RegistrationManager.password;

    // The credentials come from RegistrationManager's static fields. syncCallback is the callback
    // handed to the caller.
    WSCaller caller = new RecipeGroupCaller(this, syncCallback, user, password);
    RecipeModel.selectedCategoryName = getString(R.string.recipe_carousel);
    caller.scheduleTask();
    // Shown after the task is scheduled. It is taken down by a result code in onMessage or by
    // onPause.
    showProgress(getString(R.string.progress_title_connecting),
        getString(R.string.recipies_loading));
  }

  public final void openShaker()
  {
    startActivity(new Intent(this, RecipeShaker.class));
  }

  public final void openCarousel()
  {
    startActivity(new Intent(this, RecipeCarousel.class));
  }

  public final void openCookbook()
  {
    // The cookbook is RecipeList in favorites mode; the mode must be set before the activity
    // starts.
    RecipeModel.setListForRecipies(RecipeModel.LIST_FOR_FAVORITES);
    startActivity(new Intent(this, RecipeList.class));
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Hides the progress dialog whenever another screen covers this one.
    hideProgress();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (!SessionState.isInitialized())
    {
    }
    else
    {
      // Clears titleTags on each resume, as long as the session is initialized.
      RecipeModel.titleTags = null;
    }
  }

}
