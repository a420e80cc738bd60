package com.dratarel.registration;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dratarel.common.calls.MobileDeviceRegistrationRequest;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.RegisteredPhone;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

/**
 * Click handler for the phone chooser dialog. It either provisions with the number of an already
 * registered phone or registers this device as a new one.
 */
final class PhoneSelectListener implements android.view.View.OnClickListener {

    final Login login;
    final RadioButton phoneButtons[];
    final Dialog dialog;
    final String username;
    final String password;
    final EditText codeField;

    PhoneSelectListener(Login login2, RadioButton aradiobutton[], Dialog dialog1, String username2, String password2, EditText edittext)
    {
        login = login2;
        phoneButtons = aradiobutton;
        dialog = dialog1;
        username = username2;
        password = password2;
        codeField = edittext;
    }

    @Override
    public final void onClick(View view)
    {
        int i = -1;
        // Expects at least three radio buttons. i stays -1 when none is checked, and if several
        // are checked the last one wins.
        for(int j = 0; j < 3; j++)
        {
            if(phoneButtons[j].isChecked())
                i = j;
        }

        // With nothing chosen the dialog stays open, so the user can pick again.
        if(i == -1)
        {
            Toast.makeText(login, login.getResources().getString(R.string.mobile_selector_toast), Toast.LENGTH_LONG).show();
            return;
        }
        dialog.dismiss();
        RegisteredPhone phone = new RegisteredPhone(username, password, codeField.getText().toString(), (byte)0);

        MobileDeviceRegistrationRequest mobileDeviceRegistrationRequest;
        
        // Built up front, but only started on the branches that register this device.
        mobileDeviceRegistrationRequest = new MobileDeviceRegistrationRequest(login, login.syncCallback, phone,
                PhoneRegistration.registrationInfoUserBasic.username, PhoneRegistration.registrationInfoUserBasic.password);
        
        RegistrationManager.loadCredentials();
        
        // options past the already registered phones register this device
        switch (PhoneRegistration.registeredPhones.length) {
	        // No phones registered yet, so any choice registers this device.
	        case 0:
	            login.showProgress(login.getString(R.string.progress_title_connecting), login.getString(R.string.progressbar_text));
	            mobileDeviceRegistrationRequest.start();
	            break;
	        // One registered phone: button 0 maps to it, and any other button registers this
	        // device.
	        case 1:
	    		
	    		if(i == 0) {
	                String number = PhoneRegistration.registeredPhones[i].getPhoneNumber();
	                login.showProgress(login.getString(R.string.progress_title_connecting), login.getString(R.string.progressbar_text));
	                PhoneRegistration.provisionMobile(login, login.syncCallback, PhoneRegistration.registrationInfoUserBasic.username,
	                        PhoneRegistration.registrationInfoUserBasic.password, number);
	    		} else {
	    			login.showProgress(login.getString(R.string.progress_title_connecting),  login.getString(R.string.progressbar_text));
					mobileDeviceRegistrationRequest.start();
	    		}
	            break;
	        // Two registered phones: buttons 0 and 1 map to them, and button 2 registers this
	        // device.
	        case 2:
	        		if(i == 2) {
						mobileDeviceRegistrationRequest.start();
	        		} else {
			                String number = PhoneRegistration.registeredPhones[i].getPhoneNumber();
			                login.showProgress(login.getString(R.string.progress_title_connecting),  login.getString(R.string.progressbar_text));
			                PhoneRegistration.provisionMobile(login, login.syncCallback, PhoneRegistration.registrationInfoUserBasic.username,
			                        PhoneRegistration.registrationInfoUserBasic.password, number);
	        		}
	        		break;
	        // Three registered phones: every button maps to an existing number, so nothing new is
	        // registered. A length above three matches no case, and only the reset below runs.
	        case 3:
	                String number = PhoneRegistration.registeredPhones[i].getPhoneNumber();
	                login.showProgress(login.getString(R.string.progress_title_connecting),  login.getString(R.string.progressbar_text));
	                PhoneRegistration.provisionMobile(login, login.syncCallback, PhoneRegistration.registrationInfoUserBasic.username,
	                        PhoneRegistration.registrationInfoUserBasic.password, number);
	        		break;
        } 
        
        // Reached after every branch once a phone was chosen.
        Login.resetLogin(login);
    }
}
