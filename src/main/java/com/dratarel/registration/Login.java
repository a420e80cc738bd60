/*
 * Logs a user in and then takes care of registering the device for that account. onCreate builds
 * the form, wires the fields and two image check boxes (newsletter and terms), and makes two
 * phrases of the agreement text clickable. submitLogin rejects empty fields and unaccepted terms.
 * For the NETTO brand it may first ask about the newsletter; otherwise it starts
 * PhoneRegistration.provisionBasic. onMessage then works through numeric result codes. A phone
 * whose device id is known is provisioned. A new phone is added while fewer than three are
 * registered. If three are registered and none matches, showMobileSelector lets the user choose.
 * The helper classes share the username, password, newsletterChecked and mobileDialogShown fields
 * with this activity, along with the static RegistrationManager.sUserRegistration.
 */
package com.dratarel.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.EnablePushNotificationCaller;
import com.dratarel.common.calls.MobileDeviceRegistrationRequest;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.InvalidInputItem;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.RegisteredPhone;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.UserRegistration;
import com.dratarel.registration.ui.RegistrationActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.TextLinkFragment;

/**
 * Activity for logging in a user.
 * 
 * @see com.dratarel.common.VpActivity
 */
@SuppressWarnings("deprecation")
public class Login extends VpActivity implements TextWatcher,
    View.OnClickListener
{

    // Checkbox newsletter
    ImageView newsletterCheckBox = null;

    // Checkbox privacy
    private ImageView privacyCheckBox = null;

    /**
     * Filled by submitLogin and read again by NewsletterRunnable, so that runnable only works
     * after submitLogin has run.
     */
    String username;
    String password;
    /**
     * Kept in step with the newsletter box image and with sUserRegistration.newsletterAccepted.
     */
    boolean newsletterChecked = false;
    /**
     * Set when the phone selector dialog is shown; cleared in onStop and by resetLogin.
     */
    boolean mobileDialogShown = false;
    private boolean privacyChecked = false;
    int counter = 0;

    /**
     * Action run by the forgot password link and button.
     */
    private final Runnable forgotPasswordAction = new ForgotPasswordAction(this);

    @Override
    public void onCreate(final Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        if (!SessionState.isInitialized()) {
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // disableBack is called before the layout is set.
            disableBack();
            setContentView(R.layout.registration_vp);
            // A new registration object each time. The terms and newsletter checks below read it,
            // so the boxes start checked only if a new UserRegistration already has those flags
            // set.
            RegistrationManager.sUserRegistration = new UserRegistration();
            RegistrationManager.clearInvalidItems();

            VPApp.applyBoldFont((TextView) findViewById(R.id.text_or_register));
            EditText username = (EditText) findViewById(R.id.edit_usrname);
            // Each keystroke in either field updates PhoneRegistration.lastUserActionTime through
            // onTextChanged.
            username.addTextChangedListener(this);
            EditText password = (EditText) findViewById(R.id.edit_password);
            password.addTextChangedListener(this);
            // Pressing the keyboard's Go action in the password field submits the login.
            password.setOnEditorActionListener(new LoginEditorListener(this));

            TextLinkFragment forgotPasswordButton = (TextLinkFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.link_forgot);
            final String forgotPasswordString = getString(R.string.forgot_password);

            // The forgot-password link fragment may be missing from the layout, so it is only set
            // up when found.
            if (forgotPasswordButton != null) {
                forgotPasswordButton.setLinkText(forgotPasswordString,
                        forgotPasswordAction);
            }

            newsletterCheckBox = (ImageView) findViewById(R.id.registration_input_newsletter);
            privacyCheckBox = (ImageView) findViewById(R.id.registration_input_privacy);
            newsletterCheckBox.setOnClickListener(this);
            privacyCheckBox.setOnClickListener(this);
            Button forgotPasswordBtn = (Button) findViewById(R.id.forgot_password);
            forgotPasswordBtn.setOnClickListener(this);
            Button loginBtn = (Button) findViewById(R.id.button_login);
            loginBtn.setOnClickListener(this);
            Button registerBtn = (Button) findViewById(R.id.button_register);
            registerBtn.setOnClickListener(this);

            final TextView tv = (TextView) findViewById(R.id.registration_input_privacy_text);
            final String urlTerms = VersionChecker.getPortalUrlPrefix()
                    .concat(getResources().getString(R.string.terms_of_use));
            final String urlPrivacy = VersionChecker.getPortalUrlPrefix()
                    .concat(getResources().getString(R.string.policy));
            final String privacyAgreement = getString(R.string.reg_confirmation);
            tv.setText(Html.fromHtml(privacyAgreement));

            Spanned privacy = Html.fromHtml(privacyAgreement);
            SpannableStringBuilder ssp = new SpannableStringBuilder(privacy);
            String privacyText = getString(R.string.reg_privacy_helper);
            String termsText = getString(R.string.reg_agreement_helper);
            // Opens the terms page when the terms phrase is tapped.
            final ClickableSpan termsSpan = new TermsSpan(this, urlPrivacy,
                    urlTerms);
            // The span covers the first occurrence of reg_agreement_helper in the text after HTML
            // rendering, so that string must appear there word for word.
            int idx = privacy.toString().indexOf(termsText);
            ssp.setSpan(termsSpan, idx, idx + termsText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            ClickableSpan privacySpan = new PrivacySpan(this, urlPrivacy);
            if(RegistrationManager.sUserRegistration.termsAccepted){
                privacyChecked = true;
                privacyCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
            }
            if(RegistrationManager.sUserRegistration.newsletterAccepted){
                newsletterChecked = true;
                newsletterCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
            }

            
            // Same rule for the privacy phrase: reg_privacy_helper must occur in the rendered
            // agreement text.
            idx = privacy.toString().indexOf(privacyText);
            ssp.setSpan(privacySpan, idx, idx + privacyText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ssp);
            // Clicks on ClickableSpans inside a TextView are delivered only with
            // LinkMovementMethod set.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!SessionState.isInitialized()) {
        } else {
        }
    }

    @Override
    protected void onStop()
    {
        if (mobileDialogShown) {
            mobileDialogShown = false;
        }
        super.onStop();

    }

    /**
     * Run when the phone chooser dialog is answered: the dialog is no longer shown.
     */
    static void resetLogin(Login login)
    {
        login.mobileDialogShown = false;
    }

    @Override
    protected final void applyTitle()
    {
        super.showTitle(getString(R.string.header_login));
    }

    @Override
    protected void onMessage(final Message pMsg)
    {
        // The progress dialog is hidden first, whatever code arrives.
        hideProgress();

        switch (pMsg.what) {
        case 608:
            showMobileSelector();
            break;
        // Registration finished. Push registration is sent only when the "push_notifications"
        // preference is exactly "true", and the activity then finishes.
        case 913:
            showToast(R.string.reg_finished_hint);
            final String pushOn = AppPreferences.getString2(this,
                    "push_notifications");
            if (pushOn != null && pushOn.equals("true")) {
                sendPushRegistration();
            }
            finish();
            break;
        case 607:
            String phoneNr = "";

            // The number comes from the single PhoneRegistration.registeredPhone and is
            // provisioned with the basic credentials.
            phoneNr = PhoneRegistration.registeredPhone.getPhoneNumber();

            showProgress(
                    getString(R.string.progress_title_connecting),
                    getString(R.string.progressbar_text));
            PhoneRegistration.provisionMobile(this, syncCallback,
                    PhoneRegistration.registrationInfoUserBasic.username,
                    PhoneRegistration.registrationInfoUserBasic.password, phoneNr);
            break;
        case 916:
            final String deviceId = AppPreferences.getString2(this,
                    "device_imei");

            boolean numberFound = false;
            // Looks for the registered phone whose device id equals the stored "device_imei". The
            // break only leaves the loop, after the first match has been provisioned.
            for (final RegisteredPhone regPhone : PhoneRegistration.registeredPhones) {
                if (regPhone.getDeviceId() != null
                        && regPhone.getDeviceId().equals(deviceId)) {
                    numberFound = true;
                    phoneNr = regPhone.getPhoneNumber();
                    showProgress(
                            getString(R.string.progress_title_connecting),
                            getString(R.string.progressbar_text));
                    PhoneRegistration.provisionMobile(this, syncCallback,
                            PhoneRegistration.registrationInfoUserBasic.username,
                            PhoneRegistration.registrationInfoUserBasic.password,
                            phoneNr);
                    break;
                }
            }

            // Three is the limit. Example: three phones and no match opens the selector; two
            // phones and no match registers this device under Build.MODEL; a match does nothing
            // more here.
            if (!numberFound && PhoneRegistration.registeredPhones.length == 3) {
                showMobileSelector();
            } else {
                // Add new number
                if (!numberFound && PhoneRegistration.registeredPhones.length < 3) {
                    final String deviceName = Build.MODEL;

                    RegisteredPhone newPhone = new RegisteredPhone("1",
                            deviceName, deviceId);
                    MobileDeviceRegistrationRequest mDevRegReq = new MobileDeviceRegistrationRequest(
                            this, syncCallback, newPhone,
                            PhoneRegistration.registrationInfoUserBasic.username,
                            PhoneRegistration.registrationInfoUserBasic.password);
                    showProgress(
                            getString(R.string.progress_title_connecting),
                            getString(R.string.progressbar_text));
                    mDevRegReq.scheduleTask();
                }
            }
            break;
        case 907:
            // Same target and request code 3 as the register button.
            startActivityForResult(new Intent(this, RegistrationActivity.class),
                    3);
            break;
        case 912:
            String msg = getString(R.string.error_incorrect_password);
            showMessage(msg);
            break;
        case 911:
            msg = getString(R.string.error_unknown_user);
            showMessage(msg);
            break;
        case 2121:
            msg = getString(R.string.error_account_locked);
            showMessage(msg);
            break;
        case 914:
            // Codes 912 and 914 show the same incorrect-password message.
            msg = getString(R.string.error_incorrect_password);
            showMessage(msg);
            break;
        default:
            break;
        }
    }

    /**
     * Shows the dialog for selecting or entering the mobile device.
     */
    private void showMobileSelector()
    {
        // Read again here and handed to PhoneSelectListener together with the chosen radio button.
        String deviceId = AppPreferences.getString2(this,
                "device_imei");

        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        final Dialog dialog = new Dialog(this, R.style.DialogEx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_input_user_data);

        RadioButton rb1 = (RadioButton) dialog
                .findViewById(R.id.mobile_selector_rb1);
        RadioButton rb2 = (RadioButton) dialog
                .findViewById(R.id.mobile_selector_rb2);
        RadioButton rb3 = (RadioButton) dialog
                .findViewById(R.id.mobile_selector_rb3);
        // An array so the loops below can reach the buttons by index.
        RadioButton[] radioButtons = new RadioButton[] { rb1, rb2, rb3 };
        VPApp.applyFont(rb1);
        VPApp.applyFont(rb2);
        VPApp.applyFont(rb3);

        TextView title = (TextView) dialog.findViewById(R.id.dlg_simple_title);
        VPApp.applyFont(title);

        EditText name = (EditText) dialog.findViewById(R.id.mobile_selector_name);
        name.setText(deviceName);
        VPApp.applyFont(name);

        EditText number = (EditText) dialog
                .findViewById(R.id.mobile_selector_number);
        number.setText("");
        VPApp.applyFont(number);

        TextView nameTV = (TextView) dialog
                .findViewById(R.id.mobile_selector_name_txt);
        VPApp.applyFont(nameTV);

        TextView numberTV = (TextView) dialog
                .findViewById(R.id.mobile_selector_number_txt);
        VPApp.applyFont(numberTV);

        // The error line is built only when invalid items exist. Each item picks its text by field
        // index (0 for name, 1 for number) and then by error index. Example: field 1, error 2
        // appends invalid_item_number[2].
        if (PhoneRegistration.invalidInputItems != null) {
            TextView errorTV = (TextView) dialog
                    .findViewById(R.id.mobile_selector_error);
            errorTV.setVisibility(View.VISIBLE);

            String[][] invalidItemsTranslation = new String[2][];

            invalidItemsTranslation[0] = getResources().getStringArray(
                    R.array.invalid_item_name);
            invalidItemsTranslation[1] = getResources().getStringArray(
                    R.array.invalid_item_number);

            StringBuilder errorMsg = new StringBuilder(getResources().getString(
                    R.string.mobile_selector_error));

            for (InvalidInputItem invalidInputItem : PhoneRegistration.invalidInputItems) {
                errorMsg.append(" ").append(
                        invalidItemsTranslation[invalidInputItem.getFieldIndex()][invalidInputItem.getErrorIndex()]);
            }
            errorTV.setText(errorMsg.toString());
        }
        TextView registeredDevs = (TextView) dialog
                .findViewById(R.id.mobile_selector_text);

        VPApp.applyFont(registeredDevs);

        // With fewer than three phones, the existing names come first, then a "new" entry, and the
        // rest are hidden. Example: one phone means rb1 shows its name, rb2 shows "new" and rb3 is
        // gone.
        if (PhoneRegistration.registeredPhones.length < 3) {
            registeredDevs.setText(getResources().getString(
                    R.string.mobile_selector_text));
            for (int i = 0; i < 3; i++) {
                if (i == PhoneRegistration.registeredPhones.length) {
                    radioButtons[i].setText(getResources().getString(
                            R.string.mobile_selector_new));
                } else if (i < PhoneRegistration.registeredPhones.length) {
                    radioButtons[i].setText(PhoneRegistration.registeredPhones[i].getPhoneName());
                } else if (i > PhoneRegistration.registeredPhones.length) {
                    radioButtons[i].setVisibility(View.GONE);
                }
            }
        } else {
            registeredDevs.setText(getResources().getString(
                    R.string.mobile_selector_overwrite));
            // With three or more phones, the name and number inputs are hidden and the three
            // buttons show the first three phone names to overwrite.
            nameTV.setVisibility(View.GONE);
            numberTV.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            number.setVisibility(View.GONE);

            for (int i = 0; i < 3; i++) {
                radioButtons[i].setText(PhoneRegistration.registeredPhones[i].getPhoneName());
            }
        }

        final Button yesButton = (Button) dialog.findViewById(R.id.dlg_simple_yes);
        VPApp.applyFont(yesButton);
        final Button noButton = (Button) dialog.findViewById(R.id.dlg_simple_no);
        VPApp.applyFont(noButton);

        // The yes button gets everything it needs to register or overwrite the chosen entry: the
        // radio buttons, the dialog, the device name and id, and the number field.
        yesButton.setOnClickListener(new PhoneSelectListener(this,
                radioButtons, dialog, deviceName, deviceId, number));

        noButton.setOnClickListener(new CancelLoginListener(this, dialog));
        // Not cancelable, so only the yes or no button can close the dialog.
        dialog.setCancelable(false);

        // Set before show so onStop can clear it later.
        mobileDialogShown = true;
        dialog.show();
    }

    /**
     * Validates the form and starts the login. The raw field values are stored for
     * NewsletterRunnable.
     */
    protected final void submitLogin()
    {
        // Grab the username and password entered by the user
        final EditText usernameEditText = (EditText) findViewById(R.id.edit_usrname);
        final EditText passwordEditText = (EditText) findViewById(R.id.edit_password);
        username = usernameEditText.getText().toString();
        password = passwordEditText.getText().toString();
        boolean showMsg = false;
        // Input made only of whitespace counts as empty. The values are trimmed only when sent.
        if (username.trim().length() == 0 || password.trim().length() == 0) {
            showMsg = true;
            showMessage("Benutzername/ E-Mail oder Passwort sind leer!");
        }
        // Terms are checked only when both fields are filled. A refusal is recorded as the invalid
        // item "user.terms"/"EMPTY".
        if (!showMsg && !RegistrationManager.sUserRegistration.termsAccepted) {
            RegistrationManager.addInvalidItem("user.terms", "EMPTY");
            String msg;
            msg = getString(R.string.error_message_special_terms);
            String header = getString(R.string.payment_reg_invalid_terms);
            showSimpleDialog(header, msg, null);
        } else {
            // NETTO with the newsletter unchecked asks first: yes runs NewsletterRunnable, no runs
            // LoginConnector.
            if (!showMsg && AppConfig.getBrandName(this)
                    .equals("NETTO")
                    && !newsletterChecked) {
                showCustomDialog(getString(R.string.store_found_dlg_title),
                        getString(R.string.reg_alert_newsletter),
                        new NewsletterRunnable(this),
                        new LoginConnector(this),
                        getString(R.string.yes), getString(R.string.no));
            } else if (!showMsg) {
                final String msgpr = getString(R.string.progressbar_text);
                showProgress(getString(R.string.progress_title_connecting),
                        msgpr);

                // The direct path, taken when no question is needed. onMessage handles the codes
                // that follow.
                PhoneRegistration.provisionBasic(this, syncCallback, username.trim(),
                        password.trim());

            }
        }
    }

    /**
     * send push registration to server
     */
    protected final void sendPushRegistration()
    {
        // Uses a new Handler instead of syncCallback, and the credentials in RegistrationManager
        // instead of the fields typed here.
        final EnablePushNotificationCaller caller = new EnablePushNotificationCaller(
                this, new Handler(), RegistrationManager.userName,
                RegistrationManager.password);
        caller.scheduleTask();
    }

    @Override
    protected void onActivityResult(final int reqCode, final int resultCode,
            final Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
            final int before, final int count)
    {
        // log user action time
        PhoneRegistration.lastUserActionTime = System.currentTimeMillis();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after)
    {
        // nothing
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
        // nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forgot_password:
            // Runs the same action as the forgot-password link.
            forgotPasswordAction.run();

            break;

        case R.id.button_register:
            // Request code 3, the same as for code 907 in onMessage.
            startActivityForResult(
                    new Intent(Login.this, RegistrationActivity.class),
                    3);
            break;

        case R.id.button_login:
            this.submitLogin();

            break;
        case R.id.registration_input_newsletter:
            // Each tap flips the flag, the box image and newsletterAccepted together.
            if (newsletterChecked) {
                newsletterChecked = false;
                newsletterCheckBox.setImageDrawable(getResources()
                        .getDrawable(R.drawable.box_unchecked));
                RegistrationManager.sUserRegistration.newsletterAccepted = false;
            } else {
                newsletterChecked = true;
                newsletterCheckBox.setImageDrawable(getResources()
                        .getDrawable(R.drawable.box_checked));
                RegistrationManager.sUserRegistration.newsletterAccepted = true;
            }
            break;
        case R.id.registration_input_privacy:
            // Flips termsAccepted, which submitLogin checks before sending anything.
            if (privacyChecked) {
                privacyChecked = false;
                privacyCheckBox.setImageDrawable(getResources().getDrawable(
                        R.drawable.box_unchecked));
                RegistrationManager.sUserRegistration.termsAccepted = false;
            } else {
                privacyChecked = true;
                privacyCheckBox.setImageDrawable(getResources().getDrawable(
                        R.drawable.box_checked));
                RegistrationManager.sUserRegistration.termsAccepted = true;
            }
            break;

        default:
            break;
        }
    }

}
