/*
 * Shows the search ingredients held in RecipeModel as a list and lets the user remove them. When
 * the session is invalid it pops the whole back stack and builds no layout. Otherwise onCreate
 * sets up the text field and add button with listener objects that get this activity, then
 * loadIngredients fetches the current list and binds a new adapter. onClick removes the ingredient
 * named by the clicked view's tag and reloads the list the same way.
 */
package com.dratarel.recipies;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

import java.util.ArrayList;

public class AddShakerIngredient extends VpActivity implements View.OnClickListener {

    /**
     * Replaced on each loadIngredients call and never null after the first one, since a missing
     * model list becomes an empty list.
     */
    ArrayList                  ingredients  = null;
    private ShakerIngredientAdapter adapter      = null;
    EditText                         editText     = null;
    private ListView                 listView     = null;

    @Override
    protected final void applyTitle() {
        showTitle(getResources().getString(R.string.shaker_header));
    }

    @Override
    public void onClick(final View view) {
        // The clicked view must carry an Integer tag that identifies the ingredient; RecipeModel
        // removes it, and the list is rebuilt from the model.
        RecipeModel.removeSearchIngredient((Integer) view.getTag());
        loadIngredients();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionState.isSessionValid()) {
            // No layout is set on this path, so listView stays null and loadIngredients must not
            // run.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.act_add_shaker_ing);
            listView = (ListView) findViewById(R.id.shaker_ing_list);
            editText = (EditText) findViewById(R.id.shakerlist_edit);

            editText.setOnEditorActionListener(new AddShakerIngredientEditorListener(this));

            final Button searchByName = (Button) findViewById(R.id.shakerlist_add_button);
            searchByName.setOnClickListener(new AddShakerIngredientClickListener(this));

            loadIngredients();
        }

    }

    /**
     * Reloads the search ingredients and rebinds the list adapter.
     */
    final void loadIngredients() {
        ingredients = RecipeModel.getSearchIngredients();
        if (ingredients == null) {
            ingredients = new ArrayList();
        }
        // A new adapter is built on each reload, so the list view rebinds to the freshly loaded
        // ingredients.
        adapter = new ShakerIngredientAdapter(this);
        listView.setAdapter(adapter);
    }

}
