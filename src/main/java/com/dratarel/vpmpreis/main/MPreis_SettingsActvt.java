/*
 * Settings screen that hosts a MainMenuFragment in its fragment container and can start store
 * selection. Both onCreate and onResume check SessionState.isReady, so without a ready session no
 * layout is set and no fragment is added.
 */
package com.dratarel.vpmpreis.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

public class MPreis_SettingsActvt extends VpActivity {
    private MainMenuFragment menuFragment = null;

    @Override
    protected final void applyTitle() {
        super.setTitleRes(R.string.header_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionState.isReady()) {
            // Pops the whole back stack and leaves the activity without any content view.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.act_registration);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SessionState.isReady()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A fresh fragment replaces the previous one on every resume; commitAllowingStateLoss
            // lets the commit go through even after the state has been saved.
            menuFragment = new MainMenuFragment();
            ft.replace(R.id.fragment_container, menuFragment, "");
            ft.commitAllowingStateLoss();
        }
    }

    public void startStoreSearch(View v) {

        // if we have favorite stores,
        // we open the list of favorite stores.
        if (StoreModel.getFavouriteCount() > 0) {
            StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_DEFAULT;
            final Intent intent = new Intent(this, FavStoreSelection.class);
            startActivity(intent);
        } else {
            final Intent searchIntent = new Intent(this, StoreSearchActivity.class);
            startActivity(searchIntent);
        }
    }
}
