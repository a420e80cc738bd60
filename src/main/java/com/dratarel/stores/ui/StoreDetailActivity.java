/*
 * Shows one store's details by hosting a StoreDetailFragment in fragment_container under a fixed
 * tag, so a fragment the manager restores is shown again rather than added a second time. A map
 * fragment can hand itself in through attachRefreshable, which keeps it in mapFragment and
 * refreshes it at once.
 */
package com.dratarel.stores.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class StoreDetailActivity extends VpActivity {
    private static final String FRAGMENT_STORE_DETAIL = "fragment_store_detail";
    StoreDetailFragment detailFragment;
    StoreSearchMapFragment mapFragment;

    public StoreDetailActivity() {
        detailFragment = null;
        mapFragment = null;
    }

    @Override
    protected final void applyTitle() {
        showTitle(getString(R.string.header_sm_storeinfodetail));
    }

    public final void attachRefreshable(StoreMapListener storemaplistener) {
        // The cast throws ClassCastException for any StoreMapListener other than a
        // StoreSearchMapFragment; refreshStores(false) runs on every attach.
        mapFragment = (StoreSearchMapFragment) storemaplistener;
        mapFragment.refreshStores(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a valid session no layout is set, and the whole back stack is popped.
        if (!SessionState.isValid())
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else {
            // act_registration is used here and must contain fragment_container for the add below.
            setContentView(R.layout.act_registration);
            setInnerPadding(0);
            // A fragment that is found but detached is not reused; a new one is added under the
            // same tag.
            detailFragment = (StoreDetailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_STORE_DETAIL);
            if (detailFragment != null && !detailFragment.isDetached())
                getSupportFragmentManager().beginTransaction().show(detailFragment).commit();
            else {
                detailFragment = new StoreDetailFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, detailFragment, FRAGMENT_STORE_DETAIL).commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
