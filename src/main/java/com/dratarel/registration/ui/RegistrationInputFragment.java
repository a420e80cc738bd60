/*
 * Collects registration input into the shared RegistrationManager.sUserRegistration record and
 * starts the request. onCreateView restores each field from that record, marks in red the labels
 * named in the last attempt's validation errors, shows the stored captcha and makes parts of the
 * consent text clickable. saveInput copies the widgets back on submit and on pause. The list
 * buttons open dialogs whose choices return through onItemSelected. Submitting asks about the
 * newsletter for one brand; otherwise it checks the retype password and asks RegistrationActivity
 * to send the request or show the error fragment.
 */
package com.dratarel.registration.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.ValidationError;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.ListDialogFragment;
import com.dratarel.widgets.ListSelectionListener;
import com.dratarel.widgets.SplashDialogFragment;

import java.util.ArrayList;

/**
 * Fragment for showing the registration input fields
 * 
 */
public final class RegistrationInputFragment extends Fragment implements View.OnClickListener, ListSelectionListener {
	/**
	 * Picker ids passed to ListDialogFragment and handed back to onItemSelected to tell the two
	 * lists apart.
	 */
	private static final int TITLE_LIST_PICKER = 0;
	private static final int QUESTION_LIST_PICKER = 1;

	/**
	 * Tags under which the list dialogs are added to the child fragment manager.
	 */
	private static final String TITLE_TAG = "titles";
	private static final String QUESTION_TAG = "questions";
	
	private static final String PASSWORD_HINT_TAG = "password_hint";
	
	// views
	private Button titleButton = null;
	private EditText firstNameField = null;
	private EditText lastNameField = null;
	/**
	 * Unlike most views here, these fields are left package-visible, so other classes in this
	 * package can reach them.
	 */
	EditText usernameField = null;
	EditText passwordField = null;
	EditText retypePasswordField = null;
	private Button secQuestionButton = null;
	private EditText secQuestionField = null;
	private EditText answerField = null;
	private EditText captchaAnswerField = null;
	private TextView titleLabel = null;
	private TextView firstNameLabel = null;
	private TextView lastNameLabel = null;
	private TextView usernameLabel = null;
	private TextView passwordLabel = null;
	private TextView retypePasswordLabel = null;
	private TextView securityLabel = null;
	private TextView answerLabel = null;
	private TextView captchaLabel = null;
	ScrollView scrollContainer = null;
	TextView passwordStrengthView = null;
	private Button submitButton = null;
	ImageView newsletterBox = null;
	private ImageView privacyBox = null;
	private ImageView captchaRefreshButton = null;

	// members
	private ImageView captchaImage = null;
	/**
	 * state of the newsletter checkbox
	 */
	boolean newsletterChecked = false;
	/**
	 * Mirrors sUserRegistration.termsAccepted; both are flipped together in onClick and restored
	 * together in onCreateView.
	 */
	private boolean privacyChecked = false;

	/**
	 * Loaded from resources in onCreateView. onItemSelected indexes them by the dialog position,
	 * and the last entry of questions stands for the custom-question option.
	 */
	private String[] titles = null;
	private String[] questions = null;
	
	/**
	 * Result of the last retype-password check made on submit.
	 */
	boolean retypeValid = false;
	Handler handler = new PasswordStrengthHandler(this);

	/**
	 * Linear equality search over questions, so the array must be loaded first. For example, a
	 * typed "My first car?" that matches no entry returns true, and the question is then restored
	 * into the text field.
	 */
	private boolean isCustomQuestion(String question) {
		for (String secQuestion : questions) {
			if (secQuestion.equals(question)) {
				return false;
			}
		}
		return true;
	};

	/**
	 * Copies the widget contents into sUserRegistration and does nothing if that record is null.
	 * Title and question keep their earlier stored values while their buttons still show the
	 * please-choose prompt.
	 */
	private void saveInput() {
		if (RegistrationManager.sUserRegistration != null) {
			// title
			if (!titleButton.getText().toString().equals(getString(R.string.please_choose))) {
				RegistrationManager.sUserRegistration.title = titleButton.getText().toString();
			}

			// first name
			RegistrationManager.sUserRegistration.firstName = firstNameField.getText().toString();

			// last name
			RegistrationManager.sUserRegistration.lastName = lastNameField.getText().toString();

			// email
			String email = usernameField.getText().toString();
			while (email.contains(" ")) {
				email = email.replace(" ", "");
			}
			RegistrationManager.sUserRegistration.email = email;

			// password
			RegistrationManager.sUserRegistration.password = passwordField.getText().toString();

			// repassword
			RegistrationManager.sUserRegistration.passwordReenter = retypePasswordField.getText().toString();
			
			// security question
			if (secQuestionField.getVisibility() == View.VISIBLE) {
				// An empty visible custom field stores null, which clears any earlier question
				// instead of keeping it.
				if (!secQuestionField.getText().toString().equals("")) {
					RegistrationManager.sUserRegistration.securityQuestion = secQuestionField.getText().toString();	
				} else {
					RegistrationManager.sUserRegistration.securityQuestion = null;
				}
			} else if (!secQuestionButton.getText().toString().equals(getString(R.string.please_choose))) {
				// Reached only while the custom field is hidden. With the prompt still shown, the
				// earlier stored question stays.
				RegistrationManager.sUserRegistration.securityQuestion = secQuestionButton.getText().toString();
			}

			// answer
			RegistrationManager.sUserRegistration.securityAnswer = answerField.getText().toString();

			// captcha
			RegistrationManager.sUserRegistration.captchaAnswer = captchaAnswerField.getText().toString();
		}
	}

	/**
	 * shows the currently stored captcha image
	 */
	public final void loadCaptcha() {
		// The captcha bytes come from the database adapter. When none are stored, the current
		// image stays.
		byte[] b = RegistrationManager.getDbAdapter().getCaptchaImage();

		if (b != null) {
			captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
			captchaImage.forceLayout();
		}
	}

	/**
	 * picker is one of the two ids above, and which is the position chosen in the dialog.
	 */
	public final void onItemSelected(int picker, int which) {
		switch (picker) {
			case TITLE_LIST_PICKER: {
				titleButton.setText(titles[which]);
				break;
			}
			case QUESTION_LIST_PICKER: {
				// The last question swaps the button for the free-text field, leaving the button
				// text unchanged; saveInput then reads the field because it is visible. For
				// example, with 5 questions, which 4 shows the field.
				if (which == questions.length - 1) {
					// user chose the last selection, this option allows for a custom question, so show the EditText
					secQuestionButton.setVisibility(Button.GONE);
					secQuestionField.setVisibility(EditText.VISIBLE);
				} else {
					secQuestionButton.setText(questions[which]);
				}
				break;
			}
		}
	}

	/**
	 * Dispatches by view id. Each id handled here had this fragment set as its click listener in
	 * onCreateView.
	 */
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_personalId: {
				SplashDialogFragment spl = new SplashDialogFragment();
				spl.setTitleAndLayout(getString(R.string.password_hint), R.layout.registration_password_hint);
				spl.show(getChildFragmentManager(), PASSWORD_HINT_TAG);
				break;
			}
			case R.id.registration_input_title: {
				new ListDialogFragment(this, TITLE_LIST_PICKER, getString(R.string.please_choose), titles).show(getChildFragmentManager(),
						TITLE_TAG);
				break;
			}
			case R.id.button_sec_question: {
				new ListDialogFragment(this, QUESTION_LIST_PICKER, getString(R.string.please_choose), questions).show(getChildFragmentManager(),
						QUESTION_TAG);
				break;
			}
			// A refresh only asks the activity to begin its pending request; this fragment's image
			// is not changed here.
			case R.id.registration_new_captcha: {
				((RegistrationActivity) getActivity()).beginPendingRequest();
				break;
			}
			case R.id.registration_input_privacy: {
				// The flag and the record change together, so the box shows the right state when
				// the view is rebuilt.
				if (privacyChecked) {
					privacyChecked = false;
					privacyBox.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
					RegistrationManager.sUserRegistration.termsAccepted = false;
				} else {
					privacyChecked = true;
					privacyBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
					RegistrationManager.sUserRegistration.termsAccepted = true;
				}
				break;
			}
			case R.id.registration_input_newsletter: {
				if (newsletterChecked) {
					newsletterChecked = false;
					newsletterBox.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
					RegistrationManager.sUserRegistration.newsletterAccepted = false;
				} else {
					newsletterChecked = true;
					newsletterBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
					RegistrationManager.sUserRegistration.newsletterAccepted = true;
				}
				break;
			}
			case R.id.registration_input_button: {
				// Input is saved first, so the record is current for the dialog path and for the
				// request.
				saveInput();
			
				// this brand asks about the newsletter before continuing
				if (AppConfig.getBrandName(getActivity()).equals("NETTO") && !newsletterChecked) {
					((VpActivity) getActivity()).showCustomDialog(getString(R.string.store_found_dlg_title), getString(R.string.reg_alert_newsletter),
							new CheckboxCheckTask(this), new ValidateInputTask(this), getString(R.string.yes), getString(R.string.no));
					// Leaves the switch with the dialog open; on this path the password check and
					// the request are not reached.
					break;
				}
				// Only the retype field goes through PasswordValidator. A failure shows the error
				// fragment instead of sending the request.
				retypeValid = PasswordValidator.validateRegistration(retypePasswordField.getText().toString());
				
				// Continue with request, if the check was passed	
				if (retypeValid) {
						((RegistrationActivity) getActivity()).requestRegistration();
				} else {
					((RegistrationActivity) getActivity()).showFragment(RegistrationActivity.ERROR_FRAGMENT);
				}
				break;
			}
		}
	}

	/**
	 * When the activity is finishing or the session is invalid, the base Fragment view is returned
	 * and no field is touched.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view;
		if (!getActivity().isFinishing() && SessionState.isValid()) {
			// load lists with strings
			titles = getResources().getStringArray(R.array.titles);
			// Both arrays are loaded before any use by isCustomQuestion below or by onItemSelected
			// later.
			questions = getResources().getStringArray(R.array.questions);

			ViewGroup mainGroup = (ViewGroup) inflater.inflate(R.layout.registration_input, parent, false);
			view = mainGroup;

			titleLabel = (TextView) mainGroup.findViewById(R.id.registration_input_title_label);
			firstNameLabel = (TextView) mainGroup.findViewById(R.id.registration_input_firstname_label);
			lastNameLabel = (TextView) mainGroup.findViewById(R.id.registration_input_lastname_label);
			usernameLabel = (TextView) mainGroup.findViewById(R.id.registration_input_username_label);
			passwordLabel = (TextView) mainGroup.findViewById(R.id.registration_input_password_label);
			retypePasswordLabel = (TextView) mainGroup.findViewById(R.id.registration_input_password_retype_label);
			securityLabel = (TextView) mainGroup.findViewById(R.id.registration_input_security_label);
			answerLabel = (TextView) mainGroup.findViewById(R.id.registration_input_answer_label);
			captchaLabel = (TextView) mainGroup.findViewById(R.id.registration_input_answer_captcha_label);
			ImageView passwordHintImageView = (ImageView) mainGroup.findViewById(R.id.image_personalId);
			// The hint icon may be absent from the layout, so it is only wired when found.
			if (passwordHintImageView != null) {
				passwordHintImageView.setOnClickListener(this);
			}
			
			VPApp.applyBoldFont(titleLabel);
			VPApp.applyBoldFont(firstNameLabel);
			VPApp.applyBoldFont(lastNameLabel);
			VPApp.applyBoldFont(usernameLabel);
			VPApp.applyBoldFont(passwordLabel);
			VPApp.applyBoldFont(retypePasswordLabel);
			VPApp.applyBoldFont(securityLabel);
			VPApp.applyBoldFont(answerLabel);
			VPApp.applyBoldFont(captchaLabel);

			TextView privacyText = (TextView) mainGroup.findViewById(R.id.registration_input_privacy_text);
			// Both link targets are the portal prefix followed by a resource path.
			String termsUrl = VersionChecker.getPortalUrlPrefix().concat(getResources().getString(R.string.terms_of_use));
			String policyUrl = VersionChecker.getPortalUrlPrefix().concat(getResources().getString(R.string.policy));
			String regConfirmation = getString(R.string.reg_confirmation);
			// This plain text is replaced further down by the version carrying the spans.
			privacyText.setText(Html.fromHtml(regConfirmation));
			
			String privacyHelper = getString(R.string.reg_privacy_helper);
			String userAgreementHelper = getString(R.string.reg_agreement_helper);
			CharSequence sequence = Html.fromHtml(regConfirmation);
			SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
		    
		   // To assign UserAgreement span
			RegistrationUserAgreementSpan userAgreementSpan = new RegistrationUserAgreementSpan(this, policyUrl, termsUrl);
			// Each span covers the first place its helper phrase occurs in the rendered text; e.g.
			// a 5-character phrase found at 20 gets 20 to 25. The resources must contain each
			// phrase, because otherwise indexOf gives -1 and setSpan gets a negative start.
			int userAgreStart = sequence.toString().indexOf(userAgreementHelper);
			int userAgreEnd = userAgreStart + userAgreementHelper.length();
			ssb.setSpan(userAgreementSpan, userAgreStart, userAgreEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// To assign PrivacyPolicy span
			RegistrationPrivacyPolicySpan privacyPolicySpan = new RegistrationPrivacyPolicySpan(this, policyUrl);
			int privStart = sequence.toString().indexOf(privacyHelper);
			int countLength = privStart + privacyHelper.length();
			ssb.setSpan(privacyPolicySpan, privStart, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			privacyText.setText(ssb);
	        // LinkMovementMethod lets the clickable spans receive taps.
	        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
	        
			titleButton = (Button) mainGroup.findViewById(R.id.registration_input_title);
			titleButton.setOnClickListener(this);

			firstNameField = (EditText) mainGroup.findViewById(R.id.registration_input_firstname);
			lastNameField = (EditText) mainGroup.findViewById(R.id.registration_input_lastname);
			usernameField = (EditText) mainGroup.findViewById(R.id.registration_input_username);
			passwordField = (EditText) mainGroup.findViewById(R.id.registration_input_password);
			passwordStrengthView = (TextView) mainGroup.findViewById(R.id.registration_input_password_strength);
			retypePasswordField = (EditText) mainGroup.findViewById(R.id.registration_input_retype_password);

			secQuestionButton = (Button) mainGroup.findViewById(R.id.button_sec_question);
			secQuestionButton.setOnClickListener(this);
			secQuestionField = (EditText) mainGroup.findViewById(R.id.edit_sec_question);

			answerField = (EditText) mainGroup.findViewById(R.id.registration_input_answer);
			captchaAnswerField = (EditText) mainGroup.findViewById(R.id.registration_input_answer_captcha);
			submitButton = (Button) mainGroup.findViewById(R.id.registration_input_button);
			newsletterBox = (ImageView) mainGroup.findViewById(R.id.registration_input_newsletter);
			privacyBox = (ImageView) mainGroup.findViewById(R.id.registration_input_privacy);
			captchaRefreshButton = (ImageView) mainGroup.findViewById(R.id.registration_new_captcha);

			submitButton.setOnClickListener(this);
			newsletterBox.setOnClickListener(this);
			privacyBox.setOnClickListener(this);
			captchaRefreshButton.setOnClickListener(this);

			// restore user input
			if (RegistrationManager.sUserRegistration.title != null) {
				// Only a stored title replaces the button's default text from the layout.
				titleButton.setText(RegistrationManager.sUserRegistration.title);
			}
			
			firstNameField.setText(RegistrationManager.sUserRegistration.firstName);
			lastNameField.setText(RegistrationManager.sUserRegistration.lastName);
			usernameField.setText(RegistrationManager.sUserRegistration.email);
			// The password watcher is added before the stored text is set, so restoring fires it.
			// The retype watcher is added after, so restoring the retype text does not fire it.
			passwordField.addTextChangedListener(new PasswordTextWatcher(this, passwordField.getId()));
			passwordField.setText(RegistrationManager.sUserRegistration.password);
			retypePasswordField.setText(RegistrationManager.sUserRegistration.passwordReenter);
			retypePasswordField.addTextChangedListener(new PasswordTextWatcher(this, retypePasswordField.getId()));
			// Focus moves from the retype field straight to the answer field.
			retypePasswordField.setNextFocusDownId(R.id.registration_input_answer);

			String secQuestion = RegistrationManager.sUserRegistration.securityQuestion;
			// With no stored question, both question controls keep their visibility from the
			// layout.
			if (secQuestion != null) {
				if (isCustomQuestion(secQuestion)) {
					secQuestionField.setVisibility(View.VISIBLE);
					secQuestionButton.setVisibility(View.GONE);
					secQuestionField.setText(RegistrationManager.sUserRegistration.securityQuestion);
				} else {
					secQuestionField.setVisibility(View.GONE);
					secQuestionButton.setVisibility(View.VISIBLE);
					secQuestionButton.setText(RegistrationManager.sUserRegistration.securityQuestion);
				}
			}

			answerField.setText(RegistrationManager.sUserRegistration.securityAnswer);
			if (RegistrationManager.sUserRegistration.captchaAnswer != null) {
				captchaAnswerField.setText(RegistrationManager.sUserRegistration.captchaAnswer);
			}

			if (RegistrationManager.sUserRegistration.newsletterAccepted) {
				newsletterChecked = true;
				newsletterBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
			}

			if (RegistrationManager.sUserRegistration.termsAccepted) {
				privacyChecked = true;
				privacyBox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
			}

			// did we get validation errors from the last attempt?
			ArrayList<ValidationError> errors = RegistrationManager.getInvalidItems();
			// Errors from the last attempt. Each password key marks its own label, and
			// the terms error colours the privacy text.
			if (errors != null) {
				// Several errors for one key just set the same colour again, and a key not listed
				// changes no label.
				for (ValidationError error : errors) {
					// highlight all labels referring to a field that has at least one error
					if (error.getKey().equals("captcha")) {
						captchaLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.title")) {
						titleLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.firstName")) {
						firstNameLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.lastName")) {
						lastNameLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.email")) {
						usernameLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.password")) {
						passwordLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.password.reenter")) {
						retypePasswordLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.secquestion")) {
						securityLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.secanswer")) {
						answerLabel.setTextColor(getResources().getColor(R.color.vp_red));
					} else if (error.getKey().equals("user.terms")) {
						privacyText.setTextColor(getResources().getColor(R.color.vp_red));
					}
				}
			}

			captchaImage = (ImageView) mainGroup.findViewById(R.id.registration_input_captcha);
			// Same loading as loadCaptcha, done inline because captchaImage is only assigned on
			// the line above.
			byte[] b = RegistrationManager.getDbAdapter().getCaptchaImage();
			if (b != null) {
				captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
				captchaImage.forceLayout();
			}

			scrollContainer = (ScrollView) mainGroup.findViewById(R.id.registration_input_scroll_container);

			// a pending status is set: scroll down and clear the status
			if (((RegistrationActivity) getActivity()).getPendingStatus() != -1) {
				// Posted rather than run now, because during onCreateView the view is not yet
				// attached or measured.
				scrollContainer.post(new ScrollToBottomTask(this));
				((RegistrationActivity) getActivity()).clearPendingStatus();
			}

			VPApp.applyFont(view);
		} else {
			view = super.onCreateView(inflater, parent, savedInstanceState);
		}
		return view;
	}

	/**
	 * saves the user input when the fragment is paused
	 */
	public final void onPause() {
		super.onPause();
		// Saving is skipped while the activity is finishing, so leaving the flow does not write
		// back into the record.
		if (SessionState.isValid() && !getActivity().isFinishing()) {
			saveInput();
		}
	}
}
