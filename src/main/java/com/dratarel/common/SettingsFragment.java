/*
 * Builds a scrollable settings menu from a two-level array that a subclass supplies for either
 * guests or registered users, and handles taps on its rows. Each inner array is one visual group
 * of String titles and Integer type codes. getMenuItem turns each code into a row tagged with that
 * code, and the shared ClickDelegate sends taps to handleItemClick, which switches on the same
 * tag. While rows are built, some state is recorded in fields (paymentState, pushCheckbox,
 * newsHeader) that click handling reads later, so those clicks depend on the view having been
 * built first. Background requests report to resultHandler, around a single reusable progress
 * dialog, and the class also supplies the content for the recommend/share item.
 */
package com.dratarel.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.OfferViewMode;
import com.dratarel.common.model.SessionState;
import com.dratarel.common.calls.DisablePushNotificationCaller;
import com.dratarel.common.calls.UpdateLevel;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.ui.UserAgreementsActvt;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageQuality;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.news.model.NewsManager;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.payment.LoginWithPayment;
import com.dratarel.registration.payment.PaymentInfo;
import com.dratarel.registration.ui.RegistrationActivity;
import com.dratarel.registration.ui.SecurityCodesActivity;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.ShareToolbar;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.stores.FavStoreSelection;
import com.dratarel.stores.StoreSearchWithMapActivity;
import com.dratarel.stores.locator.StoreList;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.request.StoreInfoRequest;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

/**
 * <b>Settings fragment. Used to display settings menu.</b>
 *
 */
public abstract class SettingsFragment
  extends Fragment
  implements ShareContentProvider
{
  public static final int APP_RESET = 0x12D687;
  protected static final String logTag = null;
  /**
   * Built lazily by getFacebookAttachment on the first call and then returned unchanged for the
   * life of this fragment instance.
   */
  private FacebookAttachment facebookAttachment;
  /**
   * Holds the checkbox image of the most recently built push-notification row (type 17);
   * enablePushNotifications and the type-17 click branch update its drawable.
   */
  private ImageView pushCheckbox = null;
  private TextView settingsTitle = null;
  /**
   * Package-visible reference to the text view of the most recently built news row (type 6), set
   * in getMenuItem so other code can reach the label showing the unread count.
   */
  TextView newsHeader = null;
  /**
   * Payment row state: -1 until a type-5 row is built, then 0 for NOT_AVAILABLE, 1 for ENABLED
   * awaiting ACTIVATE_PAYMENT, 2 for ENABLED and active, and 3 for LOCKED, DISABLED or PENDING. If
   * the user payment state matches none of these strings, the previous value is kept.
   * handleItemClick acts only on 0 and 1.
   */
  private int paymentState = -1;
  /**
   * Assigned in onCreateView before buildSettingsView runs, so every clickable row receives a
   * non-null listener.
   */
  protected ClickDelegate itemClickListener = null;
  /**
   * Created on the first showProgress call and reused afterwards; hideProgress cancels it but
   * keeps the instance.
   */
  private Dialog progressDialog = null;
  /**
   * Shared result target for store info requests, news loads from the news row, the push-disable
   * call and payment requests. The fragment is passed in so ActionHandler can call back into it.
   */
  Handler resultHandler = new ActionHandler(this);

  /**
   * Returns a full-width strip about one density-independent pixel high. Title dividers and list
   * dividers differ only in their color resource.
   */
  private LinearLayout createDivider(boolean forTitle)
  {
    LinearLayout div = new LinearLayout(getActivity());
    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
    // Scales by densityDpi / 160 and truncates. For example, 320 dpi gives 2 px, 240 dpi gives 1.5
    // and so 1 px, and 120 dpi gives 0.75 and so 0 px, which makes the divider invisible.
    int px = (int) (1.0f * (dm.densityDpi / 160f));
    div.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, px));
    if (forTitle) {
    	div.setBackgroundColor(getResources().getColor(R.color.settings_title_divider));
    } else {
    	div.setBackgroundColor(getResources().getColor(R.color.settings_list_divider));
    }
    return div;
  }

  /**
   * Shows a titled yes/no dialog with the styled layout. Each button gets a listener holding the
   * dialog and its Runnable, so the Runnable can run when the dialog is dismissed. onNo may be
   * null, as ensureRegistered passes.
   */
  private void showSimpleDialog(String title, String msg, Runnable onYes, Runnable onNo)
  {
    Dialog d = new Dialog(getActivity(), R.style.DialogEx);
    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    d.setContentView(R.layout.dlg_simple_dialog);
    TextView t = (TextView) d.findViewById(R.id.dlg_simple_title);
    t.setText(title);
    VPApp.applyFont(t);
    t = (TextView) d.findViewById(R.id.dlg_simple_msg);
    // The message is parsed as HTML, so string resources passed here may carry markup such as line
    // breaks or bold text.
    t.setText(Html.fromHtml(msg));
    VPApp.applyFont(t);
    Button b = (Button) d.findViewById(R.id.dlg_simple_yes);
    VPApp.applyFont(b);
    b = (Button) d.findViewById(R.id.dlg_simple_no);
    VPApp.applyFont(b);

    // The yes and no buttons use different listener classes, each given this fragment, the dialog
    // and the matching Runnable.
    OnClickListener l = new DismissDialogListener(this, d, onYes);
    d.findViewById(R.id.dlg_simple_yes).setOnClickListener(l);

    l = new DismissDialogRunListener(this, d, onNo);
    d.findViewById(R.id.dlg_simple_no).setOnClickListener(l);

    // Any exception from show() is swallowed, so the caller gets no signal when the dialog cannot
    // be displayed.
    try {
		d.show();
	} catch (Exception e) {
	}
  }

  /**
   * Sends a request for every store of the store list, answered to the result handler.
   */
  static void sendStoreRequests(SettingsFragment fragment) {
    // A null store list sends no requests at all. Otherwise requests are started in list order,
    // one per store, with the credentials held in RegistrationManager's static fields.
    StoreList stores = StoreModel.getStoreList();
    if (stores != null) {
      for (int i = 0; i < stores.size(); i++) {
        String storeId = stores.get(i).getId();
        new StoreInfoRequest(fragment.getActivity(), fragment.resultHandler, RegistrationManager.userName,
            RegistrationManager.password, storeId).execute();
      }
    }
  }

  /**
   * Unregisters from push notifications locally and on the server, showing progress meanwhile.
   */
  static void disablePushNotifications(SettingsFragment fragment) {
    // The unregister intent is sent to one fixed package. The "app" extra carries a PendingIntent
    // that identifies this application to the receiving service.
    Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
    intent.putExtra("app", PendingIntent.getBroadcast(fragment.getActivity(), 0, new Intent(), 0));
    fragment.getActivity().startService(intent);
    // The preference is set to "false" before the server call is made, so the local setting
    // changes whatever the server call returns.
    AppPreferences.setString(fragment.getActivity(), "push_notifications", "false");
    // The progress dialog stays open until hideProgress is called. No hide call follows here, so
    // closing it is left to whoever handles the result on resultHandler.
    fragment.showProgress();
    new DisablePushNotificationCaller(fragment.getActivity(), fragment.resultHandler, RegistrationManager.userName,
        RegistrationManager.password).execute();
  }

  /**
   * Sends the registration intent with the app-identifying PendingIntent and a sender id, then
   * marks the row checked and stores "true". Unlike the disable path, no server call is made here.
   */
  final void enablePushNotifications() {
      final Intent registrationIntent =
          new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
      registrationIntent.putExtra("app",
          PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0));
      registrationIntent.putExtra("sender", "push-sender@example.com");
      getActivity().startService(registrationIntent);
     
      // pushCheckbox is only set once a type-17 row has been built, so the checkbox image is
      // updated only in that case.
      if (this.pushCheckbox != null) {
          this.pushCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
      }
      AppPreferences.setString(getActivity(), "push_notifications", "true");
  }

  /**
   * Chooses the guest or registered menu and turns each inner array into a vertical group layout.
   * If the activity is already finishing, an empty ScrollView is returned without reading the
   * menus.
   */
  private ScrollView buildSettingsView()
  {
    ScrollView sc = new ScrollView(getActivity());
    if (getActivity().isFinishing()) {
    	return sc;
    }
    sc.setVerticalScrollBarEnabled(false);
    sc.setFadingEdgeLength(0);
    LinearLayout container = new LinearLayout(getActivity());
    container.setOrientation(LinearLayout.VERTICAL);
    Object[][] menu;
    // The guest menu is used when stored credentials cannot be loaded or when RegistrationManager
    // reports an Android user. ensureRegistered uses the same test.
    if (!RegistrationManager.loadCredentials() || RegistrationManager.isAndroidUser())
    {
      menu = getGuestMenuItems();
    } else {
    	menu = getRegisteredMenuItems();
    }
    for (int j = 0; j < menu.length; j++) {
      LinearLayout ll = null;
      Object[] item = menu[j];
      ll = new LinearLayout(getActivity());
      ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.settings_group_background));
      ll.setOrientation(LinearLayout.VERTICAL);
      for (int i = 0; i < item.length; i++) {
        // A String entry becomes a group title: a large padded label followed by a title-colored
        // divider. Any entry that is neither String nor Integer fails the cast below.
        if (item[i] instanceof String) {
          String title = (String) item[i];
          LinearLayout labelitem = new LinearLayout(getActivity());
          labelitem.setOrientation(LinearLayout.VERTICAL);
          TextView label = new TextView(getActivity());
          label.setTextAppearance(getActivity(), R.style.vpTheme_View_Text_Big);
          label.setTextSize(24f);
          label.setText(title);
          int padding = (int) getResources().getDimension(R.dimen.dquartu);
          label.setPadding(padding, padding, padding, padding);
          labelitem.addView(label);
          labelitem.addView(createDivider(true));
          ll.addView(labelitem);
          continue;
        }
        Integer type = (Integer) item[i];
        ll.addView(getMenuItem(type));
        // A list divider follows each entry that is not last in its group. For example, {"Title",
        // 6, 7} yields title, title divider, row 6, list divider, row 7. A title placed after a
        // code gets that code's list divider above it.
        if (i < item.length - 1) ll.addView(createDivider(false));
      }
      // With several groups, each gets a bottom margin to separate them. A menu with exactly one
      // group gets no margin.
      if (menu.length != 1) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.d1u);
        ll.setLayoutParams(params);
      }
      container.addView(ll);
    }
    sc.addView(container);
    return sc;
  }

  /**
   * Creates and initializes view for given menu item type. Initialized
   * the view with text, background and font properties
   * @param type item type ID
   * @return layout holding the initialized view matching item type
   */
  private LinearLayout getMenuItem(Integer type) {
	
    // This wrapper is the view that gets tagged, styled and made clickable; the inflated row is
    // added into it.
    LinearLayout item = new LinearLayout(getActivity());
    int padding = (int) getResources().getDimension(R.dimen.dquartu);
    // Remains null for any code without a case below.
    View menuItem = null;
    LayoutInflater inflater = getActivity().getLayoutInflater();

    // Unboxing the Integer for the switch means a null type would throw here.
    switch (type) {
    case 5: {

      // This preference is read for every payment row but only matters in the ENABLED branch.
      String activationType = AppPreferences.getString2(getActivity(), "paymentActivation");

      // The payment layout is inflated first. The NOT_AVAILABLE branch and the ENABLED plus
      // ACTIVATE_PAYMENT branch replace menuItem with a plain text row, leaving the hook, button
      // and state references pointing into a view that is not shown.
      menuItem = inflater.inflate(R.layout.settings_item_payment, item, false);
      ImageView hook = (ImageView) menuItem.findViewById(R.id.hook_settings_payment);
      Button registrationButton = (Button) menuItem.findViewById(R.id.button_settings_payment);
      TextView paymentStateText = (TextView) menuItem.findViewById(R.id.state_settings_payment);

      // LOCKED, DISABLED and PENDING all hide the button and hook and show a state text. They all
      // set paymentState 3, for which a tap does nothing.
      if ("LOCKED".equals(PaymentModel.paymentStateUser)) {
        registrationButton.setVisibility(View.GONE);
        hook.setVisibility(View.GONE);
        paymentStateText.setVisibility(View.VISIBLE);
        paymentStateText.setText(getResources().getString(R.string.state_locked));
        paymentState = 3;
      } else if ("DISABLED".equals(PaymentModel.paymentStateUser)) {
        registrationButton.setVisibility(View.GONE);
        hook.setVisibility(View.GONE);
        paymentStateText.setVisibility(View.VISIBLE);
        paymentStateText.setText(getResources().getString(R.string.state_disabled));
        paymentState = 3;
      } else if ("NOT_AVAILABLE".equals(PaymentModel.paymentStateUser)) {
        menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView textItem = ((TextView) menuItem.findViewById(R.id.settings_text_item));
        textItem.setText(getResources().getString(R.string.oa_settings_reg_payment));
        paymentState = 0;

      } else if ("ENABLED".equals(PaymentModel.paymentStateUser)) {

        // An enabled user whose activation preference is ACTIVATE_PAYMENT still has to enter
        // security codes. State 1 makes a tap open that screen.
        if ("ACTIVATE_PAYMENT".equals(activationType)) {
          menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
          TextView textItem = ((TextView) menuItem.findViewById(R.id.settings_text_item));
          textItem.setText(getResources().getString(R.string.oa_settings_enter_secure_codes));
          paymentState = 1;
        } else {

          // A fully active payment shows only the hook. State 2 makes taps do nothing further.
          registrationButton.setVisibility(View.GONE);
          hook.setVisibility(View.VISIBLE);
          paymentStateText.setVisibility(View.GONE);
          paymentState = 2;
        }

      } else if ("PENDING".equals(PaymentModel.paymentStateUser)) {

        registrationButton.setVisibility(View.GONE);
        hook.setVisibility(View.GONE);
        paymentStateText.setVisibility(View.VISIBLE);
        paymentStateText.setText(getResources().getString(R.string.state_pending));
        paymentState = 3;
      }

      break;
    }

    // Separator row with all padding removed. Later code also skips the selector background, the
    // font and the click listener for it.
    case 0: {
      menuItem = inflater.inflate(R.layout.settings_list_separator, item, false);
      menuItem.setPadding(0, 0, 0, 0);
      item.setPadding(0, 0, 0, 0);
      break;
    }

    case 3:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_why_register));
      break;

    case 2:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_registration));
      break;
    case 1:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_login));
      break;

    case 6:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView newsText = (TextView) menuItem.findViewById(R.id.settings_text_item);
      newsText.setText(getResources().getString(R.string.header_news));
      // The row keeps a reference to its label so the unread count can be changed after the menu
      // is built.
      newsHeader = newsText;
      int unreadCount = NewsManager.countUnread();
      // Example: with 3 unread items the label becomes the header text followed by " (3)". A count
      // of zero or less leaves the plain header.
      if (unreadCount > 0) {
        newsText.setText(newsText.getText() + " (" + unreadCount + ")");
      }
      break;

    case 4:
      menuItem = inflater.inflate(R.layout.settings_item_couponing, item, false);
      break;

    case 13:
      menuItem = inflater.inflate(R.layout.settings_item_recommend, item, false);
      break;

    case 7:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
      .getString(R.string.store_search_from_settings));
      break;

    case 11:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.article_proposals));
      break;

    case 16:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.myshopping));
      break;

    case 14:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_feedback));
      break;

    case 15:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_rate_app));
      break;

    case 10:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
          .getString(R.string.settings_preferred_offers_view));
      break;
      
    case 12:
    	menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        ((TextView) menuItem.findViewById(R.id.settings_text_item)).setText(getResources()
                .getString(R.string.settings_reset));    	
    	break;

    case 8:
      menuItem = inflater.inflate(R.layout.settings_item_image_quality, item, false);
      ImageView hook1 = (ImageView) menuItem.findViewById(R.id.hook_image_quality);
      ImageManager imageManager = ImageManager.getInstance(getActivity());
      // LOW shows unchecked and HI shows checked. Any other quality value keeps whatever image the
      // layout defines.
      switch (imageManager.getQuality()) {
      case LOW:
    	  hook1.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
          break;

      case HI:
        hook1.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
        break;
      default:
        break;
      }
      break;

    case 9:
      menuItem = inflater.inflate(R.layout.settings_item_hide_article, item, false);
      ImageView imageButton = (ImageView) menuItem.findViewById(R.id.hook_settings_hide_article);

      // The hide-article flag is stored as a ListsManager item summary. Only the exact string
      // "true" shows checked; null or any other value shows unchecked.
      String bcs = ListsManager.getItemSummary("hide_checked");

      if (bcs != null && bcs.equals("true"))
        imageButton.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
      else {
    	  imageButton.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
      }
      break;

    case 17:
      menuItem = inflater.inflate(R.layout.settings_item_hide_article, item, false);
      ImageView pushCheckbox = (ImageView) menuItem.findViewById(R.id.hook_settings_hide_article);
      String push_state = AppPreferences.getString2(getActivity(), "push_notifications");
      // A missing preference (never set) shows checked, so push notifications count as on by
      // default. Only a stored value other than "true" shows unchecked.
      if (push_state == null) {
    	  pushCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
      } else if (!push_state.equals("true")) {
    	  pushCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
      } else
    	  pushCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));

      ((TextView) menuItem.findViewById(R.id.tv_settings_hide_article)).setText(getString(R.string.settings_pn_enable));
      // Kept so the type-17 click branch and enablePushNotifications can change this checkbox
      // later.
      this.pushCheckbox = pushCheckbox;
      break;

    case 24:
      // Automatic news loading counts as enabled while the preference is absent. Any stored value,
      // such as the "DISABLED" written by the click handler, counts as disabled.
      boolean autoNewsEnabled = AppPreferences.getString2(getActivity(), "automatic_news_loading_disabled") == null;
      menuItem = inflater.inflate(R.layout.settings_item_hide_article, item, false);
      TextView autoNewsText = (TextView) menuItem.findViewById(R.id.tv_settings_hide_article);
      ImageView autoNewsHook = (ImageView) menuItem.findViewById(R.id.hook_settings_hide_article);
      autoNewsText.setText(getString(R.string.enable_automatic_news));
      if (autoNewsEnabled) {
    	  autoNewsHook.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
      } else {
    	  autoNewsHook.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
      }
      break;

    case 18:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView paymentFaq = (TextView) menuItem.findViewById(R.id.settings_text_item);
      paymentFaq.setText(getString(R.string.payment_faq));
      break;

    case 19:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      paymentFaq = (TextView) menuItem.findViewById(R.id.settings_text_item);
      paymentFaq.setText(getString(R.string.forgot_password));
      break;

    case 20:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      paymentFaq = (TextView) menuItem.findViewById(R.id.settings_text_item);
      paymentFaq.setText(getString(R.string.forgot_pin));
      break;
    case 21:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView aboutText = (TextView) menuItem.findViewById(R.id.settings_text_item);
      aboutText.setText(getString(R.string.main_menu_about));
      break;

    case 22:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView helpText = (TextView) menuItem.findViewById(R.id.settings_text_item);
      helpText.setText(getString(R.string.main_menu_help));
      break;

    case 23:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView externalApps = (TextView) menuItem.findViewById(R.id.settings_text_item);
      externalApps.setText(getString(R.string.tkom_apps));
      break;

    case 2001:
    	menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView someGroupStandaloneText = (TextView) menuItem.findViewById(R.id.settings_text_item);
        someGroupStandaloneText.setText(getString(R.string.settings_common));
      break;

    case 29:
    	menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView changeDataSetting = (TextView) menuItem.findViewById(R.id.settings_text_item);
        changeDataSetting.setText(getString(R.string.settings_change_data));
        break;

    case 39:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView contactForm = (TextView) menuItem.findViewById(R.id.settings_text_item);
      contactForm.setText(getString(R.string.settings_contact_form));
      break;

    case 1027:
    	menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView qrInfoSetting = (TextView) menuItem.findViewById(R.id.settings_text_item);
        qrInfoSetting.setText(getString(R.string.qrinfo));
      break;

    case 1028:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView loyaltyProgram = (TextView) menuItem.findViewById(R.id.settings_text_item);
        loyaltyProgram.setText(getString(R.string.register_loyaltycard_title));
        break;

    case 1025:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView bmiSettings = (TextView) menuItem.findViewById(R.id.settings_text_item);
      bmiSettings.setText(getString(R.string.bmi_settings));
      break;

    case 1026:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView wlsSettings = (TextView) menuItem.findViewById(R.id.settings_text_item);
      wlsSettings.setText(getString(R.string.wls_settings));
      break;

    case 2002:
      menuItem = inflater.inflate(R.layout.settings_double_text_item, item, false);
        TextView paymentTitle = (TextView) menuItem.findViewById(R.id.settings_text_item);
        paymentTitle.setText(getString(R.string.settings_payment_title));
        TextView paymentSubtitle = (TextView) menuItem.findViewById(R.id.settings_text_item2);
        paymentSubtitle.setText(getString(R.string.settings_payment_subtitle));
      break;

    case 26:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView mobilePaymentQuestions = (TextView) menuItem.findViewById(R.id.settings_text_item);
        mobilePaymentQuestions.setText(getString(R.string.mobile_payment_questions_header));
      break;

    case 27:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
        TextView agreementAGB = (TextView) menuItem.findViewById(R.id.settings_text_item);
        agreementAGB.setText(getString(R.string.pilot_tsg1));
      break;

    case 28:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView termsOfApp = (TextView) menuItem.findViewById(R.id.settings_text_item);
      termsOfApp.setText(getString(R.string.user_agreements_header));
      break;

    case 1029:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView ernaehrungBMIItem = (TextView) menuItem.findViewById(R.id.settings_text_item);
      String[] sa = getResources().getStringArray(R.array.ernaehrung_text);
      // The array must hold at least two entries. This row uses the first and the next case uses
      // the second; with fewer entries the label keeps its layout default. handleItemClick applies
      // the same check to the titles.
      if (sa.length >= 2) {
    	  ernaehrungBMIItem.setText(sa[0]);
      }
      break;

    case 1030:
      menuItem = inflater.inflate(R.layout.settings_text_item, item, false);
      TextView ernaehrungCal = (TextView) menuItem.findViewById(R.id.settings_text_item);
      String[] sa1 = getResources().getStringArray(R.array.ernaehrung_text);
      if (sa1.length >= 2) {
    	  ernaehrungCal.setText(sa1[1]);
      }
      break;

    case 1031: {
      menuItem = inflater.inflate(R.layout.settings_reset_item, item, false);
      Button resetButton = (Button) menuItem.findViewById(R.id.settings_reset_item);
      // the button triggers the reset item's click handling
      menuItem.setTag(new Integer(12));
      resetButton.setOnClickListener(new ViewClickListener(this, menuItem));
      break;
    }

    case 2003:
    	menuItem = inflater.inflate(R.layout.settings_scnm_item, item, false);
    	break;

    case 2004:
    	menuItem = inflater.inflate(R.layout.settings_payment_header, item, false);
    	break;
    default:
      break;
    }
    // handleItemClick reads this tag back to choose what the tap does, so the tag must stay the
    // Integer code.
    item.setTag(type);
    item.addView(menuItem);
    // Separators (0) and the payment header (2004) stay inert: they get no selector background, no
    // font, no click listener and no left padding.
    if (type.intValue() != 0 && type.intValue() != 2004) {
      item.setBackgroundResource(R.drawable.settings_item_selector);
      VPApp.applyFont(menuItem);
      item.setOnClickListener(itemClickListener);
      item.setPadding(padding, 0, 0, 0);
    }
    return item;
  }

  /**
   * Checks if the user is registered and if not, starts the login or shows a hint and returns false.
   * @return true if user registered
   */
  boolean ensureRegistered() {

    // Guest status is judged exactly as in buildSettingsView. On this path the method always
    // returns false, so callers must not go on to their registered-only action.
    if (!RegistrationManager.loadCredentials() || RegistrationManager.isAndroidUser()) {
      // For one brand name, the login screen is opened directly with request code 8, the same code
      // used by the login row. Other brands get a hint dialog whose confirm runs
      // LoginPaymentRunnable and whose decline runs nothing.
      if (AppConfig.getBrandName(getActivity()).equals("EDEKA")) {
        Intent intent = new Intent(getActivity(), LoginWithPayment.class);
        startActivityForResult(intent, 8);
      } else {
        Runnable mOkRegistration = new LoginPaymentRunnable(this);
        showSimpleDialog(getString(R.string.not_registered_hint_title), getString(R.string.not_registered_hint), mOkRegistration, null);
      }
      return false;
    }
    return true;
  }

  /**
   * Event delegate for click event on list item
   *
   */
  class ClickDelegate
    implements View.OnClickListener {
    /**
     * The view received is the wrapper built by getMenuItem, which carries the Integer type tag.
     */
    public void onClick(View t) {
      handleItemClick(t);
    }
  }
  
  /**
   * Handles click events on menu items
   * @param target View representing clicked menu item
   */
  public void handleItemClick(View target) {
    // The tag must be an Integer, or the cast throws. Codes with no case here, such as 4, 1031,
    // 2001 or 2004, make a tap do nothing.
    switch (((Integer) target.getTag()).intValue()) {
      case 6:
        // The news load reports to resultHandler with a false flag, whereas the automatic load in
        // onViewCreated passes true. Progress is shown right after the load starts.
        NewsManager.loadNews(getActivity(), resultHandler, false);
        showProgress();
        break;

      case 7:
    	  // If favourite stores exist, the favourites selection opens with the default selection
    	  // type. Otherwise a store search opens, the map-based one for one brand name and the
    	  // plain one for all others.
    	  if (StoreModel.getFavouriteCount() > 0) {
    		  StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_DEFAULT;
    		  startActivity(new Intent(getActivity(), FavStoreSelection.class));
    	  } else {
    		 if (!AppConfig.getBrandName(getActivity()).equals("TSG")) {
    			 startActivity(new Intent(getActivity(), StoreSearchActivity.class));
    		 } else {
    			 startActivity(new Intent(getActivity(), StoreSearchWithMapActivity.class));
    		 }
    	  }
    	  break;
    	  
      case 16:
        if (ensureRegistered()) {
          // The cached shopping history is cleared before requesting fresh data with request type
          // 207, so no earlier history is reused.
          PaymentModel.lastShoppingsID = null;
          PaymentModel.shoppingHistory = null;
          showProgress();
          PaymentModel.startRequest(getActivity(), resultHandler, 207);
        }
        break;

      case 13:
        // Passing this fragment as the content provider means the share dialog's texts come from
        // the ShareContentProvider methods below.
        ShareToolbar recommendShareToolbar = new ShareToolbar(getActivity());
        recommendShareToolbar.setText(getResources().getString(R.string.super_menu_recommend));
        recommendShareToolbar.setContentProvider(this);
        recommendShareToolbar.showShareDialog();
        break;
    	  
      case 5:

        if (ensureRegistered()) {
          // paymentState comes from the last payment row built. 0 opens payment info for a result
          // (request code 33) and 1 opens security code entry; 2, 3 and -1 do nothing.
          switch (paymentState) {
            case 0:
              startActivityForResult(new Intent(getActivity(), PaymentInfo.class), 33);
              break;
            case 1:
              Intent i = new Intent(getActivity(), SecurityCodesActivity.class);
              startActivity(i);
              break;
          }
        }

        break;
        
      case 2:
    	  // Registration and login open for a result with request codes 3 and 8. Code 8 matches
    	  // ensureRegistered's login launch.
    	  startActivityForResult(new Intent(getActivity(), RegistrationActivity.class), 3);
        break;
      case 1:
        Intent intent = new Intent(getActivity(), LoginWithPayment.class);
        startActivityForResult(intent, 8);
        break;
        
      case 3:
        startActivity(new Intent(getActivity(), WhyRegister.class));
        break;

      case 11:
        startActivity(new Intent(getActivity(), ProposalsSettingsAct.class));
        break;

      case 10:
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String currentModeCode = AppPreferences.getString2(getActivity(),
            OfferViewMode.getPrefKey());
        // The preselected index maps as follows: no stored mode, or any mode other than FLYERS or
        // TOPICS, gives 0; FLYERS gives 1; TOPICS gives 2. The pref_offers_view array must list
        // its choices in that order. valueOf throws on a stored code that is not a mode name.
        int index = 0;
        if (currentModeCode != null) {
          OfferViewMode currentMode = OfferViewMode.valueOf(currentModeCode);
          switch (currentMode) {
          case FLYERS: {
            index = 1;
            break;
          }
          case TOPICS: {
            index = 2;
            break;
          }
          default:
            break;
          }
        }
        builder.setTitle(R.string.settings_preferred_offers_view);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_offers_view), index,
            new ChoiceDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        break;

      case 14:
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(
            R.string.feedback_app_email_address) });
        String subject = getResources().getString(R.string.feedback_app_email_subject);
        // Stays empty if the package lookup fails, so the {v} placeholder is replaced by nothing.
        String version = "";
        try {
          version = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
        }
        // Fills the subject template: {c} becomes the SDK level, {d} the device model, {v} the
        // version name and {n} the app name. For example, "{n} {v} on {d}" with version 1.2 on
        // model X gives "<app name> 1.2 on X".
        subject = subject.replace("{c}", "" + VERSION.SDK_INT).replace("{d}", Build.MODEL)
            .replace("{v}", version).replace("{n}", getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.setType("message/rfc822");
        // If no app can handle the send intent, the exception is swallowed and nothing happens.
        try {
          startActivity(send);
        } catch (ActivityNotFoundException e) {
        }
        break;

      case 15:
        String packageName = getResources().getString(R.string.package_name);
        // Builds a market details URI from the package name resource. Unlike the feedback intent,
        // this start is not guarded against a missing handler.
        Intent RateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
            + packageName));
        startActivity(RateApp);
        break;
    	  
      case 12:
    	  // The cast requires the host activity to be a VpActivity. Confirming runs
    	  // ResetAfterPushCheck and declining runs NoOpRunnable.
    	  VpActivity activity = (VpActivity) getActivity();
          activity.showConfirmDialog(getString(R.string.store_found_dlg_title), getString(R.string.settings_reset_warning), new ResetAfterPushCheck(this), new NoOpRunnable(this));
    	  break;
       
      case 8:
        ImageManager imageManager = ImageManager.getInstance(getActivity());
        ImageView hook = (ImageView) target.findViewById(R.id.hook_image_quality);
        // Toggles the quality: when it is not HI it becomes HI and checked, otherwise LOW and
        // unchecked. The choice is saved under "img_quality" as the enum name and also applied to
        // the live ImageManager.
        boolean hookChecked = imageManager.getQuality() == ImageQuality.HI;
        Drawable img = null;
        if (!hookChecked) {
        	img = getResources().getDrawable(R.drawable.box_checked);
        	imageManager.setQuality(ImageQuality.HI);
        	AppPreferences.setString(getActivity(), "img_quality", ImageQuality.HI.name());
        } else {
        	img = getResources().getDrawable(R.drawable.box_unchecked);
        	imageManager.setQuality(ImageQuality.LOW);
        	AppPreferences.setString(getActivity(), "img_quality", ImageQuality.LOW.name());
        }
        hook.setImageDrawable(img);
        break;

      case 9:
        ImageView imageButton = (ImageView) target.findViewById(R.id.hook_settings_hide_article);
        String bcs = ListsManager.getItemSummary("hide_checked");
        // Toggles the flag: "true" becomes "false" and unchecked, while any other value or a
        // missing value becomes "true" and checked.
        if (bcs != null) {
          if (bcs.equals("true")) {
            imageButton.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
            ListsManager.updateItemName("hide_checked", "false");
          } else {
            imageButton.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
            ListsManager.updateItemName("hide_checked", "true");
          }
        } else {
          imageButton.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
          ListsManager.updateItemName("hide_checked", "true");
        }
        break;

      case 17:
        String push_state = AppPreferences.getString2(getActivity(), "push_notifications");
        // Only an explicit value other than "true" enables, matching the row display where a
        // missing value shows as on. Otherwise this branch unregisters with a fresh Handler and
        // shows no progress dialog, unlike disablePushNotifications. It updates pushCheckbox,
        // which is set when the type-17 row is built.
        if (push_state != null && !push_state.equals("true")) {
          enablePushNotifications();
        } else {
          final Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
          unregIntent.putExtra("app",
              PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0));
          getActivity().startService(unregIntent);
          Handler h = new Handler();
          new DisablePushNotificationCaller(getActivity(), h, RegistrationManager.userName, RegistrationManager.password).execute();
          pushCheckbox.setImageDrawable( getResources().getDrawable(R.drawable.box_unchecked));
          AppPreferences.setString(getActivity(), "push_notifications", "false");
        }
        break;

      case 18:
        // The FAQ address is the portal prefix followed by the faq_url resource, shown inside
        // CommonWebView with a title.
        StringBuilder faqUrl = new StringBuilder(VersionChecker.getPortalUrlPrefix());
        faqUrl.append(getResources().getString(R.string.faq_url));
        Intent faqIntent = new Intent(getActivity(), CommonWebView.class);
        faqIntent.putExtra("title", getString(R.string.faq));
        faqIntent.putExtra("url",  faqUrl.toString());
        startActivity(faqIntent);
        break;

      case 19:
        // The forgot-password and forgot-PIN pages open in an external browser, not in
        // CommonWebView.
        String url = VersionChecker.getPortalUrlPrefix().concat("mobile/forgotPassword.xhtml");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
        break;
      case 20:
        // Clears the loaded payment settings marker before leaving for the PIN reset page.
        PaymentModel.paymentSettingloaded = null;
        url = VersionChecker.getPortalUrlPrefix().concat("mobile/forgotPin.xhtml");
        browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
        break;
      case 21:
        Intent screenIntent = new Intent(getActivity(), About.class);
        startActivity(screenIntent);
        break;

      case 22:
        screenIntent = new Intent(getActivity(), Help.class);
        startActivity(screenIntent);
        break;

      case 23:
        screenIntent = new Intent(getActivity(), TelekomApps.class);
        startActivity(screenIntent);
        break;

      case 24:
        // True means the preference is absent, so automatic loading is currently enabled. A tap
        // then stores "DISABLED" and unchecks; otherwise the value is set back to null and the box
        // is checked.
        boolean isDisabled = AppPreferences.getString2(getActivity(),
            "automatic_news_loading_disabled") == null;
        ImageView hookfeuer = (ImageView) target.findViewById(R.id.hook_settings_hide_article);
        if (isDisabled) {
          hookfeuer.setImageDrawable(getResources().getDrawable(R.drawable.box_unchecked));
          AppPreferences.setString(getActivity(),
              "automatic_news_loading_disabled", "DISABLED");
        } else {
          hookfeuer.setImageDrawable(getResources().getDrawable(R.drawable.box_checked));
          AppPreferences.setString(getActivity(),
              "automatic_news_loading_disabled", null);
        }
        break;

      case 29:
        url = VersionChecker.getPortalUrlPrefix().concat("mobile/settings/login.xhtml");
        browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
        break;
        
      case 26:

        screenIntent = new Intent(getActivity(), MobilePaymentQuestionsActvt.class);
        startActivity(screenIntent);
        break;

      case 28:

        screenIntent = new Intent(getActivity(), UserAgreementsActvt.class);
        startActivity(screenIntent);
        break;

      case 27:

        screenIntent = new Intent(getActivity(), HelpComic.class);
        startActivity(screenIntent);
        break;
        
      case 1029:
        // Opens a nutrition page under the portal prefix. The title comes from the ernaehrung_text
        // array only when it holds at least two entries.
        url = VersionChecker.getPortalUrlPrefix() + "nutrition/BMI.jsp";
        String[] sa = getResources().getStringArray(R.array.ernaehrung_text);
        intent = new Intent(getActivity(), CommonWebView.class);
        if (sa.length >= 2) {
          intent.putExtra("title", sa[0]);
        }
        intent.putExtra("url", url);
        startActivity(intent);
        break;
        
      case 1030:
        url = VersionChecker.getPortalUrlPrefix() + "nutrition/Energiebedarf.jsp";
        String[] sa1 = getResources().getStringArray(R.array.ernaehrung_text);
        intent = new Intent(getActivity(), CommonWebView.class);
        if (sa1.length >= 2) {
          intent.putExtra("title", sa1[1]);
      	}
        intent.putExtra("url", url);
        startActivity(intent);
        break;
    	  
      case 39:
    	  // The contact form opens the bare portal prefix in CommonWebView.
    	  url = "" + VersionChecker.getPortalUrlPrefix();
    	  Intent i = new Intent(getActivity(), CommonWebView.class);
          i.putExtra("title", getString(R.string.settings_contact_form));
          i.putExtra("url", url.toString());
          startActivity(i);
    	  break;
    }
  }

  /**
   * Gets the menu items used as guest settings menu
   * @return 2D array representing menu items
   */
  public abstract Object[][] getGuestMenuItems();
  
  /**
   * Gets the menu items used as registered settings menu
   * @return 2D array representing menu items 
   */
  public abstract Object[][] getRegisteredMenuItems();

  /**
   * Creates a non-cancelable, untitled progress dialog on the first call and reuses it afterwards.
   * Fonts are reapplied on every call, and any exception, for example while showing it, is
   * swallowed.
   */
  public final void showProgress() {
    try {
      if (progressDialog == null) {
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
      }
      TextView t = (TextView) progressDialog.findViewById(R.id.pd_title);
      VPApp.applyFont(t);
      t = (TextView) progressDialog.findViewById(R.id.pd_text);
      VPApp.applyFont(t);
      progressDialog.show();
    } catch (Exception ex) {

    }
  }

  /**
   * Does nothing before the first showProgress. Exceptions during cancel are ignored.
   */
  public final void hideProgress() {
    try {
      if (progressDialog != null)
        progressDialog.cancel();
    } catch (Exception ex) {
    }
  }
  
  public final void showEmptyStoreListDialog() {
	  // Asks whether to search for stores. StoreSearchRunnable runs on confirm and IdleRunnable on
	  // decline.
	  showSimpleDialog(getString(R.string.store_found_dlg_title), getString(R.string.empty_store_list_question), new StoreSearchRunnable(this), new IdleRunnable(this));
  }
  /* *************************************************************************
   * *************************************************************************
   * 
   * Implementations of ShareContentProvider interface
   * 
   * *************************************************************************
   * *************************************************************************
   */

  @Override
  public String getCommonText(Context context) {
    // The generic share text is the same resource string used for the Twitter text.
    return getTwitterText(context);
  }

  @Override
  public String getEmailImageUri(Context context) {
    // Returning null means the share email carries no image.
    return null;
  }

  @Override
  public String getEmailSubject(Context context) {
    return getResources().getString(R.string.share_app_email_subject);
  }

  @Override
  public String getEmailText(Context context) {
    return getResources().getString(R.string.share_app_email_text);
  }

  @Override
  public FacebookAttachment getFacebookAttachment(Context context) {
    if (facebookAttachment == null) {
      String name = getResources().getString(R.string.share_app_facebook_title);
      String href = getResources().getString(R.string.share_app_facebook_link);
      String caption = getResources().getString(R.string.share_app_facebook_caption);
      String description = getResources().getString(R.string.share_app_facebook_desc);
      // Built from four string resources, with the two middle fields left null.
      facebookAttachment = new FacebookAttachment(name, href, caption, null, null, description);
    }
    return facebookAttachment;
  }

  @Override
  public String getTwitterText(Context context) {
    return getResources().getString(R.string.share_app_twitter_text);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The listener must exist before buildSettingsView, because getMenuItem attaches it to each
    // row.
    itemClickListener = new ClickDelegate();
    // Without an initialized session, a blank View is returned and no menu is built. onViewCreated
    // repeats the same check.
    if (!SessionState.isInitialized()) {
      return new View(getActivity());
    }
    return buildSettingsView();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (!SessionState.isInitialized()) {
      super.onViewCreated(view, savedInstanceState);
    } else {
      // When the session is ready and no news is held yet, a background news load starts with
      // NewsLabelHandler as its target. It is skipped when the update level is CRITICAL.
      NewsLabelHandler newsLabelHandler = new NewsLabelHandler(this);
      if (!NewsManager.hasNews()) {
        if (VersionChecker.getInstance().getUpdateLevel() != UpdateLevel.CRITICAL) {
          NewsManager.loadNews(getActivity(), newsLabelHandler, true);    
        }
      }
      super.onViewCreated(view, savedInstanceState);
    }
  }
  
  public void startStoreSearch(View v) {
	  // Same choice as the type-7 tap, except that without favourites it always opens the plain
	  // store search and never the map version.
	  if (StoreModel.getFavouriteCount() > 0) {
		  StoreModel.storeListSelectionType = StoreModel.STORE_LIST_SELECTION_DEFAULT;
		  startActivity(new Intent(getActivity(), FavStoreSelection.class));
	  } else {
		  startActivity(new Intent(getActivity(), StoreSearchActivity.class));
	  }
  }

}
