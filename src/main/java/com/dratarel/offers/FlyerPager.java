/*
 * Shows flyer pages full screen in a FlyerViewPagerOLD, with a toolbar holding previous and next
 * buttons and a page label. The image manager gets three entries: 11 for list-size thumbnails
 * replying with 115, 10 for screen-size pages replying with 108, and 20 at double size replying
 * with 114. Whenever message 29 arrives, the current page gets its entry-10 image. Pages up to two
 * away show a cached thumbnail and prefetch entry 10, and all other pages drop their drawable. One
 * handler serves both the pager and the image manager, and onStop clears every page and finishes
 * the activity.
 */
package com.dratarel.offers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

public class FlyerPager extends VpActivity implements View.OnClickListener {

  private static final String LOG_TAG = FlyerPager.class.getSimpleName();

  /**
   * Image handling
   */
  ImageManager imageLoader;

  /**
   * Toolbar elements
   */

  ImageView nextButton = null;
  ImageView prevButton = null;
  TextView pageLabel = null;
  RelativeLayout toolbar = null;

  /**
   * Flyer handling
   */

  private FlyerViewPagerOLD pager;

  /**
   * Passed to both the pager and the image manager in onCreate.
   */
  Handler handler = new FlyerHandler(this);

  /**
   * Zero-based; the label shows it plus one.
   */
  int currentPage = 0;

  int pageCount = 0;

  /**
   * sets the enable status of the navigation buttons
   */
  private void updateToolbar() {

    // Prev is hidden on the first page and next on the last; with a single page both are hidden,
    // because pageCount - 1 is 0.
    if (currentPage == 0) {
      prevButton.setVisibility(View.INVISIBLE);
    }
    else {
      prevButton.setVisibility(View.VISIBLE);
    }

    if (currentPage == pageCount - 1) {
      nextButton.setVisibility(View.INVISIBLE);
    }
    else {
      nextButton.setVisibility(View.VISIBLE);
    }

  }

  @Override
  protected final void applyTitle() {
    showTitle("");
  }

  @Override
  public final void onMessage(Message msg) {
    switch (msg.what) {

    case 29:

      // Page change: read the pager's index, then relabel, update the buttons and reload the
      // images around it.
      currentPage = pager.getCurrentPage();

      // set page label
      int pageNumber = currentPage + 1;
      String label = getResources().getString(R.string.out_of);
      // For currentPage 2 of 10 the label reads "3", the out_of text, then "10".
      pageLabel.setText(pageNumber + " " + label + " " + pageCount);

      updateToolbar();

      // load the images around the current page
      // TODO: NUR SO VIELE IMAGE VIEWS ERZUGEN; WIE GEBRAUCHT WERDEN
      for (int i = 0; i < pageCount; i++) {

        String flyerListImg = OffersModel.getFlyerItem(i).getImageId();
        ImageView pageView = pager.getPageView(i);

        // A cached current page is shown at once and touch is enabled; otherwise a progress dialog
        // stays up until the 108 reply hides it.
        if (i == currentPage) {
          ImageView imageView = pager.getPageView(i);
          if (imageLoader.hasCachedImage(10, flyerListImg)) {
            Drawable drawableImg = imageLoader.loadImage(10, new ImageRequest(
                flyerListImg, imageView, '\0'), true);
            pager.setTouchDisabled(false);
            imageView.setImageDrawable(drawableImg);
          }
          else {
            showProgress(getResources().getString(R.string.progress_connecting), getResources().getString(
                R.string.progress_flyers));
            imageLoader.loadImage(10, new ImageRequest(flyerListImg, imageView,
                '\0'), true);
          }
        }

        // offset 2
        else if ((i >= 0 && i == currentPage - 1) || (i >= 0 && i == currentPage - 2)
            || (i <= pageCount - 1 && i == currentPage + 1) || (i <= pageCount - 1 && i == currentPage + 2)) {
          // Pages within two of the current one, e.g. 3, 4, 6 and 7 for page 5, show their
          // thumbnail only if it is cached. They also request the full image with the flag false
          // when it is not cached.
          if (imageLoader.hasCachedImage(11, flyerListImg)) {
            pageView.setImageDrawable(imageLoader.loadImage(11, new ImageRequest(
                flyerListImg, pageView, '\0'), true));

          }

          if (!imageLoader.hasCachedImage(10, flyerListImg)) {
            imageLoader.loadImage(10, new ImageRequest(flyerListImg, pageView,
                '\0'), false);
          }
        }
        // bitmap recycle
        else {
          // Farther pages lose their drawable to keep memory low.
          pageView.setImageDrawable(null);
        }
      }
      break;

    case 30:

      if (toolbar.getVisibility() == View.GONE) {
        toolbar.setVisibility(View.VISIBLE);
      }
      else {
        toolbar.setVisibility(View.GONE);
      }

      break;

    case 108:

      ImageRequest ir = (ImageRequest) msg.obj;

      // Full images are drawn only when they belong to the current page, so prefetch replies for
      // neighbouring pages are not set here.
      if (ir.path.equals(OffersModel.getFlyerItem(currentPage).getImageId())) {
        ir.view.setImageDrawable(ir.drawable);
      }

      // Any reply ends a pending progress dialog and re-enables touch on the pager.
      if (progressShowing) {
        pager.setTouchDisabled(false);
        hideProgress();
      }

      break;

    case 115:

      ir = (ImageRequest) msg.obj;
      // Thumbnails are drawn into whichever view the request named, for any page.
      ir.view.setImageDrawable(ir.drawable);
      if (progressShowing) {
        pager.setTouchDisabled(false);
        hideProgress();
      }

      break;

    default:
      break;
    }
  }

  @Override
  public void onClick(View v) {
    // Taps are ignored while progress shows; at the ends the matching button is already hidden by
    // updateToolbar.
    if (!progressShowing) {
      if (v.getId() == R.id.flyer_toolbar_next) {
        pager.setCurrentPage(currentPage + 1);
      }
      else if (v.getId() == R.id.flyer_toolbar_prev) {
        pager.setCurrentPage(currentPage - 1);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!SessionState.isActive()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    else {

      // no title bar
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // enable fullscreen
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // The window features requested above must come before setContentView, as Android requires.
      setContentView(R.layout.act_flyer_pager);

      super.setInnerPadding(0);
      super.hideHeader();

      /**
       * flyer settings
       */
      pager = (FlyerViewPagerOLD) findViewById(R.id.custom_pager);
      pager.setHandler(handler);
      // Creates one ImageView per flyer page; pageCount is then read back from the pager's
      // adapter.
      pager.initPages(OffersModel.getFlyerPageCount());
      this.pageCount = pager.getPageCount();

      Intent intent = getIntent();
      // The start page comes from the "pageIndex" extra, or 0 if it is absent.
      int front = intent.getIntExtra("pageIndex", 0);
      currentPage = front;

      pager.setCurrentPage(currentPage);

      /**
       * imageLoader settings
       */
      ImageManager.noFile = null;
      imageLoader = OffersModel.getImageManager(this.getApplicationContext());
      imageLoader.setHandler(handler);

      DisplayMetrics metrics = getResources().getDisplayMetrics();
      float dpHeight = metrics.heightPixels;
      float dpWidth = metrics.widthPixels;
      // Pixel sizes are multiplied by density and rounded by the +0.5 before the int casts;
      // 480x800 px at density 1.5 gives 720 x 1200.
      dpHeight *= metrics.density;
      dpHeight += 0.5f;
      dpWidth *= metrics.density;
      dpWidth += 0.5f;

      // ListView
      imageLoader.registerEntry(11, "RETAILER_FLYER_IMAGE", 0,
          (int) ((100 * metrics.density) + 0.5f), imageLoader.getListQuality(),
          115);

      // Height is at least 800, and a width under 480 becomes widthPixels * 800 / heightPixels in
      // integer math, so 320x480 px at density 1 gives 800 x 533. Entries 10 and 20 cast before
      // multiplying, so 1200.5 becomes 1200 and then 2400 for entry 20.
      if (dpHeight < 800) {
        dpHeight = 800;
      }
      if (dpWidth < 480) {
        dpWidth = (metrics.widthPixels * 800) / metrics.heightPixels;
      }

      // Zoom View
      imageLoader.registerEntry(10, "RETAILER_FLYER_IMAGE", (int) dpHeight * 1, (int) dpWidth * 1,
          imageLoader.getDetailQuality(), 108);

      // Zoom View beim verkleinern:
      imageLoader.registerEntry(20, "RETAILER_FLYER_IMAGE",
          (int) dpHeight * 2,
          (int) dpWidth * 2, imageLoader.getDetailQuality(),
          114);

      // The starting page gets its full image, drawn at once if cached, else through the 108
      // reply.
      String flyerImg = OffersModel.getFlyerItem(currentPage).getImageId();
      ImageView imageView = pager.getPageView(currentPage);
      if (imageLoader.hasCachedImage(10, flyerImg)) {
        imageView.setImageDrawable(imageLoader.loadImage(10, new ImageRequest(
            flyerImg, imageView, '\0'), true));
      }
      else {
        imageLoader.loadImage(10, new ImageRequest(flyerImg, imageView, '\0'),
            true);
      }
      // Neighbours within two pages get the entry-11 result set directly, without the cache check
      // used in onMessage, plus a full-image prefetch.
      for (int i = 0; i < pageCount; i++) {

        if (i != currentPage) {

          // offset 2
          if ((i >= 0 && i == currentPage - 1) || (i >= 0 && i == currentPage - 2)
              || (i <= pageCount - 1 && i == currentPage + 1) || (i <= pageCount - 1 && i == currentPage + 2)) {

            flyerImg = OffersModel.getFlyerItem(i).getImageId();
            imageView = pager.getPageView(i);
            imageView.setImageDrawable(imageLoader.loadImage(11, new ImageRequest(
                flyerImg, imageView, '\0'), true));

            if (!imageLoader.hasCachedImage(10, flyerImg)) {
              imageLoader.loadImage(10, new ImageRequest(flyerImg, imageView,
                  '\0'), false);
            }
          }
          // bitmap recycle
          else {
            pager.getPageView(i).setImageDrawable(null);
          }
        }
      }

      /**
       * on the first page the page handling is triggered directly
       */
      if (currentPage == 0) {
        // Sent through the handler so it runs after onCreate returns, when pageLabel and the
        // buttons assigned below exist.
        Message msg = new Message();
        msg.what = 29;
        handler.sendMessage(msg);
      }

      /**
       * toolbar settings
       */
      toolbar = (RelativeLayout) findViewById(R.id.flyer_pages_toolbar);

      // nextButton handling
      nextButton = (ImageView) findViewById(R.id.flyer_toolbar_next);
      nextButton.setOnClickListener(this);

      prevButton = (ImageView) findViewById(R.id.flyer_toolbar_prev);
      prevButton.setOnClickListener(this);

      pageLabel = (TextView) findViewById(R.id.flyer_toolbar_label);

      int pageNumber = currentPage + 1;
      String label = getResources().getString(R.string.out_of);
      pageLabel.setText(pageNumber + " " + label + " " + pageCount);
      VPApp.applyBoldFont(pageLabel);

      // set toolbar state
      updateToolbar();
    }

  }

  @Override
  protected void onStop() {

    for (int i = 0; i < pageCount; i++) {
      ImageView pageView = pager.getPageView(i);
      pageView.setImageDrawable(null);
    }

    pager = null;

    // Garbage collector call
    System.gc();

    // The activity finishes whenever it stops, so returning to the flyer needs a fresh start with
    // its "pageIndex" extra.
    finish();

    super.onStop();
  }

}
