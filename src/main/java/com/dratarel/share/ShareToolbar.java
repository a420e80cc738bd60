/*
 * A TextView that serves as a share button. Its onClick opens a dialog listing share channels, and
 * ShareMenuItemClickListener handles the chosen row with content from the ShareContentProvider
 * given to setContentProvider. showShareDialog fills menuItems, which the row adapter and the
 * click listener both index by position. The class also receives the Facebook and Twitter share
 * callbacks, showing toasts or the tweet dialog, and holds the FacebookShare and TwitterShare
 * objects the listener creates. An offers tracker, set only through the two-argument constructor,
 * is told which service was used.
 */
package com.dratarel.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.offers.webservice.RetailerOfferRecommendedCall;
import com.dratarel.share.facebook.FacebookShare;
import com.dratarel.share.facebook.ShareCallback;
import com.dratarel.share.twitter.TwitterCallback;
import com.dratarel.share.twitter.TwitterDialog;
import com.dratarel.share.twitter.TwitterShare;
import com.dratarel.vpmpreis.R;

@TargetApi(16)
public class ShareToolbar extends TextView implements View.OnClickListener, ShareCallback, TwitterCallback {
    private static final String LOG_TAG = "ShareToolbar";
    private final String TWITTER = "TWITTER";
    private final String MAIL = "MAIL";
    private final String FACEBOOK = "FACEBOOK";
    private final String INTENT = "INTENT";
    /**
     * Namespace and attribute name used by initAttributes to read android:src from the XML
     * attributes.
     */
    private final String anId = "http://schemas.android.com/apk/res/android";
    private final String attrSrc = "src";
    /**
     * Null until the first showShareDialog call and replaced on every call, so rows are always
     * matched against the newest array.
     */
    ShareMenuItem[] menuItems = null;
    ShareContentProvider contentProvider;
    FacebookShare facebookShare;
    TwitterShare twitterShare;
    static final float[] LANDSCAPE_SIZE = {460.0f, 260.0f};
    static final float[] PORTRAIT_SIZE = {280.0f, 420.0f};
    Context context;
    /**
     * Stays null unless the tracker constructor is used; the click listener checks for null before
     * reporting a service.
     */
    RetailerOfferRecommendedCall offersTracker = null;

    public ShareToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShareToolbar(Context context, RetailerOfferRecommendedCall tracker) {
        super(context);
        initAttributes(context, null);
        this.offersTracker = tracker;
    }

    public ShareToolbar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // getAttributeResourceValue returns the default 0 when android:src is absent, which
            // skips the icon. A found image is placed on the right side.
            int imageId = attrs.getAttributeResourceValue(
                    this.anId, this.attrSrc, 0);
            if (imageId != 0) {
                this.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, imageId, 0);

                // The TextView constructor has already applied any XML text. The 20-pixel padding
                // and vertical centring are therefore added only when the button shows text beside
                // its icon.
                CharSequence text = this.getText();
                if (text != null && text.length() > 0) {
                    this.setCompoundDrawablePadding(20);
                    this.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }

    }

    public final void showShareDialog() {
        // Reuses the generic simple-dialog layout. The title is set, the message and all three
        // buttons are hidden, and the container is shown to hold the channel list.
        final Dialog shareChoiceDialog = new Dialog(this.context, R.style.DialogEx);
        shareChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareChoiceDialog.setContentView(R.layout.dlg_simple_dialog);

        TextView dialogTitle = (TextView) shareChoiceDialog.findViewById(R.id.dlg_simple_title);
        dialogTitle.setText(context.getString(R.string.share_choice_text));
        VPApp.applyFont((View) dialogTitle);

        TextView mDialogText = (TextView) shareChoiceDialog.findViewById(R.id.dlg_simple_msg);
        mDialogText.setText(context.getString(R.string.super_menu_rename));
        mDialogText.setVisibility(View.GONE);

        LinearLayout childContainer = (LinearLayout) shareChoiceDialog
                .findViewById(R.id.dlg_simple_container);
        childContainer.setVisibility(View.VISIBLE);

        ListView menuList = new ListView(this.context);
        // The brand matched here gets its own list selector.
        if (AppConfig.getBrandName(context).equals("TSG")){
            menuList.setSelector(R.drawable.main_list_selector);
        }

        float scale = getResources().getDisplayMetrics().density;
        // Gives a 1 dp divider in pixels, rounded; density 1.5 gives (int) 2.0 = 2 and density
        // 0.75 gives (int) 1.25 = 1.
        int itemDividerHeight = (int) (1.0f * scale + 0.5f);
        menuList.setDivider(new ColorDrawable(0xffe4e4e4));
        menuList.setDividerHeight(itemDividerHeight);

        menuItems = new ShareMenuItem[]{
                new ShareMenuItem(context.getString(R.string.share_email), R.drawable.mail_icon_menu, ShareMenuType.EMAIL),
                new ShareMenuItem(context.getString(R.string.share_facebook), R.drawable.facebook_icon_menu, ShareMenuType.FACEBOOK),
                new ShareMenuItem(context.getString(R.string.share_twitter), R.drawable.twitter_icon_menu, ShareMenuType.TWITTER),
                new ShareMenuItem(context.getString(R.string.share_others), 0, ShareMenuType.COMMON)
        };
        // The same brand drops the Twitter row, so positions 0 to 2 map to email, Facebook and the
        // other-apps row.
        if (AppConfig.getBrandName(context).equals("TSG")) {
            menuItems = new ShareMenuItem[]{
                    new ShareMenuItem(context.getString(R.string.share_email), R.drawable.mail_icon_menu, ShareMenuType.EMAIL),
                    new ShareMenuItem(context.getString(R.string.share_facebook), R.drawable.facebook_icon_menu, ShareMenuType.FACEBOOK),
                    new ShareMenuItem(context.getString(R.string.share_others), 0, ShareMenuType.COMMON)

            };
        }

        // The adapter and the listener both get this toolbar and read menuItems by position, so
        // they index the array assigned just above.
        ArrayAdapter adapter = new ShareMenuAdapter(this, this.context, menuItems);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new ShareMenuItemClickListener(this, shareChoiceDialog));

        childContainer.addView(menuList);

        Button button_yes = (Button) shareChoiceDialog
                .findViewById(R.id.dlg_simple_yes);
        button_yes.setVisibility(View.GONE);

        Button button_no = (Button) shareChoiceDialog
                .findViewById(R.id.dlg_simple_no);
        button_no.setVisibility(View.GONE);

        Button button_maybe = (Button) shareChoiceDialog
                .findViewById(R.id.dlg_simple_maybe);
        button_maybe.setVisibility(View.GONE);

        shareChoiceDialog.show();
    }

    /**
     * Plain-text share through the system chooser, reusing the email subject and the provider's
     * common text. contentProvider must be non-null, which the click listener checks before
     * calling.
     */
    protected final void shareTextIntent() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, contentProvider.getEmailSubject(context));

        sendIntent.putExtra(Intent.EXTRA_TEXT, contentProvider.getCommonText(context));
        this.context.startActivity(Intent.createChooser(sendIntent, this.getResources().getString(R.string.share_choice_text)));
    }

    public void setContentProvider(ShareContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    // -------- Facebook Share --------
    @Override
    public final void onFacebookComplete(Bundle response) {
        // A toast is shown only when the response carries a post_id; a null response, or one
        // without that key, shows nothing.
        if (response != null && response.containsKey("post_id")) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.share_facebook_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFacebookError() {
        Toast.makeText(this.context, this.context.getString(R.string.share_facebook_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFacebookFailure() {
        Toast.makeText(this.context, this.context.getString(R.string.share_facebook_error), Toast.LENGTH_SHORT).show();
    }

    // -------- Twitter Share --------
    @Override
    public final void onTwitterAuthorized(String message) {
      // Opens the same tweet dialog the click listener shows for an already authorized user; the
      // message argument is not read.
      TwitterDialog twitterDialog = new TwitterDialog(this.getContext(), this.twitterShare, this.contentProvider);
      twitterDialog.show();
    }

    @Override
    public final void onTwitterError(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    // -------- On Click --------
    public void onClick(View v) {
        // The clicked view is ignored, and every click builds a fresh dialog.
        this.showShareDialog();
    }

}
