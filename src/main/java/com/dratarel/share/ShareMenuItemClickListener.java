/*
 * Handles a tap on a share-dialog row by looking up the tapped item's channel in the toolbar's
 * menu array and sharing the toolbar's content through it. Each channel first reports its service
 * name to the offers tracker when one is set. It then sends an email intent, opens a Facebook feed
 * dialog, starts or resumes a Twitter post, or opens the system chooser. The dialog closes after
 * any channel. A tap while the toolbar has no content provider does nothing and leaves the dialog
 * open.
 */
package com.dratarel.share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.dratarel.common.VPApp;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.share.facebook.FacebookShare;
import com.dratarel.share.twitter.TwitterDialog;
import com.dratarel.share.twitter.TwitterShare;
import com.dratarel.vpmpreis.R;

final class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ShareToolbar toolbar;
    final Dialog dialog;

    ShareMenuItemClickListener(ShareToolbar toolbar, Dialog dialog) {
        this.toolbar = toolbar;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.toolbar.contentProvider != null) {
            switch (this.toolbar.menuItems[position].type) {
                case EMAIL:
                    if(this.toolbar.offersTracker != null){
                        this.toolbar.offersTracker.setService("MAIL");
                        this.toolbar.offersTracker.send();
                    }
                    // The email intent is started directly rather than through a chooser. Its
                    // subject and HTML-rendered body come from the content provider.
                    Intent emailSendIntent = new Intent(Intent.ACTION_SEND);
                    emailSendIntent.putExtra(Intent.EXTRA_SUBJECT, this.toolbar.contentProvider.getEmailSubject(this.toolbar.context));


                    // The type set here is replaced below once it is known whether an image is
                    // attached.
                    emailSendIntent.setType("text/html");
                    emailSendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(this.toolbar.contentProvider.getEmailText(this.toolbar.context)));
                    String imageURI = this.toolbar.contentProvider.getEmailImageUri(this.toolbar.context);
                    if (imageURI != null) {
                        emailSendIntent.setType("image/png");
                        emailSendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageURI));
                    } else {
                        emailSendIntent.setType("text/html");
                    }
                    this.toolbar.context.startActivity(emailSendIntent);
                    break;
                case FACEBOOK:
                    if(this.toolbar.offersTracker != null){
                        this.toolbar.offersTracker.setService("FACEBOOK");
                        this.toolbar.offersTracker.send();
                    }
                    String facebookDialogId = VPApp.getAppContext().getString(R.string.facebook_app_id);
                    // Kept on the toolbar, which is also passed as the dialog's callback.
                    this.toolbar.facebookShare = new FacebookShare(facebookDialogId);

                    Bundle parameters = new Bundle();

                    String jsonBody;
                    FacebookAttachment mAttachment = this.toolbar.contentProvider.getFacebookAttachment(this.toolbar.context);
                    // Builds the attachment JSON by hand. It adds only non-null fields, each
                    // followed by a comma, and writes media last without one when present.
                    StringBuilder builder = new StringBuilder();
                    builder.append("{");
                    if (mAttachment.name != null) {
                        builder.append("\"name\":\"");
                        builder.append(mAttachment.name);
                        builder.append("\",");
                    }
                    if (mAttachment.href != null) {
                        builder.append("\"href\":\"");
                        builder.append(mAttachment.href);
                        builder.append("\",");
                    }
                    if (mAttachment.caption != null) {
                        builder.append("\"caption\":\"");
                        builder.append(mAttachment.caption);
                        builder.append("\",");
                    }
                    if (mAttachment.description != null) {
                        builder.append("\"description\":\"");
                        builder.append(mAttachment.description);
                        builder.append("\",");
                    }
                    if (mAttachment.mediaSrc != null) {
                        builder.append("\"media\":[{\"type\":\"image\",\"src\":\"");
                        builder.append(mAttachment.mediaSrc);
                        builder.append("\"");
                        // mediaHref is read only when mediaSrc is set.
                        if (mAttachment.mediaHref != null) {
                            builder.append(",\"href\":\"");
                            builder.append(mAttachment.mediaHref);
                            builder.append("\"");
                        }
                        builder.append("}]");
                    }

                    // Remove trailing comma if there is one
                    if (builder.charAt(builder.length() - 1) == ',') {
                        builder.setLength(builder.length() - 1);
                    }
                    builder.append("}");

                    jsonBody = builder.toString();

                    parameters.putString("attachment", jsonBody);
                    // stream.publish is the dialog action, and the toolbar is passed as the
                    // callback for its outcome.
                    this.toolbar.facebookShare.showDialog(this.toolbar.context, "stream.publish", parameters, this.toolbar);
                    break;
                case TWITTER:
                    if(this.toolbar.offersTracker != null){
                        this.toolbar.offersTracker.setService("TWITTER");
                        this.toolbar.offersTracker.send();
                    }
                    String consumerKey = VPApp.getAppContext().getString(R.string.twitter_consumer_key);
                    String secretKey = VPApp.getAppContext().getString(R.string.twitter_secret_key);
                    // The consumer key and secret come from string resources. The toolbar is set
                    // as listener so its onTwitterAuthorized, which opens the same tweet dialog,
                    // can be reached once authorization completes.
                    this.toolbar.twitterShare = new TwitterShare(this.toolbar.context, consumerKey, secretKey);
                    this.toolbar.twitterShare.setListener(this.toolbar);
                    // An already authorized user gets the tweet dialog at once. Otherwise
                    // authorize() is started and no dialog is shown here.
                    if(this.toolbar.twitterShare.isAuthorized()) {
                        TwitterDialog twitterDialog = new TwitterDialog(this.toolbar.getContext(), this.toolbar.twitterShare, this.toolbar.contentProvider);
                        twitterDialog.show();
                    }else{
                        this.toolbar.twitterShare.authorize();
                    }
                    break;
                case COMMON:
                    if(this.toolbar.offersTracker != null){
                        this.toolbar.offersTracker.setService("INTENT");
                        this.toolbar.offersTracker.send();
                    }
                    // Relies on the content provider already checked as non-null above.
                    this.toolbar.shareTextIntent();
                    break;
                default:
            }
            this.dialog.dismiss();
        }
    }

}
