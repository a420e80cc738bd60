/*
 * Confirms what adding a favourite store means for the user: it shows the store's name, address
 * and logo, then chooses which buttons and texts to show from whether stored credentials exist,
 * whether the store offers payment, and the user's payment state in PaymentModel.paymentStateUser.
 * onCreate builds everything only when SessionState is initialized; otherwise it pops the whole
 * fragment back stack. Work started from the screen (registration, options and limits requests)
 * shows a progress dialog and reports back as message codes to onMessage, which hides progress and
 * may start the next request or PaymentInfo. Any result from a started child activity is passed
 * straight to the caller and ends this screen.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.PaymentInfo;
import com.dratarel.registration.service.GlobalPaymentLimitsRequest;
import com.dratarel.registration.service.RegistrationOptionsRequest;
import com.dratarel.registration.ui.RegistrationActivity;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public class StorePaymentDetail extends VpActivity {

	private static final String LOG_TAG = "StorePaymentDetail";

	/**
	 * Intent extra keys: the store id to show, and two booleans that pick the title text.
	 */
	public static final String LAST_STORE_ADDED_ID = "last_store_added_id";
	public static final String STORE_PAYMENT_DETAIL_FROM_AUTO = "store_payment_detail_from_auto";
	public static final String STORE_PAYMENT_DETAIL_FROM_UPDATE = "store_payment_detail_from_update";
	
	
	
	private Button continueButton = null;
	private Button loginButton = null;
	private Button registerButton = null;
	private Button registerPaymentButton = null;
	private Button okButton = null;
	private LinearLayout loginContainer = null;
	private LinearLayout registerContainer = null;
	private LinearLayout registerPaymentContainer = null;
	private LinearLayout okContainer = null;
	private LinearLayout continueContainer = null;
	private LinearLayout continueWithoutContainer = null;
	private RelativeLayout couponsContainer = null;
	private RelativeLayout paymentContainer = null;
	private ImageView couponsQuestion = null;
	private ImageView paymentQuestion = null;
	private ImageView paymentImage = null;
	private TextView okText = null;
	
	/**
	 * Read from the intent in onCreate; fromUpdate wins over fromAuto when picking the title.
	 */
	private boolean fromAuto = false;
	private boolean fromUpdate = false;
    private TextView infoName = null;
    private TextView infoStreet = null;
    private TextView infoCity = null;
    private ImageView infoImage = null;
	private TextView titleText = null;
	private TextView messageText = null;
	
	
	/**
	 * True only when the user is not an Android-account user and stored credentials load
	 * successfully.
	 */
	private boolean registered = false;

	
	/**
	 * Copied from the selected store's isPaymentEnabled in onCreate; decides whether the payment
	 * section appears.
	 */
	private boolean hasPaymentOption = false;

	// Used by the click listeners of this screen
	static void startRegistration(StorePaymentDetail detail) {
		// Shows progress before the web-service call; passes syncCallback, the same callback used
		// for image messages.
		detail.showProgress(detail.getString(R.string.progress_title_connecting),
				detail.getString(R.string.progress_text_registering));
		PhoneRegistration.registerWs(detail, detail.syncCallback);
	}

	static void openPaymentInfo(StorePaymentDetail detail) {
		// Request code 33 is also used by message 745; onActivityResult ignores the code and
		// finishes in either case.
		detail.startActivityForResult(new Intent(detail, PaymentInfo.class), 33);
	}
	
	@Override
	protected final void applyTitle() {
		// Supplies the header title that VpActivity shows.
		setTitleRes(R.string.header_sm_storeinfodetail);
	}
	
	@Override
	protected final void onMessage(Message msg) {

		// Called first for every message, so each case starts with no dialog; 725 and 738 then
		// open a new one for the next request.
		hideProgress();



		switch (msg.what) {

			// image loaded
			case 112:  
            {
                ImageRequest request = (ImageRequest) msg.obj;
                infoImage.setImageDrawable(request.drawable);
            } break;
			
			// Sends a registration-options request with the user name and password held in
			// RegistrationManager.
			case 725:
			hideProgress();
			showProgress(
					getString(R.string.progress_title_connecting),
					getString(R.string.progress_text_check_registration));
	
			RegistrationOptionsRequest regOptionRequest = new RegistrationOptionsRequest(this, syncCallback,
					RegistrationManager.userName, RegistrationManager.password);
	regOptionRequest.execute();
	break;
	
			// Same pattern as 725, but requests the global payment limits.
			case 738:
				hideProgress();
				showProgress(
						getString(R.string.progress_title_connecting),
						getString(R.string.progress_text_check_registration));
				
				GlobalPaymentLimitsRequest paymentRequest = new GlobalPaymentLimitsRequest(this, syncCallback,
						RegistrationManager.userName, RegistrationManager.password);
				paymentRequest.execute();
	    break;
	
			// PaymentInfo's result comes back through onActivityResult.
			case 745:
				hideProgress();
								
				// Same start as openPaymentInfo, with request code 33.
				Intent i = new Intent(StorePaymentDetail.this, PaymentInfo.class);
				startActivityForResult(i, 33);
			break;
	
			// Only closes the progress dialog; nothing else changes on screen.
			case 746:
				hideProgress();
				break;
				
		// Opens registration with request code 3 and shows no progress dialog.
		case 907:
			Intent ri = new Intent(this, RegistrationActivity.class);
			startActivityForResult(ri, 3);
			break;		
		// Any other code goes to VpActivity's handling.
		default:
			super.onMessage(msg);
		}
	}

	/**
	 * Ignores requestCode and data: whatever child activity returns, its resultCode is handed on
	 * to this screen's caller and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		 setResult(resultCode);
		 finish();
		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// POP_BACK_STACK_INCLUSIVE with a null name pops every fragment back-stack entry; no
		// layout is set in this case.
		if (!SessionState.isInitialized()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {

		setContentView(R.layout.act_store_payment_detail);

		int MAX_LIST_IMAGE_SIZE = (int) (getResources().getDimension(R.dimen.list_small_thumbnail_size) + 0.5f);
		
		// Image load handling
		StoreModel.imageManager.registerEntry(16, "RETAILER_SHOP_IMAGE", MAX_LIST_IMAGE_SIZE, MAX_LIST_IMAGE_SIZE, StoreModel.imageManager.getListQuality(), 112);
		
		// The order matters: loadCredentials is only called for non-Android users, because &&
		// stops at the first false.
		registered = !RegistrationManager.isAndroidUser() &&  RegistrationManager.loadCredentials();

		// hasExtra guards keep the false defaults when the caller does not pass the flags.
		if (getIntent().hasExtra(STORE_PAYMENT_DETAIL_FROM_AUTO))
			fromAuto = getIntent().getBooleanExtra(STORE_PAYMENT_DETAIL_FROM_AUTO, false);
		
		if (getIntent().hasExtra(STORE_PAYMENT_DETAIL_FROM_UPDATE))
			fromUpdate = getIntent().getBooleanExtra(STORE_PAYMENT_DETAIL_FROM_UPDATE, false);
		
		// The store is looked up by the id passed in LAST_STORE_ADDED_ID; every view filled below
		// depends on it.
		Store selectedStore = getIntent().hasExtra(LAST_STORE_ADDED_ID) ? StoreModel.getStoreById(getIntent().getStringExtra(LAST_STORE_ADDED_ID)) : null;
		
		hasPaymentOption = selectedStore.isPaymentEnabled();
		
		infoName = (TextView) findViewById(R.id.store_payment_detail_info_name);
		infoStreet = (TextView) findViewById(R.id.store_payment_detail_info_street);
		infoCity = (TextView) findViewById(R.id.store_payment_detail_info_city);
		infoImage = (ImageView) findViewById(R.id.store_payment_detail_info_image);
		
		infoName.setText(selectedStore.getName());
		infoStreet.setText(selectedStore.getStreet());
		infoCity.setText(selectedStore.getZipCode() + " " + selectedStore.getLocation());
		
		loginContainer = (LinearLayout) findViewById(R.id.storepayment_login_container);
		registerContainer = (LinearLayout) findViewById(R.id.storepayment_register_container);
		registerPaymentContainer = (LinearLayout) findViewById(R.id.storepayment_registerpayment_container);
		okContainer = (LinearLayout) findViewById(R.id.storepayment_ok_container);
		continueContainer = (LinearLayout) findViewById(R.id.storepayment_continue_container);
		continueWithoutContainer = (LinearLayout) findViewById(R.id.storepayment_continuewithout_container);
		paymentImage = (ImageView) findViewById(R.id.store_payment_detail_payment);
		couponsContainer = (RelativeLayout) findViewById(R.id.store_payment_detail_coupons_container);
		paymentContainer = (RelativeLayout) findViewById(R.id.store_payment_detail_payment_container);
		okText = (TextView) findViewById(R.id.storepayment_ok_text);
		
		couponsQuestion = (ImageView) findViewById(R.id.store_payment_detail_coupons_question);
		// Each question icon gets a listener object holding this activity.
		couponsQuestion.setOnClickListener(new PaymentCouponsClickListener(StorePaymentDetail.this));
		paymentQuestion = (ImageView) findViewById(R.id.store_payment_detail_payment_question);
		paymentQuestion.setOnClickListener(new PaymentDialogClickListener(StorePaymentDetail.this));
		

        // With an image id the logo is requested from entry 16 (a later 112 message can replace
        // it); without one the shared ImageManager.noFile placeholder is used, which onResume sets
        // to an empty drawable.
        String logoimg = selectedStore.getLogoImageId();
		Drawable drawable = null;
        if(logoimg != null && logoimg.length()>0){
			drawable = StoreModel.imageManager.loadImage(16, new ImageRequest(logoimg, infoImage, '\0'), true);
        }
        else
        	drawable = ImageManager.noFile;
		infoImage.setImageDrawable(drawable);
		
		titleText = (TextView) findViewById(R.id.store_payment_detail_title);
		messageText = (TextView) findViewById(R.id.store_payment_detail_message);
		loginButton = (Button) findViewById(R.id.store_payment_login);
		loginButton.setOnClickListener(new PaymentLoginClickListener(StorePaymentDetail.this));
		registerButton = (Button) findViewById(R.id.store_payment_register);
		registerButton.setOnClickListener(new PaymentRetryClickListener(StorePaymentDetail.this));
		registerPaymentButton = (Button) findViewById(R.id.store_payment_register_payment);
		registerPaymentButton.setOnClickListener(new PaymentRefreshClickListener(StorePaymentDetail.this));
		// fromUpdate is checked last, so it overrides; e.g. both flags true show the update title.
		if (fromAuto)
			titleText.setText(R.string.store_payment_detail_auto_title);	
		else
			titleText.setText(R.string.store_payment_detail_addfav_title);	
		if (fromUpdate)
			titleText.setText(R.string.store_payment_detail_update_title);		
		// coupons are always available
		couponsContainer.setVisibility(View.VISIBLE);

		// Registered users get the reg-button table and store_payment_continue as the continue
		// button; unregistered users get store_payment_continue_without_login. Either way
		// continueButton is set before the listener at the end.
		if (registered) {
			
			
			((TableLayout) findViewById(R.id.store_payment_detail_reg_buttons)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.store_payment_detail_not_reg_buttons)).setVisibility(View.GONE);
			continueButton = (Button) findViewById(R.id.store_payment_continue);
			loginContainer.setVisibility(View.GONE);
			registerContainer.setVisibility(View.GONE);
			continueWithoutContainer.setVisibility(View.GONE);
			
			if	(hasPaymentOption) {

				// State checks run in order: LOCKED or DISABLED, then PENDING, then any other
				// non-null value besides NOT_AVAILABLE; null or NOT_AVAILABLE reach the last
				// branch, which offers payment registration.
				paymentContainer.setVisibility(View.VISIBLE);
				
				// check payment state
				if (PaymentModel.paymentStateUser != null && (PaymentModel.paymentStateUser.equals("LOCKED")
						|| PaymentModel.paymentStateUser.equals("DISABLED"))) {
					// Each known state hides the register-payment and continue controls and shows
					// only the OK block with a state text; the message text is replaced with the
					// same text for one brand name only.
					registerPaymentContainer.setVisibility(View.GONE);
					registerPaymentButton.setVisibility(View.GONE);
					continueContainer.setVisibility(View.GONE);
					okContainer.setVisibility(View.VISIBLE);
					okText.setText(getString(R.string.storepayment_payment_already_locked));	
					// brand specific text
					if(AppConfig.getBrandName(this).equals("EDEKA"))
						messageText.setText(getString(R.string.storepayment_payment_already_locked));
				}
				else if (PaymentModel.paymentStateUser != null && PaymentModel.paymentStateUser.equals("PENDING")) {
					registerPaymentContainer.setVisibility(View.GONE);
					registerPaymentButton.setVisibility(View.GONE);
					continueContainer.setVisibility(View.GONE);
					okContainer.setVisibility(View.VISIBLE);
					okText.setText(getString(R.string.payment_reg_pending));
					// brand specific text
					if(AppConfig.getBrandName(this).equals("EDEKA"))
						messageText.setText(getString(R.string.payment_reg_pending));
				}
				else if (PaymentModel.paymentStateUser != null && !PaymentModel.paymentStateUser.equals("NOT_AVAILABLE")) {
					registerPaymentContainer.setVisibility(View.GONE);
					registerPaymentButton.setVisibility(View.GONE);
					continueContainer.setVisibility(View.GONE);
					okContainer.setVisibility(View.VISIBLE);
					okText.setText(getString(R.string.storepayment_payment_already));
					// brand specific text
					if(AppConfig.getBrandName(this).equals("EDEKA"))
						messageText.setText(getString(R.string.storepayment_payment_already));
				}
				else {
					// Payment not set up yet: the payment image is hidden while the
					// register-payment and continue blocks are shown.
					paymentImage.setVisibility(View.INVISIBLE);
					registerPaymentContainer.setVisibility(View.VISIBLE);
					continueContainer.setVisibility(View.VISIBLE);
					okContainer.setVisibility(View.GONE);
				}
			}
			else {
				//No payment enabled
				registerPaymentContainer.setVisibility(View.GONE);
				// Store without payment: only the coupons section and the OK block remain.
				continueContainer.setVisibility(View.GONE);
				paymentImage.setVisibility(View.INVISIBLE);
				okContainer.setVisibility(View.VISIBLE);
				okText.setText(getString(R.string.storepayment_coupons_already));
				paymentContainer.setVisibility(View.GONE);
				registerPaymentButton.setVisibility(View.GONE);
				messageText.setText(R.string.store_payment_detail_addfav_reg_coupons);				
			}
		}
		else {
			((TableLayout) findViewById(R.id.store_payment_detail_reg_buttons)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.store_payment_detail_not_reg_buttons)).setVisibility(View.VISIBLE);
			// Not logged in: login, register and continue-without-login are offered, and the
			// payment section depends only on the store's option.
			continueButton = (Button) findViewById(R.id.store_payment_continue_without_login);
			loginContainer.setVisibility(View.VISIBLE);
			registerContainer.setVisibility(View.VISIBLE);
			continueWithoutContainer.setVisibility(View.VISIBLE);
			registerPaymentContainer.setVisibility(View.GONE);
			continueContainer.setVisibility(View.GONE);
			okContainer.setVisibility(View.GONE);
			// The message text differs by whether the store offers payment.
			if	(hasPaymentOption) {
				paymentContainer.setVisibility(View.VISIBLE);
				messageText.setText(R.string.store_payment_detail_w_payment);
			}
			else {
				paymentImage.setVisibility(View.INVISIBLE);
				paymentContainer.setVisibility(View.GONE);
				messageText.setText(R.string.store_payment_detail_addfav_not_reg_coupons);
			}
		}

		// The OK button is wired in every case, even when its container is hidden.
		okButton = (Button) findViewById(R.id.store_payment_ok);
		okButton.setOnClickListener(new PaymentCancelClickListener(this));
		
		// One listener for whichever continue button the branch above selected.
		continueButton.setOnClickListener(new PaymentBackClickListener(this));
	}
}
	
	
	/**
	 * Runs on each return to the screen, after onCreate, so the shared image manager reports to
	 * this activity again even if another screen changed its handler meanwhile.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isInitialized()) {
		// Sets the shared placeholder for missing images to an empty drawable;
		// StoreInfoDetail.onCreate sets the same static to null.
		ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
		StoreModel.imageManager.setHandler(syncCallback);
		}
	}

}
