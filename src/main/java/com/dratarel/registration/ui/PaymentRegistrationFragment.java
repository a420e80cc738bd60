/*
 * Shows the payment registration form, fills it from the shared RegistrationModel.regOptions
 * object and writes it back there, then hands validation and the payment request to the host
 * activity. onCreateView binds the views, attaches listeners, builds the clickable terms and
 * privacy links, restores saved values and marks the fields named in RegistrationManager's invalid
 * items. saveForm copies each field into the shared CustomerData on onPause and before Continue.
 * The restore code in onCreateView must therefore read each field through the getter that pairs
 * with its saveForm setter. The title, nationality and birthday pickers report back through
 * onItemSelected and onDateSet.
 */
package com.dratarel.registration.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.Country;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.CustomerData;
import com.dratarel.registration.model.NationalityEntry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.DatePickerFragment;
import com.dratarel.widgets.ListDialogFragment;
import com.dratarel.widgets.ListSelectionListener;
import com.dratarel.widgets.NoIMEEditText;
import com.dratarel.widgets.SplashDialogFragment;

import java.util.ArrayList;

public final class PaymentRegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, ListSelectionListener
{
  /**
   * Ids given to ListDialogFragment come back as listId in onItemSelected; only the nationality
   * and title ids are handled there.
   */
  private static final int COUNTRY_LIST_PICKER = 1001;
  private static final String COUNTRY_TAG = "countries";
  private static final int NATIONALITY_LIST_PICKER = 1002;
  private static final String NATIONALITY_TAG = "nationalities";
  private static final String PERSONAL_ID_TAG = "personalId";
  private static final String PIN_HINT_TAG = "pin_hint";
  private static final int TITLE_LIST_PICKER = 1003;
  private static final String TITLE_TAG = "titles";
  private TextView titleLabel = null;
  private TextView firstNameLabel = null;
  private TextView lastNameLabel = null;
  private TextView emailLabel = null;
  private TextView streetLabel = null;
  private TextView cityLabel = null;
  private TextView countryLabel = null;
  private TextView nationalityLabel = null;
  private TextView personalIdLabel = null;
  private TextView birthdayLabel = null;
  private TextView phoneLabel = null;
  private TextView accountNumberLabel = null;
  private TextView bankNumberLabel = null;
  private TextView countryValue = null;
  private TextView accountHolderValue = null;
  private TextView pinLabel = null;
  private TextView privacyLabel = null;
  private Button titleButton = null;
  private EditText firstNameEdit = null;
  private EditText lastNameEdit = null;
  private EditText emailEdit = null;
  private EditText streetEdit = null;
  private EditText streetNumberEdit = null;
  private EditText postalCodeEdit = null;
  private EditText cityEdit = null;
  private NoIMEEditText birthdayEdit = null;
  EditText phoneEdit = null;
  private EditText personalIdEdit = null;
  private EditText accountNumberEdit = null;
  private EditText bankNumberEdit = null;
  EditText pinEdit = null;
  EditText reenterPinEdit = null;
  private Button nationalityButton = null;
  private Button continueButton = null;
  private Button backButton = null;
  private ImageView privacyImage = null;
  private ImageView personalIdImage = null;
  private ImageView pinImage = null;
  /**
   * Mirrors the privacy checkbox image; onClick toggles it, and onCreateView restores it from
   * regOptions.isVerified().
   */
  private boolean privacyAccepted = false;
  /**
   * Loaded in onCreateView; saveForm looks up the country code by display name here, so it must be
   * set before any save.
   */
  private Country[] countries = null;
  /**
   * Shared with RegistrationModel; positions in this list match the rows of the nationality
   * dialog.
   */
  private ArrayList<NationalityEntry> nationalities = null;
  /**
   * Set when the birthday picker is shown and cleared when focus leaves with a cancelable picker,
   * so focus and touch do not show it twice.
   */
  private boolean birthdayPickerShown = false;
  private DatePickerFragment birthdayPicker = null;
  /**
   * Once true it stays true, so the personal id hint appears on focus at most once per fragment
   * instance.
   */
  private boolean personalIdDialogShown = false;
  /**
   * Points at RegistrationModel.regOptions after a save or restore; stays null when onCreateView
   * had to create a fresh CustomerData.
   */
  private CustomerData regOptions = null;
  private String[] titles = null;

  /**
   * Copies every form field into the shared CustomerData. Runs on pause and before validation, and
   * expects onCreateView to have bound the views, loaded countries and made
   * RegistrationModel.regOptions non-null.
   */
  private void saveForm()
  {
    // Skips writing while the activity is finishing, for example after Back.
    if (!getActivity().isFinishing()) {
      regOptions = RegistrationModel.regOptions;
      // The placeholder text means no title was picked, so the previous salutation is kept.
      if (this.titleButton != null && !this.titleButton.getText().toString().equals(getString(com.dratarel.vpmpreis.R.string.please_choose))) {
        regOptions.setSalutation(this.titleButton.getText().toString());
      }
      // Each edit field goes to the setter whose matching getter onCreateView reads back, so both
      // sides must change together.
      regOptions.setZipCode(this.firstNameEdit.getText().toString());
      regOptions.setCity(this.lastNameEdit.getText().toString());
      regOptions.setStreet(this.emailEdit.getText().toString().trim());
      regOptions.setCountry(this.streetEdit.getText().toString());
      regOptions.setEmail(this.streetNumberEdit.getText().toString());
      regOptions.setMobile(this.postalCodeEdit.getText().toString());
      regOptions.setPhone(this.cityEdit.getText().toString());
      CustomerData customerData = regOptions;
      // Translates the shown country name to its code using the first exact name match; when
      // nothing matches, the stored value is null.
      String countryName = this.countryValue.getText().toString();
      String countryCode = null;
      int i = 0;
      for (int length = this.countries.length; i < length; i++)
      {
        Country country = this.countries[i];
        if (country.getName().equals(countryName)) {
          countryCode = country.getCode();
          break;
        }
      }
      customerData.setAltPhone(countryCode);
      regOptions.setSecondaryPhone(this.personalIdEdit.getText().toString());
      // An empty birthday clears the ISO date instead of storing an empty display date.
      if ((this.birthdayEdit != null) && (!this.birthdayEdit.getText().toString().equals("")))
        regOptions.setBirthDate(this.birthdayEdit.getText().toString());
      else
        regOptions.setBirthDateIso("");
      // The stored number always carries a leading plus. Example: '4901701234' becomes
      // '+4901701234', then '+491701234' below; the field then shows '491701234' while
      // '+491701234' is stored.
      String phoneNumber = this.phoneEdit.getText().toString();
      if (!this.phoneEdit.getText().toString().startsWith("+"))
        phoneNumber = "+".concat(phoneNumber);

      // drop the trunk zero after the German country code
      if (phoneNumber.startsWith("+4901"))
        phoneNumber = phoneNumber.replace("+4901", "+491");


      this.phoneEdit.setText(phoneNumber.replace("+", ""));
      regOptions.setPhonePrefix(phoneNumber);
      // Nationality is shown as a code and stored as the name from RegistrationModel.nameForCode;
      // while the placeholder is shown, nothing is stored.
      if (!this.nationalityButton.getText().toString().equals(getString(com.dratarel.vpmpreis.R.string.please_choose)))
        regOptions.setAlternateEmail(RegistrationModel.nameForCode(this.nationalityButton.getText().toString()));
      regOptions.setAddressLine3(this.accountNumberEdit.getText().toString());
      regOptions.setAddressLine2(this.bankNumberEdit.getText().toString());
      regOptions.setVerified(this.privacyAccepted);
      // Fixed values written on every save, regardless of form input.
      regOptions.setCompany("1500");
      regOptions.setVatId("1500");
      regOptions.setRegion("DAY");
      regOptions.setDistrict("Deutsche Bank");
      // Only the first PIN field is saved; onClick passes the re-entered PIN to validate
      // separately.
      regOptions.setMiddleName(this.pinEdit.getText().toString());
      RegistrationModel.regOptions = regOptions;
    }
  }

  /**
   * Turns red the label of each field named by a validation error key, where several keys share
   * one label (street number with street, zip with city). Colors are only set here; nothing in
   * this class resets them.
   */
  private void highlightErrors()
  {
    ArrayList<ValidationError> invalidItems = RegistrationManager.getInvalidItems();
    if (invalidItems != null) {
      for (ValidationError validationError : invalidItems) {
        if (validationError.getKey().equals("user.title"))
          this.titleLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.firstName"))
          this.firstNameLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.lastName"))
          this.lastNameLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.email"))
          this.emailLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.birthday"))
          this.birthdayLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.street"))
          this.streetLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.streetnumber"))
          this.streetLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.zip"))
          this.cityLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.city"))
          this.cityLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("payment.accountNumber"))
          this.accountNumberLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("payment.bankNumber"))
          this.bankNumberLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.phoneNumber"))
          this.phoneLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.personalId"))
          this.personalIdLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.countryCode"))
          this.countryLabel.setTextColor(getResources().getColor(R.color.vp_red));
        if (validationError.getKey().equals("user.nationality"))
          this.nationalityLabel.setTextColor(getResources().getColor(R.color.vp_red));
        // A terms error swaps the checkbox image rather than changing a label color.
        if (validationError.getKey().equals("payment.terms"))
          this.privacyImage.setImageDrawable(getResources().getDrawable(R.drawable.box_error));
        // A PIN error also empties both PIN fields, so the user has to type them again.
        if (validationError.getKey().equals("payment.userPin")) {
          this.pinEdit.setText("");
          this.reenterPinEdit.setText("");
          this.pinLabel.setTextColor(getResources().getColor(R.color.vp_red));
        }
      }
    }
  }

  /**
   * Builds the nationality dialog rows from each entry's code in list order, so a dialog index
   * equals an index into nationalities.
   */
  private String[] nationalityNames()
  {
    String[] nationalityArray = new String[this.nationalities.size()];
    for (int i = 0; i < nationalities.size(); i++) {
      nationalityArray[i] = nationalities.get(i).getCode();
    }
    return nationalityArray;
  }

  /**
   * Receives the row index picked in a ListDialogFragment; the button shows the picked value, and
   * saveForm later reads it back from the button text.
   */
  @Override
  public final void onItemSelected(int listId, int index)
  {
    // Any other id, including COUNTRY_LIST_PICKER, changes nothing.
    switch (listId)
    {
      case NATIONALITY_LIST_PICKER:
        this.nationalityButton.setText(nationalities.get(index).getCode());
        break;
      case TITLE_LIST_PICKER:
        this.titleButton.setText(titles[index]);
        break;
    }
  }

  @Override
  public final void onClick(View v)
  {
    // Dispatches by view id to the back, PIN hint, title, continue, privacy, nationality and
    // personal id handlers.
    if (v.getId() == R.id.button_back) {
      // Once the activity is finishing, onPause and saveForm skip their writes.
      getActivity().finish();
    } else if (v.getId() == R.id.image_pin) {
      SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
      splashDialogFragment.setTitleAndLayout(getString(R.string.pin_hint), R.layout.payment_pin_hint);
      splashDialogFragment.show(getChildFragmentManager(), "pin_hint");
    } else if (v.getId() == R.id.button_title) {
      new ListDialogFragment(this, TITLE_LIST_PICKER, getString(R.string.please_choose), titles).show(getChildFragmentManager(), "titles");
    } else if (v.getId() == R.id.button_continue) {
      // Saving first lets validate see the current input. Failure shows the error fragment and
      // success starts the payment request; both casts need the host to be
      // PaymentRegistrationActivity.
      saveForm();
      if (!RegistrationModel.validate(this.reenterPinEdit.getText().toString().trim())) {
        ((PaymentRegistrationActivity)getActivity()).showFragment(PaymentRegistrationActivity.ERROR_FRAGMENT);
      } else {
        ((PaymentRegistrationActivity)getActivity()).startPaymentRequest();
      }
    } else if (v.getId() == R.id.image_privacy) {
      // Updates the model right away as well as the flag, so the choice holds even before the next
      // saveForm.
      if (this.privacyAccepted) {
        this.privacyAccepted = false;
        this.privacyImage.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
        RegistrationModel.regOptions.setVerified(false);
      } else {
        this.privacyAccepted = true;
        this.privacyImage.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
        RegistrationModel.regOptions.setVerified(true);
      }
    } else if (v.getId() == R.id.button_nationality) {
      new ListDialogFragment(this, NATIONALITY_LIST_PICKER, getString(R.string.please_choose), nationalityNames()).show(getChildFragmentManager(), "nationalities");
    } else if (v.getId() == R.id.image_personalId) {
      // Setting the flag here also stops the focus handler from showing the same hint again.
      this.personalIdDialogShown = true;
      SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
      splashDialogFragment.setTitleAndLayout(getString(R.string.store_found_dlg_title), R.layout.registration_personal_id);
      splashDialogFragment.show(getChildFragmentManager(), "personalId");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    ViewGroup root = (ViewGroup)inflater.inflate(com.dratarel.vpmpreis.R.layout.payment_registration, container, false);
    // Views, listeners and data are set up only when the activity is not finishing and the session
    // is active. Otherwise the fields stay null and onPause skips saving.
    if ((!this.getActivity().isFinishing()) && (SessionState.isActive()))
    {
      this.titleLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_title));
      this.firstNameLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_first_name));
      this.lastNameLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_last_name));
      this.emailLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_email));
      this.streetLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_street));
      this.cityLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_city));
      this.countryLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_country));
      this.nationalityLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_nationality));
      this.personalIdLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_personalId));
      this.birthdayLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_birthday));
      this.phoneLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_phone));
      this.accountNumberLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_account_number));
      this.bankNumberLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_bank_number));
      this.privacyLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_privacy));
      this.accountHolderValue = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.value_account_holder));
      this.countryValue = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.value_country));
      this.pinLabel = ((TextView)root.findViewById(com.dratarel.vpmpreis.R.id.label_pin));
      this.firstNameEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_first_name));
      this.lastNameEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_last_name));
      this.emailEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_email));
      this.streetEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_street));
      // Text watchers on the street, phone and both PIN fields receive this fragment and the field
      // they watch.
      this.streetEdit.addTextChangedListener(new RegistrationTextWatcher(this, this.streetEdit));
      this.cityEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_city));
      this.streetNumberEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_streetno));
      this.streetEdit.setNextFocusDownId(com.dratarel.vpmpreis.R.id.edit_streetno);
      // LengthFilter caps the street number at five characters before StreetNumberFilter checks
      // its characters.
      InputFilter[] filters = { new InputFilter.LengthFilter(5), new StreetNumberFilter(this) };
      this.streetNumberEdit.setFilters(filters);
      this.postalCodeEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_postal_code));
      this.streetNumberEdit.setNextFocusDownId(com.dratarel.vpmpreis.R.id.edit_postal_code);
      this.postalCodeEdit.setNextFocusDownId(com.dratarel.vpmpreis.R.id.edit_city);
      // Birthday uses touch and focus listeners to open the date picker instead of a keyboard.
      this.birthdayEdit = ((NoIMEEditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_birthday));
      this.birthdayEdit.setOnTouchListener(this);
      this.birthdayEdit.setOnFocusChangeListener(this);
      this.personalIdEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_personalId));
      this.personalIdEdit.setOnFocusChangeListener(this);
      this.phoneEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_phone));
      this.phoneEdit.setOnFocusChangeListener(this);
      this.phoneEdit.addTextChangedListener(new RegistrationTextWatcher(this, this.phoneEdit));
      this.accountNumberEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_account_number));
      this.bankNumberEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_bank_number));
      this.pinEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_pin));
      this.reenterPinEdit = ((EditText)root.findViewById(com.dratarel.vpmpreis.R.id.edit_reenter_pin));
      this.nationalityButton = ((Button)root.findViewById(com.dratarel.vpmpreis.R.id.button_nationality));
      this.nationalityButton.setOnClickListener(this);
      this.continueButton = ((Button)root.findViewById(com.dratarel.vpmpreis.R.id.button_continue));
      this.continueButton.setOnClickListener(this);
      this.backButton = ((Button)root.findViewById(com.dratarel.vpmpreis.R.id.button_back));
      this.backButton.setOnClickListener(this);

      this.titleButton = ((Button)root.findViewById(com.dratarel.vpmpreis.R.id.button_title));
      this.titleButton.setOnClickListener(this);
      this.pinEdit.addTextChangedListener(new RegistrationTextWatcher(this, this.pinEdit));
      this.reenterPinEdit.addTextChangedListener(new RegistrationTextWatcher(this, this.reenterPinEdit));
      this.privacyImage = ((ImageView)root.findViewById(com.dratarel.vpmpreis.R.id.image_privacy));
      this.privacyImage.setOnClickListener(this);
      this.personalIdImage = ((ImageView)root.findViewById(com.dratarel.vpmpreis.R.id.image_personalId));
      this.personalIdImage.setOnClickListener(this);
      ImageView pinImage = (ImageView)root.findViewById(com.dratarel.vpmpreis.R.id.image_pin);
      if (pinImage != null)
        pinImage.setOnClickListener(this);
      // Both links are the portal URL prefix plus a path string; the spans open them when tapped.
      String termsUrl = VersionChecker.getPortalUrlPrefix().concat(getResources().getString(com.dratarel.vpmpreis.R.string.terms_of_use_dpz));
      String privacyUrl = VersionChecker.getPortalUrlPrefix().concat(getResources().getString(com.dratarel.vpmpreis.R.string.policy_dpz));
      String confirmationHtml = getString(com.dratarel.vpmpreis.R.string.reg_confirmation);
      String privacyHelper = getString(com.dratarel.vpmpreis.R.string.reg_privacy_helper);
      String agreementHelper = getString(com.dratarel.vpmpreis.R.string.reg_agreement_helper);
      this.privacyLabel.setText(Html.fromHtml(confirmationHtml));
      CharSequence confirmation = Html.fromHtml(confirmationHtml);
      SpannableStringBuilder ssb = new SpannableStringBuilder(confirmation);
      UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this, termsUrl);
      // Both helper strings must occur in the confirmation text. Otherwise indexOf returns -1 and
      // setSpan rejects the range.
      int i = confirmation.toString().indexOf(agreementHelper);
      ssb.setSpan(userAgreementSpan, i, i + agreementHelper.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this, privacyUrl);
      int j = confirmation.toString().indexOf(privacyHelper);
      ssb.setSpan(privacyPolicySpan, j, j + privacyHelper.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.privacyLabel.setText(ssb);
      // LinkMovementMethod is needed for the ClickableSpans to receive taps.
      this.privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
      this.countries = PhoneRegistration.getCountries(getActivity());
      this.nationalities = RegistrationModel.nationalities;
      this.titles = getResources().getStringArray(com.dratarel.vpmpreis.R.array.titles);
      // One picker instance is reused for every birthday selection.
      this.birthdayPicker = new DatePickerFragment();

      String phone;
      // On the first visit an empty shared CustomerData is created and the layout defaults stay;
      // on later visits every field is restored from it.
      if (RegistrationModel.regOptions == null) {
        RegistrationModel.regOptions = new CustomerData();
      } else {
        regOptions =  RegistrationModel.regOptions;
        // The title is restored only when a gender is set.
        if (regOptions.getGender() != null)
          titleButton.setText(regOptions.getSalutation());
        firstNameEdit.setText(regOptions.getZipCode());
        lastNameEdit.setText(regOptions.getCity());
        emailEdit.setText(regOptions.getStreet());
        this.streetEdit.setText(regOptions.getCountry());
        streetNumberEdit.setText(regOptions.getEmail());
        // The account holder shows the saved first and last names, which saveForm stored through
        // setZipCode and setCity.
        accountHolderValue.setText(regOptions.getZipCode() + " " + regOptions.getCity());
        postalCodeEdit.setText(regOptions.getMobile());
        cityEdit.setText(regOptions.getPhone());
        if ((regOptions.getAlternateEmail() != null) && (!"".equals(regOptions.getAlternateEmail())))
          nationalityButton.setText(RegistrationModel.codeForName(regOptions.getAlternateEmail()));
        birthdayEdit.setText(regOptions.getBirthDate());
        // A saved value starting with '49' gets a plus in front; any other value, such as
        // '+491701234' from saveForm, is shown as it is. With no saved number the field starts at
        // '+49'.
        if ((regOptions.getPhonePrefix() != null) && (!regOptions.getPhonePrefix().equals(""))) {
          this.phoneEdit.setText(regOptions.getPhonePrefix());
          phone = this.phoneEdit.getText().toString();
          if (!phone.startsWith("49"))
            this.phoneEdit.setText(phone);
          else
            this.phoneEdit.setText("+".concat(phone));
        } else {
          this.phoneEdit.setText("+49");
        }
        personalIdEdit.setText(regOptions.getSecondaryPhone());
        if (regOptions.isVerified())
          privacyImage.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
        else
          privacyImage.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
        this.privacyAccepted = regOptions.isVerified();
        // Both PIN fields get the saved PIN, so the re-entry matches it.
        reenterPinEdit.setText(RegistrationModel.regOptions.getMiddleName());
        if ((regOptions.getMiddleName() != null) && (!regOptions.getMiddleName().equals("")))
          pinEdit.setText(regOptions.getMiddleName());
        bankNumberEdit.setText(regOptions.getAddressLine2());
        accountNumberEdit.setText(regOptions.getAddressLine3());
      }
      // Runs after restoring, so error marks show on the restored form.
      highlightErrors();
      VPApp.applyFont(root);
    }
    return root;
  }

  /**
   * Formats the chosen date as dd.MM.yyyy with zero padding, where monthOfYear is zero based.
   * Example: 1985, 2, 7 gives '07.03.1985'.
   */
  @Override
  public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
  {
    String month = "" + (monthOfYear + 1);
    String day = "" + dayOfMonth;
    if (monthOfYear < 9)
      month = "0" + month;
    if (dayOfMonth < 10)
      day = "0" + day;
    String date = day + "." + month + "." + year;
    this.birthdayEdit.setText(date);
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    // Gaining focus opens the picker unless it is already shown; losing focus dismisses a
    // cancelable picker and clears the flag.
    if (v.getId() == com.dratarel.vpmpreis.R.id.edit_birthday) {
      if (hasFocus) {
        if (!this.birthdayPickerShown) {
          this.birthdayPickerShown = true;
          // The picker starts from the date currently in the field.
          this.birthdayPicker.setDate(this.birthdayEdit.getText().toString());
          this.birthdayPicker.show(getChildFragmentManager(), "foo");
        }
      } else {
        if (this.birthdayPicker.isCancelable()) {
          this.birthdayPicker.dismiss();
          this.birthdayPickerShown = false;
        }
      }
    } else if (v.getId() == com.dratarel.vpmpreis.R.id.edit_personalId) {
      if (!this.personalIdDialogShown) {
        this.personalIdDialogShown = true;
        SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
        splashDialogFragment.setTitleAndLayout(getString(com.dratarel.vpmpreis.R.string.store_found_dlg_title), com.dratarel.vpmpreis.R.layout.registration_personal_id);
        splashDialogFragment.show(getChildFragmentManager(), "personalId");
      }
    } else if (v.getId() == com.dratarel.vpmpreis.R.id.edit_phone) {
      // Runs on both focus gain and loss: an empty phone field gets a '+' so input starts in
      // international form.
      if (this.phoneEdit.getText().toString().equals("")) {
        this.phoneEdit.setText("+");
      }
    }
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    // titleButton is null when onCreateView skipped binding, so this guard keeps saveForm off
    // unbound views.
    if (!getActivity().isFinishing() && SessionState.isActive() && this.titleButton != null) {
      saveForm();
    }
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (view.getId() == com.dratarel.vpmpreis.R.id.edit_birthday) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // Unlike the focus handler, this shows the picker again when the flag is still set but the
        // picker is no longer added, for example after the user closed it.
        if ((this.birthdayPickerShown) && (this.birthdayPicker.isAdded())) {
          // do nothing
        } else {
          this.birthdayPickerShown = true;
          this.birthdayPicker.setDate(this.birthdayEdit.getText().toString());
          this.birthdayPicker.show(getChildFragmentManager(), "foo");
        }
      }
    }
    // Returning false lets the EditText still handle the touch, including taking focus.
    return false;
  }
}
