/*
 * Shows the user agreements screen while setup is still required, setting the header title and
 * adding a UserAgreementsFragment to the fragment container. When setup is no longer required, it
 * clears the fragment back stack instead and sets no content view.
 */
package com.dratarel.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SetupState;
import com.dratarel.vpmpreis.R;

public class UserAgreementsActvt extends VpActivity {

    /**
     * Holds the fragment added in onCreate; it stays null when setup is not required.
     */
    private Fragment contentFragment = null;

    @Override
    protected final void applyTitle() {
        setTitleRes(R.string.user_agreements_header);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SetupState.isRequired()) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the
            // back stack.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.act_registration);
            contentFragment = new UserAgreementsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add, not replace, since the container was just inflated by setContentView; a plain
            // commit is used here inside onCreate.
            ft.add(R.id.fragment_container, contentFragment);
            ft.commit();
        }
    }
}
