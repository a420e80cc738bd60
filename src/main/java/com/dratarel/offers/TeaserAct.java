package com.dratarel.offers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.model.Teaser;
import com.dratarel.vpmpreis.R;

/**
 * Screen form of the retailer teaser (ui.TeaserDialogFragment is the dialog form). It shows the
 * next teaser, loading the teasers first when none are held; continue or a tap on the image close
 * it, and the link button opens the teaser's URL.
 */
public class TeaserAct extends VpActivity implements View.OnClickListener
{
  private final TeaserHandler handler = new TeaserHandler(this);
  private Teaser teaser = null;

  @Override
  protected final void applyTitle()
  {
    showTitle("");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (!SessionState.isActive())
    {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      return;
    }

    setContentView(R.layout.act_teaser);

    if (OffersModel.hasNoTeasers())
    {
      OffersModel.startGroupOffers(this, handler);
    }
    else
    {
      showTeaser();
    }
  }

  /**
   * Reached through TeaserHandler: 706 means teasers were loaded; with none (705) or a failed
   * call there is nothing to show.
   */
  @Override
  protected final void onMessage(Message msg)
  {
    if (msg.what == 706)
    {
      showTeaser();
    }
    else
    {
      finish();
    }
  }

  private void showTeaser()
  {
    teaser = OffersModel.nextTeaser();
    if (teaser == null)
    {
      finish();
      return;
    }

    RemoteImageView image = (RemoteImageView) findViewById(R.id.image_teaser);
    image.setEmptyDrawable(getResources().getDrawable(R.drawable.empty_big));
    image.loadPoolImageWhenLaidOut("RETAILER_TEASER_IMAGE", teaser.getImageUrl(), true);
    image.setOnClickListener(new TeaserDismissListener(this));

    ((Button) findViewById(R.id.btn_teaser_continue)).setOnClickListener(new TeaserCloseListener(this));

    Button link = (Button) findViewById(R.id.btn_teaser_link);
    link.setOnClickListener(this);
    boolean hasLink = teaser.getLinkUrl() != null && teaser.getLinkUrl().length() > 0;
    link.setVisibility(hasLink ? View.VISIBLE : View.GONE);
  }

  /**
   * The link button; shown only when the teaser has a URL.
   */
  @Override
  public void onClick(View v)
  {
    try
    {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(teaser.getLinkUrl())));
    }
    catch (ActivityNotFoundException e)
    {
      Log.w("TeaserAct", "Cannot browse URL: " + teaser.getLinkUrl(), e);
    }
  }
}
