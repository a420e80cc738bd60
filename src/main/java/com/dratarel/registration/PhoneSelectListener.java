/*
 * Handles the confirm button of a phone selection dialog shown during login. It finds which of
 * three radio buttons is checked. It then either provisions the account against an already
 * registered phone's number or registers this device as a new phone, both through the Login's
 * syncCallback and the basic credentials in PhoneRegistration. A position below the number of
 * registered phones selects that phone, and a later position stands for this device.
 */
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

final class PhoneSelectListener implements android.view.View.OnClickListener {

    final Login login;
    /**
     * Must hold at least three buttons, because onClick reads indices 0 to 2.
     */
    final RadioButton phoneButtons[];
    final Dialog dialog;
    final String phoneName;
    final String deviceId;
    final EditText numberField;

    PhoneSelectListener(Login login, RadioButton phoneButtons[], Dialog dialog, String phoneName, String deviceId, EditText numberField)
    {
        this.login = login;
        this.phoneButtons = phoneButtons;
        this.dialog = dialog;
        this.phoneName = phoneName;
        this.deviceId = deviceId;
        this.numberField = numberField;
    }

    @Override
    public final void onClick(View view)
    {
        // If several buttons are checked the highest index wins, and -1 means none is checked.
        int i = -1;
        for(int j = 0; j < 3; j++)
        {
            if(phoneButtons[j].isChecked())
                i = j;
        }

        // With nothing chosen the dialog stays open so the user can pick again.
        if(i == -1)
        {
            Toast.makeText(login, login.getResources().getString(R.string.mobile_selector_toast), Toast.LENGTH_LONG).show();
            return;
        }
        dialog.dismiss();
        // Describes this device with the number typed into the field, and the request built from
        // it is started only in the new-device branches.
        RegisteredPhone phone = new RegisteredPhone(phoneName, deviceId, numberField.getText().toString(), (byte)0);

        MobileDeviceRegistrationRequest mobileDeviceRegistrationRequest;
        
        mobileDeviceRegistrationRequest = new MobileDeviceRegistrationRequest(login, login.syncCallback, phone,
                PhoneRegistration.registrationInfoUserBasic.username, PhoneRegistration.registrationInfoUserBasic.password);
        
        RegistrationManager.loadCredentials();
        
        // options past the already registered phones register this device
        switch (PhoneRegistration.registeredPhones.length) {
	        // No phones are registered yet, so whatever was chosen registers this device.
	        case 0:
	            login.showProgress(login.getString(R.string.progress_title_connecting), login.getString(R.string.progressbar_text));
	            mobileDeviceRegistrationRequest.start();
	            break;
	        case 1:
	    		
	    		// Example: with one registered phone, i = 0 provisions with that phone's number,
	    		// while i = 1 or 2 registers this device.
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
	        case 2:
	        		// With two registered phones, i = 0 or 1 reuses that phone's number and only i
	        		// = 2 registers this device.
	        		if(i == 2) {
						mobileDeviceRegistrationRequest.start();
	        		} else {
			                String number = PhoneRegistration.registeredPhones[i].getPhoneNumber();
			                login.showProgress(login.getString(R.string.progress_title_connecting),  login.getString(R.string.progressbar_text));
			                PhoneRegistration.provisionMobile(login, login.syncCallback, PhoneRegistration.registrationInfoUserBasic.username,
			                        PhoneRegistration.registrationInfoUserBasic.password, number);
	        		}
	        		break;
	        // Three registered phones fill every button, so i always indexes an existing entry. A
	        // count above three matches no case and starts nothing.
	        case 3:
	                String number = PhoneRegistration.registeredPhones[i].getPhoneNumber();
	                login.showProgress(login.getString(R.string.progress_title_connecting),  login.getString(R.string.progressbar_text));
	                PhoneRegistration.provisionMobile(login, login.syncCallback, PhoneRegistration.registrationInfoUserBasic.username,
	                        PhoneRegistration.registrationInfoUserBasic.password, number);
	        		break;
        } 
        
        // Runs after every branch, including counts that match no case.
        Login.resetLogin(login);
    }
}
