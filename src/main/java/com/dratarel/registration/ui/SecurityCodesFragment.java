/*
 * Manages two four-character PINs, one for SMS and one for the account, each entered in a child
 * SecCodeFragment with its own save and change button pair. Each pair shows one button at a time:
 * save while the input is editable, change while it is locked. Saved PINs go to AppPreferences
 * under "code_sms" and "code_account" and are also passed to
 * SecurityCodesActivity.saveSecureCodes. restoreSecurityCodes reloads the stored PINs into the
 * inputs and locks them.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.SecCodeFragment;

/**
 * Fragment to show in security codes activity to set or change pincodes. It includes two
 * {@link SecCodeFragment}
 */
public final class SecurityCodesFragment extends Fragment implements android.view.View.OnClickListener {

    // save and change buttons
    private Button smsSaveButton = null;
    /**
     * The buttons and PIN inputs are assigned in onCreateView and stay null if its guard fails.
     */
    private Button smsChangeButton = null;
    private Button accountSaveButton = null;
    private Button accountChangeButton = null;

    //pincode input fragments
    private SecCodeFragment accountPinInput = null;
    private SecCodeFragment smsPinInput = null;

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick(View v) {
        // Change clears the stored account PIN straight away. The preference therefore stays empty
        // if the user leaves without saving a new PIN.
        if(v.getId()==R.id.security_code_btn_account_change){
            //Change Pin for Account
            accountPinInput.unlockFields();
            accountChangeButton.setVisibility(View.GONE);
            accountSaveButton.setVisibility(View.VISIBLE);
            AppPreferences.setString(getActivity(), "code_account", null);

        }
        else if(v.getId()==R.id.security_code_btn_account_save){
            //Save PIN for Account
            //Check length of pin
            if(accountPinInput.getPin().length()!=4){
                ((VpActivity) getActivity()).showMessage(getString(R.string.empty_security_code));
            }
            else {
                // Reached only when the PIN has exactly 4 characters. Any other length shows a
                // message and leaves the fields editable. Both PINs are passed each time, the
                // other one in whatever state its field holds.
                AppPreferences.setString(getActivity(), "code_account", accountPinInput.getPin());
                ((SecurityCodesActivity) getActivity()).saveSecureCodes(smsPinInput.getPin(), accountPinInput.getPin());
                // lock fields
                accountPinInput.lockFields();
                accountChangeButton.setVisibility(View.VISIBLE);
                accountSaveButton.setVisibility(View.GONE);
            }
        }
        else if(v.getId()==R.id.security_code_btn_sms_change){
            //Change PIN for SMS
            AppPreferences.setString(getActivity(), "code_sms", null);
            // The stored SMS PIN has already been cleared, as in the account branch, before the
            // input is unlocked.
            smsPinInput.unlockFields();
            smsSaveButton.setVisibility(View.VISIBLE);
            smsChangeButton.setVisibility(View.GONE);
        }
        else if(v.getId()==R.id.security_code_btn_sms_save){
            //Save PIN for SMS
            //Check length before save
            if(smsPinInput.getPin().length()!=4){
                ((VpActivity) getActivity()).showMessage(getString(R.string.empty_security_code));
            }
            else {
                // Stores the new SMS PIN, then locks the input and swaps the buttons the same way
                // as for the account PIN.
                AppPreferences.setString(getActivity(), "code_sms", smsPinInput.getPin());
                ((SecurityCodesActivity) getActivity()).saveSecureCodes(smsPinInput.getPin(), accountPinInput.getPin());
                // lock fields
                smsPinInput.lockFields();
                smsSaveButton.setVisibility(View.GONE);
                smsChangeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads fields assigned in onCreateView, so it must run after that method has passed its
     * guard. For each key the stored PIN is read and, if present, set into its input, which is
     * locked with the change button shown. A missing key leaves that pair as it is.
     */
    protected final void restoreSecurityCodes() {
        // fill fields and lock them if pincode exists
        if (AppPreferences.getString2(getActivity(), "code_sms") != null) {
            smsPinInput.setCode(AppPreferences.getString2(getActivity(), "code_sms"));
            smsPinInput.lockFields();
            smsSaveButton.setVisibility(View.GONE);
            smsChangeButton.setVisibility(View.VISIBLE);
        }
        if (AppPreferences.getString2(getActivity(), "code_account") != null) {
            accountPinInput.setCode(AppPreferences.getString2(getActivity(), "code_account"));
            accountPinInput.lockFields();
            accountSaveButton.setVisibility(View.GONE);
            accountChangeButton.setVisibility(View.VISIBLE);
        }
    }



    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup view = null;

        view = (ViewGroup)inflater.inflate(R.layout.security_codes, container, false);

        // Buttons and inputs are only created when the activity is not finishing and the session
        // is valid.
        if (!getActivity().isFinishing() && SessionState.isSessionValid()) {

            smsSaveButton = (Button) view.findViewById(R.id.security_code_btn_sms_save);
            smsChangeButton = (Button) view.findViewById(R.id.security_code_btn_sms_change);
            accountSaveButton = (Button) view.findViewById(R.id.security_code_btn_account_save);
            accountChangeButton = (Button)view.findViewById(R.id.security_code_btn_account_change);

            smsSaveButton.setOnClickListener(this);
            smsChangeButton.setOnClickListener(this);
            accountSaveButton.setOnClickListener(this);
            accountChangeButton.setOnClickListener(this);


            //load input fragments
            FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();

            accountPinInput = new SecCodeFragment((byte) 0);
            smsPinInput = new SecCodeFragment((byte) 0);

            // The SMS input goes into pin_container1 and the account input into pin_container2.
            fragTransaction.add(R.id.pin_container1, smsPinInput);
            fragTransaction.add(R.id.pin_container2, accountPinInput);

            // commit schedules the transaction rather than running it at once, so the child views
            // do not exist yet when onCreateView returns.
            fragTransaction.commit();

        }

        return view;
    }
}
