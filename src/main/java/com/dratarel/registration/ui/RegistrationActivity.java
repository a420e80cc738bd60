/*
 * Steps the user through account registration by swapping one fragment at a time into
 * R.id.fragment_container, driven by Message codes that the registration callers post to
 * syncCallback. onCreate puts a fresh UserRegistration in the static RegistrationManager field and
 * calls restartRegistration, which starts PhoneRegistration.registerWs; the resulting 907 shows
 * the input form. Public methods such as requestRegistration and requestActivation start further
 * callers, and fragmentType together with waitingForResponse decides how each reply and the back
 * key are handled.
 */
package com.dratarel.registration.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.dratarel.common.VpActivity;
import com.dratarel.common.calls.CheckUserRegistrationCaller;
import com.dratarel.common.calls.RegisterUserCaller;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.UserRegistration;
import com.dratarel.vpmpreis.R;

public class RegistrationActivity extends VpActivity {

	/**
	 * Read through getPendingStatus and reset through clearPendingStatus; -1 means no status.
	 */
	private int pendingStatus = -1;
	private int fragmentType = 0;
	public static final int INPUT_FRAGMENT = 1;
	public static final int ERROR_FRAGMENT = 2;
	public static final int CONFIRMATION_FRAGMENT = 3;
	public static final int FINAL_FRAGMENT = 4;
	public static final int SECURITY_QUESTION_FRAGMENT = 5;
	public static final int TITLE_FRAGMENT = 6;
	public static final int MAIL_IN_USE_FRAGMENT = 7;
	private Fragment currentFragment = null;
	/**
	 * Set by beginPendingRequest so the next 907 reloads the captcha on the shown input form
	 * instead of building a new one.
	 */
	private boolean waitingForResponse = false;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_um_registration);
	}

	@Override
	protected final void onMessage(Message msg) {
		// Progress is hidden for every message, known or not, and super.onMessage still receives
		// each one after the step is chosen.
		hideProgress();
		switch (msg.what) {
		case 907:
			// A 907 after beginPendingRequest reloads the captcha only if the input form is still
			// shown; otherwise, as after restartRegistration, it shows a fresh input form.
			if (waitingForResponse == true) {
				waitingForResponse = false;
				if (fragmentType == INPUT_FRAGMENT)
					((RegistrationInputFragment) currentFragment).loadCaptcha();
			} else
				showFragment(INPUT_FRAGMENT);
			break;

		case 908:
			showFragment(ERROR_FRAGMENT);
			break;

		case 909:
			showFragment(FINAL_FRAGMENT);
			break;

		case 919:
			showFragment(CONFIRMATION_FRAGMENT);
			break;

		default:
			break;
		}
		super.onMessage(msg);
	}

	public final void showFragment(int fragment) {
		((FrameLayout) findViewById(R.id.fragment_container)).removeAllViews();
		if (currentFragment != null)
			getSupportFragmentManager().beginTransaction().detach(currentFragment).commit();
		fragmentType = fragment;
		switch (fragment) {
		case INPUT_FRAGMENT:
			currentFragment = new RegistrationInputFragment();
			break;

		case ERROR_FRAGMENT:
			currentFragment = new RegistrationErrorFragment();
			break;

		case CONFIRMATION_FRAGMENT:
			showTitle(getString(R.string.registration_confirmation_header));
			currentFragment = new RegistrationConfirmationFragment();
			break;

		case FINAL_FRAGMENT:
			showTitle(getString(R.string.registration_final_header));
			currentFragment = new RegistrationFinalFragment();
			break;

		case SECURITY_QUESTION_FRAGMENT:
			currentFragment = new SecurityQuestionFragment();
			break;

		case TITLE_FRAGMENT:
			currentFragment = new RegistrationTitlesFragment();
			break;

		case MAIL_IN_USE_FRAGMENT:
			currentFragment = new MailInUseFragment();
			break;

		default:
			break;
		}
		// Each new fragment is set to retain its instance across configuration changes.
		currentFragment.setRetainInstance(true);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commit();
	}

	public final void requestRegistration() {
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_registering));
		new CheckUserRegistrationCaller(this, syncCallback).start();
	}

	public final void showInputFragment() {
		showFragment(INPUT_FRAGMENT);
	}

	public final void returnToInput() {
		showFragment(INPUT_FRAGMENT);
	}

	public final void retryRegistration() {
		restartRegistration();
	}

	public final void requestActivation() {
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_registering));
		new RegisterUserCaller(this, syncCallback).start();
	}

	public final int getPendingStatus() {
		return pendingStatus;
	}

	/**
	 * Needs sUserRegistration to exist; clearing the captcha answer and the pending flag makes the
	 * coming 907 rebuild the input form.
	 */
	private void restartRegistration() {
		RegistrationManager.sUserRegistration.captchaAnswer = null;
		waitingForResponse = false;
		PhoneRegistration.registerWs(this, syncCallback);
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_registering));
	}

	@Override
	public void onBackPressed() {
		// Back from error or confirmation restarts registration; from the question or title lists
		// it returns to the form; from mail-in-use it shows the error step.
		if (fragmentType == ERROR_FRAGMENT || fragmentType == CONFIRMATION_FRAGMENT) 
			restartRegistration();
		else if (fragmentType == SECURITY_QUESTION_FRAGMENT || fragmentType == TITLE_FRAGMENT)
			showFragment(INPUT_FRAGMENT);
		else if (fragmentType == MAIL_IN_USE_FRAGMENT)
			showFragment(ERROR_FRAGMENT);
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		setContentView(R.layout.act_registration);
		// Must come before restartRegistration, which writes captchaAnswer on this object.
		RegistrationManager.sUserRegistration = new UserRegistration();
		RegistrationManager.clearInvalidItems();
		restartRegistration();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void clearPendingStatus() {
		this.pendingStatus = -1;
	}

	public final void beginPendingRequest() {
		waitingForResponse = true;
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.progressbar_text));
		PhoneRegistration.registerWs(this, syncCallback);

	}
}
