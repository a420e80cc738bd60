/*
 * Base activity for the app's screens. It wraps each content layout in a shared frame, titles it
 * through the abstract applyTitle, and offers shared dialogs for progress, errors, confirmations,
 * updates and long text. On resume it finishes activities while forceFinish is set, ends the
 * session after a long enough pause, and starts reinitialisation by registering a local init
 * receiver and sending a background broadcast. Pause and stop store a timestamp in preferences,
 * which the next resume compares with the last user action.
 */
package com.dratarel.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.common.ui.MainActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.SplashDialogFragment;

public abstract class VpActivity extends SherlockFragmentActivity {

	private static final String LOG_TAG = "VpActivity";

	private static final int APP_BACKGROUND_DIFF = 30000;

	/**
	 * Static, so one flag finishes every activity as it resumes; only MainActivity clears it, and
	 * it clears the session at the same time.
	 */
	public static boolean forceFinish;
	
	public static boolean finishOnHeaderClick = true;

	public static BitmapDrawable mWatermarkD = null;

    /**
     * Created lazily by showUpdateDialog and reused on later calls.
     */
    AlertDialog updateDialog = null;

	protected Dialog progressDialog;
	/**
	 * Means progress should be visible. onPause dismisses the dialog but leaves this true so that
	 * onResume reopens it; only hideProgress clears it.
	 */
	protected boolean progressShowing = false;
	private String progressText, progressTitle;
	/**
	 * Set by showError and read by isUnknownUserError and dismissError; other classes, such as the
	 * proposals save listener, also reset it.
	 */
	boolean errorShowing = false;
	String errorMessage = "";

	/**
	 * Last confirm, three-button or custom dialog shown, kept so that onResume can dismiss it.
	 */
	public Dialog currentDialog = null;

	private Dialog errorDialog = null;

	protected boolean resumed = false;

	private boolean backEnabled = true;
	
	private boolean isActive = true;

	/**
	 * Handler that this activity passes to background calls, for example
	 * ListsManager.fillProposals from the proposals sync button.
	 */
	public VpMessageHandler syncCallback = new VpMessageHandler(this);

	/**
	 * Action that the local init reply must carry; it is read from resources in onCreate and is
	 * null before that.
	 */
	private String broadcastUrl = null;

	/**
	 * Current local init receiver; it is replaced on each reinitialisation and unregistered in
	 * onStop.
	 */
	BroadcastReceiver broadcastReceiver = null;

	SplashDialogFragment contentWidget = null;
	
	public final void setInnerPadding(int dp) {
    	// A value of -1 keeps the layout's own padding. Any other value is in dp and is rounded to
    	// pixels: for example, 10 dp at density 1.5 gives (int)(15 + 0.5) = 15 px on all four
    	// sides.
    	if (dp != -1) {
            View v = findViewById(R.id.innerBox);
            final float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) (dp * scale + 0.5f);
            v.setPadding(pixels, pixels, pixels, pixels);
    	}
    }

	protected void onMessage(Message m) {
		// should be overwritten by derived Activities if any message handling should be done
	}

	/**
	 * Both setContentView overloads call this after the frame is installed, so implementations can
	 * reach the header or the action bar.
	 */
	protected abstract void applyTitle();

	public final void showTitle(String text) {
		// The action bar takes priority. Without one, the frame's header view must exist, and
		// setContentView provides it.
		if (getSupportActionBar() != null) {
	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setTitle(text);
			VPApp.applyFont(actionBar.getCustomView());
		} else {
			HeaderView hv = (HeaderView) findViewById(R.id.header);
			hv.setTitle(text);
		}
	}

	/**
	 * Shows modal progress spinner.
	 */
	public final void showProgress(String title, String text) {
		// Title and text are stored so that onResume can reopen the dialog; a null value keeps the
		// text the dialog view already shows.
		progressTitle = title;
		progressText = text;
		showProgressDialog();
	}

	/**
	 * Shows simple dialog with OK button only.
	 *
	 * @param title
	 * @param message
	 * @param okAction
	 * @return the dialog, which showError records
	 */
	public final Dialog showSimpleDialog(String title, String message, Runnable okAction) {
		final Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView t = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		t.setText(title);
		VPApp.applyFont((View) t);
		t = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		t.setText(message);
		VPApp.applyFont((View) t);
		Button b = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		b.setText(getString(R.string.ok));
		VPApp.applyFont((View) b);
		final Button b2 = (Button) dlg.findViewById(R.id.dlg_simple_no);
		final Button b3 = (Button) dlg.findViewById(R.id.dlg_simple_maybe);
		// The shared layout is reused with its no and maybe buttons hidden, so only OK remains.
		b3.setVisibility(View.GONE);
		// okAction may be null, as showStoreFoundDialog passes it.
		b.setOnClickListener(new DismissAndRunAction(this, dlg, okAction));
		b2.setVisibility(View.GONE);
		// A failure to show is dropped, and the dialog is still returned and recorded by
		// showError.
		try {
			dlg.show();
		} catch (Exception e) {
			// ignore
		}
		return dlg;
	}

	/**
	 * Shows a dialog with text including html, yes & no buttons.
	 *
	 * @param title
	 * @param message
	 * @param yesAction
	 * @param noAction
	 */
	public final void showConfirmDialog(String title, String message, Runnable yesAction, Runnable noAction) {
		final Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView t = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		t.setText(title);
		VPApp.applyFont((View) t);
		t = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		// Unlike the simple and large dialogs, this one parses the message as HTML.
		t.setText(Html.fromHtml(message));
		VPApp.applyFont((View) t);
		Button yesB = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		VPApp.applyFont((View) yesB);
		Button noB = (Button) dlg.findViewById(R.id.dlg_simple_no);
		VPApp.applyFont((View) noB);
		yesB.setOnClickListener(new DismissAndRunTask(this, dlg, yesAction));
		noB.setOnClickListener(new DismissAndRunHook(this, dlg, noAction));
		try {
			dlg.show();
		} catch (Exception e) {
			// ignore
		}
		// Recorded so that onResume can close it. The simple and large dialogs
		// are not recorded.
		this.currentDialog = dlg;
	}

	/**
	 * Shows a dialog with text & three buttons.
	 *
	 * @param title
	 * @param message
	 * @param yesAction
	 * @param noAction
	 * @param maybeAction
	 * @param dismiss
	 */
	public final void showThreeButtonDialog(String title, String message, Runnable yesAction, Runnable noAction, Runnable maybeAction, Runnable dismiss) {
		final Dialog dlg = new Dialog(this, R.style.DialogEx);
		// Android calls the dismiss listener however the dialog closes, so dismiss follows every
		// button as well as other ways of closing.
		dlg.setOnDismissListener(new DismissRunnableListener(this, dismiss));
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView t = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		t.setText(title);
		VPApp.applyFont((View) t);
		t = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		t.setText(Html.fromHtml(message));
		VPApp.applyFont((View) t);
		Button yesB = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		VPApp.applyFont((View) yesB);
		final Button noB = (Button) dlg.findViewById(R.id.dlg_simple_no);
		VPApp.applyFont((View) noB);
		final Button maybeB = (Button) dlg.findViewById(R.id.dlg_simple_maybe);
		VPApp.applyFont((View) maybeB);
		// Centres the maybe button horizontally and aligns its top and bottom with the yes button,
		// so it sits on the same row.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP, yesB.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, yesB.getId());
		maybeB.setLayoutParams(lp);
		maybeB.setVisibility(View.VISIBLE);
		yesB.setOnClickListener(new DismissAndRunListener(this, dlg, yesAction));
		noB.setOnClickListener(new DismissAndRunCallbackListener(this, dlg, noAction));
		// The maybe button receives both noAction and maybeAction.
		maybeB.setOnClickListener(new DismissWithTwoActionsListener(this, dlg, noAction, maybeAction));
		try {
			dlg.show();
		} catch (Exception e) {
			// ignore
		}
		this.currentDialog = dlg;
	}

	/**
	 * Shows a dialog with text including html, yes, no buttons & custom button texts.
	 *
	 * @param title
	 * @param message
	 * @param yesAction
	 * @param noAction
	 * @param yesText
	 * @param noText
	 */
	
	public void showCustomDialog(String title, String message, Runnable yesAction, Runnable noAction, String yesText, String noText) {
		final Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_simple_dialog);
		TextView t = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		t.setText(title);
		VPApp.applyFont((View) t);
		t = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		t.setText(Html.fromHtml(message));
		VPApp.applyFont((View) t);
		Button yesB = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		yesB.setText(yesText);
		VPApp.applyFont((View) yesB);
		Button noB = (Button) dlg.findViewById(R.id.dlg_simple_no);
		VPApp.applyFont((View) noB);
		noB.setText(noText);
		yesB.setOnClickListener(new DismissAndRunPolicy(this, dlg, yesAction));
		noB.setOnClickListener(new DismissAndRunTarget(this, dlg, noAction));
		try {
			dlg.show();
		} catch (Exception e) {
			// ignore
		}
		this.currentDialog = dlg;
	}

	/**
	 * Shows simple error dialog with OK button only.
	 *
	 * @param text
	 * @param hideProgress
	 */
	protected final void showError(String text, boolean hideProgress) {
		// Both fields are set before the dialog appears, so isUnknownUserError can match this text
		// at once.
		errorShowing = true;
		this.errorMessage = text;
		errorDialog = showSimpleDialog(getString(R.string.dialog_error_title), text, new ResetAndFinishRunnable(this, hideProgress));
	}

	/**
	 * Shows simple dialog for updating the app
	 *
	 */

	public final void showUpdateDialog(boolean forcedUpdate) {
		// One AlertDialog is kept and refilled on each call, and a showing instance is dismissed
		// first so the new texts and buttons take effect. A forced update offers OK and Cancel, an
		// optional one Yes and No, and both listeners receive forcedUpdate.
		if (updateDialog == null) {
			updateDialog = new AlertDialog.Builder(this).create();
		} else if (updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		updateDialog.setTitle(forcedUpdate ? getString(R.string.dialog_critical_update_title) : getString(R.string.dialog_minor_update_title));
		updateDialog.setMessage(forcedUpdate ? getString(R.string.dialog_critical_update_message) : getString(R.string.dialog_minor_update_message));

		String positiveString = forcedUpdate ? getString(R.string.ok) : getString(R.string.yes);
		String negativeString = forcedUpdate ? getString(R.string.cancel) : getString(R.string.no);

		updateDialog.setButton(Dialog.BUTTON_POSITIVE, positiveString, new OpenMarketListener(this, forcedUpdate));
		updateDialog.setButton(Dialog.BUTTON_NEGATIVE, negativeString, new DismissOrFinishListener(this, forcedUpdate));
		updateDialog.show();
	}

	protected final void hideHeader() {
		// Needs setContentView to have run first, because the header belongs to the shared frame.
		HeaderView hv = (HeaderView) findViewById(R.id.header);
		hv.setVisibility(View.GONE);
	}

	protected void setTitleRes(int resId) {
		showTitle(getString(resId));
	}

	public void showMessage(String msg) {
		// Every message goes through the store-found dialog, so it always carries that dialog's
		// title.
		showStoreFoundDialog(msg);
	}
	
	/**
	 * Shows the a large dialog with OK button only.
	 *
	 * @param title
	 * @param message
	 */
	public final void showLargeDialog(String title, String message) {
		// Uses the large layout, keeps the default yes-button text, and only dismisses; the dialog
		// is neither returned nor recorded in currentDialog.
		final Dialog dlg = new Dialog(this, R.style.DialogEx);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dlg_large_dialog);
		TextView t = (TextView) dlg.findViewById(R.id.dlg_simple_title);
		t.setText(title);
		VPApp.applyFont((View) t);
		t = (TextView) dlg.findViewById(R.id.dlg_simple_msg);
		t.setText(message);
		VPApp.applyFont((View) t);
		Button b = (Button) dlg.findViewById(R.id.dlg_simple_yes);
		VPApp.applyFont((View) b);
		final Button b2 = (Button) dlg.findViewById(R.id.dlg_simple_no);
		final Button b3 = (Button) dlg.findViewById(R.id.dlg_simple_maybe);
		b3.setVisibility(View.GONE);
		b.setOnClickListener(new DismissOnlyListener(this, dlg));
		b2.setVisibility(View.GONE);
		try {
			dlg.show();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * (Re-)Opens generic progress dialog with the current title and text.
	 */
	public final void showProgressDialog() {
		try {
			// Built once and kept until dismissProgress clears it. It is not cancelable, so back
			// does not close it and only code can.
			if (progressDialog == null) {
				progressDialog = new Dialog(this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.progress_dialog);
				progressDialog.setCancelable(false);
			}
			TextView text = (TextView) progressDialog.findViewById(R.id.pd_text);
			TextView title = (TextView) progressDialog.findViewById(R.id.pd_title);

			VPApp.applyFont((View) title);

			if (progressTitle != null) {
				title.setText(progressTitle);
			}

			if (progressText != null) {
				text.setText(progressText);
			}

			VPApp.applyFont((View) text);
			progressDialog.show();
			// Set only after show succeeds, so an exception leaves the flag as it was.
			this.progressShowing = true;
		} catch (Exception e) {
			// ignore
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows simple dialog with OK button only & message.
	 *
	 * @param msg
	 */
	public void showStoreFoundDialog(String msg) {
		showSimpleDialog(getString(R.string.store_found_dlg_title), msg, null);
	}

	/**
	 * Closes and removes progress dialog.
	 */
	public final void dismissProgress() {
		try {
			// Cancels and drops the dialog, then resets the title and text to their defaults, so a
			// later showProgressDialog without new values shows the connecting text.
			// progressShowing is left as it is; hideProgress clears it.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
				progressText = getString(R.string.progress_connecting);
				progressTitle = getString(R.string.progressbar_text);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	protected final void showErrorMessage(String msg) {
		showError(msg, false);
	}

    protected final void dismissError() {
		// errorShowing is not reset here, so isUnknownUserError can still match after the dialog
		// has closed.
		if (errorShowing && errorDialog != null) {
			if (errorDialog.isShowing()) {
				errorDialog.dismiss();
			}
		}
	}

	/**
	 * Closes and removes progress dialog.
	 */
	public final void hideProgress() {
		dismissProgress();
		this.progressShowing = false;
	}

	protected final boolean isBackEnabled() {
		return backEnabled;
	}

	protected final void disableBack() {
		backEnabled = false;
	}

	public final boolean isUnknownUserError() {
		// True only while errorShowing holds and the stored message equals the unknown-user string
		// exactly.
		return errorShowing && getString(R.string.error_unknown_user).equals(errorMessage);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A configuration change counts as user activity, so onResume measures idle time from
		// here.
		PhoneRegistration.lastUserActionTime = System.currentTimeMillis();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onResume, which builds the receiver's IntentFilter from this value.
		broadcastUrl = getString(R.string.init_broadcast_url);
	}

	@Override
	public void onUserInteraction() {
		// Every touch or key refreshes the time that onResume's idle check compares with the
		// stored pause time.
		PhoneRegistration.lastUserActionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed without clearing progressShowing, so that onResume reopens it.
		if (progressShowing) {
			dismissProgress();
		}
		this.resumed = false;
		AppPreferences.setLong(this, "app_pause_timeinmillis", System.currentTimeMillis() );
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Each activity finishes as it resumes while the flag is set; only MainActivity clears it
		// together with the session, so activities resumed after that stay open.
		if (forceFinish) {
			if (this instanceof MainActivity) {
				forceFinish = false;
				SessionState.clearSession();
			}
			finish();
			return;
		}

		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
		}

		boolean needsReInit = false;
		long currentTimeMillis = System.currentTimeMillis();
		// 300000 ms is five minutes. For example, a pause stored at t and a resume at t + 300001
		// ms triggers reinitialisation. Only a pause since the last user action or init counts
		// (an unset one is -1; a direct onResume call after the init sees an older one), and it
		// ends the session, so the broadcast below starts the init.
		long pauseTimeMillis = AppPreferences.getLong2(this, "app_pause_timeinmillis" );	
		if ( pauseTimeMillis >= PhoneRegistration.lastUserActionTime && pauseTimeMillis + 300000L < currentTimeMillis ) {
			needsReInit = true;
			SessionState.clearSession();
		}

		// Reinitialisation also starts whenever the session is already invalid, even after a short
		// pause.
		if ( needsReInit || !SessionState.isSessionValid() ) {
			// Only MainActivity hides its action bar while initialising.
			if(getSupportActionBar()!= null && this instanceof MainActivity) {
				getSupportActionBar().hide();
			}
			// The reply is awaited locally on the init URL, while the request goes out as a normal
			// broadcast. Each resume that needs reinitialisation creates a new receiver; the one it
			// replaces is unregistered first, so no stale receiver is left registered.
			if (broadcastReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver = new InitMessageReceiver(this);
			IntentFilter filter = new IntentFilter(broadcastUrl);
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

			Intent intent = new Intent();
			intent.setAction(getString(R.string.background_broadcast_url));
			sendBroadcast(intent);
		}

		this.resumed = true;
		// onPause's dismissProgress has reset the stored title and text, so the dialog reopens
		// with the default texts instead of the ones shown before the pause.
		if (this.progressShowing) {
			showProgress(this.progressTitle, this.progressText);
		}
	}
	
	@Override
	protected void onStop() {
		// While the activity is stopped, init replies are not received; the field still holds the
		// receiver, and the next reinitialisation unregisters it again before replacing it.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		}
		// Stop refreshes the pause timestamp, so the idle interval counts from the later of pause
		// and stop.
		AppPreferences.setLong(this, "app_pause_timeinmillis", System.currentTimeMillis() );	
		super.onStop();
	}

	/**
	 * Sets a content view that uses a standard title-frame and a standard padding.
	 *
	 * @param layoutId
	 */
	@Override
	public void setContentView(int layoutId) {
		// Inflates the shared frame and places the layout inside innerBox; a frame without a
		// ViewGroup innerBox gets no content.
		View root = View.inflate(this, R.layout.act_vpcommon, null);
		View innerBox = root.findViewById(R.id.innerBox);

		if (innerBox instanceof ViewGroup) {
			View.inflate(this, layoutId, (ViewGroup) innerBox);
		}
		// The frame must be installed before the title, padding and font steps, because each of
		// them looks up views inside it.
		super.setContentView(root);
		applyTitle();
		setInnerPadding(AppConfig.getPadding(getApplicationContext()));
		VPApp.applyFont(root);
    
	}

	/**
	 * Sets a content view that uses a standard title-frame.
	 *
	 * @param view
	 */

	@Override
	public void setContentView(View view) {
		View root = View.inflate(this, R.layout.act_vpcommon, null);
		View innerBox = root.findViewById(R.id.innerBox);

		if (innerBox instanceof ViewGroup) {
			((ViewGroup)innerBox).addView(view);
		}

		super.setContentView(root);
		// Unlike the layout-id overload, this one neither pads innerBox nor restyles the added
		// view; only the header view goes through applyFont.
		VPApp.applyFont((HeaderView) findViewById(R.id.header));
		applyTitle();
	}
}
