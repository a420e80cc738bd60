/*
 * Shows OffersModel's current teaser as a titleless dialog with its image, a continue button and
 * an optional link button. onCreateView reads the teaser and routes the clicks to onClick.
 * Continue, a tap on the image and cancelling all dismiss the dialog and call reloadViewMode on
 * the host, so the host must be an OfferMainActivity or the cast fails. The link button hands the
 * teaser URL to whatever app can view it.
 */
package com.dratarel.offers.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.model.Teaser;
import com.dratarel.vpmpreis.R;

public final class TeaserDialogFragment extends DialogFragment implements View.OnClickListener
{

	private static final String LOG_TAG = "TeaserDialogFragment";
	private Teaser offer = null;
	private RemoteImageView teaserImage = null;
	private Button continueButton = null;
	private Button linkButton = null;
	
	@Override
	public final void onCancel(DialogInterface diallogInterface)
	{
		// Cancelling, for example with the back key, takes the same exit as continue: dismiss,
		// then ask the activity to reload its view mode.
		dismiss();
		((OfferMainActivity) getActivity()).reloadViewMode();
		super.onCancel(diallogInterface);
	}

	@Override
	public final void onClick(View v)
	{
		if (v.getId() == continueButton.getId())
		{
			dismiss();
			((OfferMainActivity) getActivity()).reloadViewMode();
		}
		else if (v.getId() == teaserImage.getId())
		{
			dismiss();
			((OfferMainActivity) getActivity()).reloadViewMode();
		}
		else if (v.getId() == linkButton.getId())
		{
			// If no app can view the URL, ActivityNotFoundException is caught and logged, and the
			// dialog stays open.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(offer.getLinkUrl()));
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				String message = "Cannot browse URL: " + offer.getLinkUrl();
				Log.w(LOG_TAG, message, e);
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.vpTheme);
	}

	
	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstance)
	{
		View dialogView = layoutInflater.inflate(R.layout.act_teaser,parent,false);
		offer = OffersModel.getCurrentTeaser();
		teaserImage = (RemoteImageView) dialogView.findViewById(R.id.image_teaser);
		teaserImage.setOnClickListener(this);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
		// The empty drawable is set before loading is requested, and the image load waits until
		// the view is laid out.
		teaserImage.setEmptyDrawable(getResources().getDrawable(R.drawable.empty_big));
		teaserImage.loadPoolImageWhenLaidOut("RETAILER_TEASER_IMAGE", offer.getImageUrl(),true);
	
		continueButton = (Button)dialogView.findViewById(R.id.btn_teaser_continue);
		continueButton.setOnClickListener(this);
	
		linkButton = (Button) dialogView.findViewById(R.id.btn_teaser_link);
		linkButton.setOnClickListener(this);	
		// The link button is shown only for a non-null, non-empty URL, so the link branch of
		// onClick runs only then.
		if ((offer.getLinkUrl() != null) && (offer.getLinkUrl().length() > 0))
		{
			linkButton.setVisibility(View.VISIBLE);
		}
		else
		{
			linkButton.setVisibility(View.GONE);
		}
		return dialogView;
	}

}
