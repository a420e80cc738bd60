/*
 * Shows every page of every loaded flyer as a grid of thumbnails, and can forward to the flyer
 * pager. onCreate starts a GetFlyersCall with syncCallback. Message 712 in onMessage marks the
 * data as loaded, totals the page count and calls showThumbnails, which builds table rows and asks
 * the image manager for each page image. Image messages 115 and 100 then count finished loads
 * against that total; when they match, the progress is hidden and, for the "TSG" brand, the pager
 * opens at page 0. Menu choices start other offer screens through the shared
 * OffersModel.prevActivity slot and request code 17.
 */
package com.dratarel.offers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.Flyer;
import com.dratarel.offers.model.FlyerPage;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.ui.FlyerPagerActivity;
import com.dratarel.offers.webservice.GetFlyersCall;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.StretchedImageView;

import java.util.ArrayList;

public class FlyersAct extends VpActivity
{
	private static final String TAG = "FlyersAct";
	/**
	 * Set by the first 712 message; until then onResume does not build thumbnails.
	 */
	private boolean dataLoaded;
	/**
	 * Counts image messages 115 and 100; when it equals totalImages, the progress display ends.
	 */
	private int loadedCount = 0;
	/**
	 * -1 means not yet counted; onMessage fills it once with the sum of the page counts of all
	 * flyers.
	 */
	private int totalImages = -1;
	/**
	 * Set by openFlyerPager; the last-thumbnail check in showThumbnails does not auto-open the
	 * pager once this is true.
	 */
	private boolean pagerOpened = false;

  /**
   * int iterator for counting thumbnails.
   */
  private int thumbCount = 0;

	/**
	 * Open the FlyerPagerActivity at the page, which was clicked.
	 *
	 * @param position The page position.
	 */
  void openFlyerPager(int position)
  {
    Intent pagerIntent = new Intent(this, FlyerPagerActivity.class);

    /**
     * The pager index, which is open.
     */
    pagerIntent.putExtra("pageIndex", position);
    pagerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    pagerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    pagerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // setFlags replaces the whole flag set on each call, so the intent is started with SINGLE_TOP
    // and CLEAR_TOP only.
    pagerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    pagerOpened = true;
    startActivity(pagerIntent);
  }


	/**
	 * Rebuilds the whole grid from OffersModel.flyers; with no pages it shows the empty notice and
	 * ends the progress instead.
	 */
	private void showThumbnails() {
	    if (OffersModel.getFlyerPageCount() == 0) {
	      findViewById(R.id.flyers_no_items).setVisibility(View.VISIBLE);
	      hideProgress();
	    }
	    else {
			
	      // ImageManager.noFile is static, so this empty drawable stays in place until the offer
	      // detail screens set it to null.
	      ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
		  // Points the image manager at syncCallback, the same handler given to GetFlyersCall.
		  OffersModel.getImageManager(getApplicationContext()).setHandler(syncCallback);

	      DisplayMetrics metrics = getResources().getDisplayMetrics();

	      int paddingInDp = 3;
	      // Rounds dp to px; at density 1.5, 3 dp gives 3 * 1.5 + 0.5 = 5 px.
	      int paddingInPx = (int) (paddingInDp * metrics.density + 0.5f);

	      // 100 dp in pixels, e.g. 200 px at density 2, passed as the requested image width.
	      int width  = (int) (100 * metrics.density + 0.5f);
	      String imageQuality = OffersModel.getImageManager(getApplicationContext()).getListQuality();
	      // Entry 11 is the key that loadImage and hasCachedImage use below; its last argument,
	      // 115, is the code onMessage treats as a delivered image.
	      OffersModel.getImageManager(getApplicationContext()).registerEntry(11,
		                                                                     "RETAILER_FLYER_IMAGE",
	                                                                         0, width, imageQuality, 115);

	      TableLayout thumbsLayout = (TableLayout) findViewById(R.id.flyer_thumbs_table);
	      // Clearing first lets onResume and repeated 712 messages rebuild the grid without
	      // duplicating thumbnails.
	      thumbsLayout.removeAllViews();

	      // Uses the raw pixel width; a table not yet measured or narrower than 100 px still gets
	      // one column.
	      int columns = Math.max(1, thumbsLayout.getWidth() / (100));

	      int cellWidth = 100;

	      // Wide tables are capped at three columns that share the width: 720 px gives 7 columns,
	      // cut to 3 of 240 px each, while 250 px gives 2 columns of 100 px.
	      if (columns > 3) {
	        cellWidth = thumbsLayout.getWidth() / 3;
	        columns = 3;
          }

	      TableRow currentRow = null;

	      int flyerCount = OffersModel.flyers.size();
	      // Reset so that ids and row breaks restart at zero on every rebuild.
	      thumbCount = 0; // iterator for counting thumbnails.

	      for (int i = 0; i < flyerCount; i++) {
	        Flyer f = (Flyer) OffersModel.flyers.get(i);
	        OffersModel.startFlyerOffers(f, this);
	        int pageCount = f.getPageCount();
	        for (int j = 0; j < pageCount; j++)
				{
		        // Starts a new row every columns thumbnails; with 3 columns, thumbs 0, 3 and 6
		        // open rows. Because thumbCount starts at 0, currentRow is set before the first
		        // addView.
		        if (thumbCount % columns == 0)
					{
			          currentRow = new TableRow(this);
			          currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
			          thumbsLayout.addView(currentRow, new TableLayout.LayoutParams(
		          	                  LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	            }

		        StretchedImageView imageView = new StretchedImageView(this);

			      imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		        // The id is the running index across the pages of all flyers, not the page index
		        // within one flyer.
		        imageView.setId(thumbCount);
		        imageView.setAdjustViewBounds(true);

		        imageView.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);

				final FlyerPage page = f.getPage(j);
		        // Whatever drawable loadImage returns is shown at once; a later 115 message puts
		        // the delivered image on the same view.
		        Drawable drawable = OffersModel.getImageManager(getApplicationContext()).loadImage(11,
				                                                                                   new ImageRequest(page.getImageId(),
				                                                                                                    imageView, (byte)0),
		                                                                                                    false);

		        imageView.setImageDrawable(drawable);
		        imageView.setOnClickListener(new FlyerThumbClickListener(this));
	            
	            /**
	             * Last thumbnail: if its image is cached, hide the progress,
	             * otherwise attach the long-click listener.
	             */
	            if (i == (flyerCount - 1) && j == (pageCount - 1)) {
	           
	            	// From this path, only the TSG brand opens the pager, and only if this
	            	// instance has not opened one yet.
	            	if (OffersModel.getImageManager(getApplicationContext()).hasCachedImage(11, page.getImageId())) {
	                    hideProgress();	
	                    if ((AppConfig.getBrandName(this).equals("TSG")) && !pagerOpened) {
	                        openFlyerPager(0);
                        }                      
	            	}
	                else {
	            	    imageView.setOnLongClickListener(new FlyerThumbLongClickListener(this));
	            	}
	            }

		        currentRow.addView(imageView, new TableRow.LayoutParams(cellWidth,
		                                                                  LayoutParams.WRAP_CONTENT));
	            
		        thumbCount++;
	        }
	      }
	    }
	}

	@Override
	protected final void applyTitle()
	{
		super.setTitleRes(R.string.flyers);
	}


	@Override
	protected final void onMessage(Message msg)
	{
		if (msg.what == 712)
		{

			// A repeated 712 after loading hides the progress and, for TSG, opens the pager before
			// the grid is rebuilt.
			if (dataLoaded)
			{
				// Data had already been loaded before
				hideProgress();
				if ((AppConfig.getBrandName(this).equals("TSG"))) {
                    openFlyerPager(0);
                }
			}
			dataLoaded = true;

			// Example: flyers of 4 and 6 pages give totalImages 10, so the tenth image message
			// ends the progress.
			if (totalImages == -1)
			{
				totalImages = 0;
				for (Flyer f : (ArrayList<Flyer>) OffersModel.flyers)
				{
					totalImages += f.getPageCount();
				}
			}
			showThumbnails();
		}
		else if (msg.what == 115)
		{
			ImageRequest request = (ImageRequest)msg.obj;
			// The drawable goes onto the ImageView that showThumbnails placed in the request.
			request.view.setImageDrawable(request.drawable);

			loadedCount++;

			if (loadedCount == totalImages)
			{
                if ((AppConfig.getBrandName(this).equals("TSG"))) {
	                    openFlyerPager(0);
	            }
				hideProgress();
			}
		}
		else if (msg.what == 100)
		{
			loadedCount++;

			if (loadedCount == totalImages)
			{
				hideProgress();
                if ((AppConfig.getBrandName(this).equals("TSG"))) {
                        openFlyerPager(0);
                }             
			}
		}
	}

	
	/**
	 * Request code 17 matches the menu launches; result code 21 closes both the earlier offers
	 * screen and this one.
	 */
	@Override
	protected void onActivityResult(int rc, int resultCode, Intent data)
	{
		if (rc == 17)
		{
			if (resultCode == 21)
			{
				if (OffersModel.prevActivity != null)
				{
					OffersModel.prevActivity.finish();
				}
				finish();
			}
		}
		super.onActivityResult(rc, resultCode, data);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without an active session the back stack is cleared and no layout is set; onResume
		// checks the session too, so no views are touched.
		if (!SessionState.isActive())
		{

			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.act_flyers);

		findViewById(R.id.flyers_no_items).setVisibility(View.GONE);
     	showProgress(getResources().getString(R.string.progress_title_connecting), getResources().getString(R.string.progress_flyers));
		dataLoaded = false;
		// dataLoaded stays false until the 712 message arrives through syncCallback.
		GetFlyersCall call = new GetFlyersCall(this, syncCallback, RegistrationManager.userName, RegistrationManager.password);
		call.execute();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_offers, menu);
		return true;
	}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

	// Stays null for search and for unknown items; unknown items then go to the superclass.
	Class nextAct = null;

	switch (item.getItemId()) {
      case R.id.menu_offers_list   : nextAct = OffersMain.class;      break;
      case R.id.menu_offers_groups : nextAct = ArticleGroupsAct.class; break;
      case R.id.menu_offers_search : {
                                        // Search only shows a toast; nextAct stays null, so the
                                        // superclass result is returned.
                                        Toast.makeText(FlyersAct.this, "Not implemented yet...", Toast.LENGTH_LONG).show();
                                        break;
                                    }
      case R.id.menu_offers_store_search : nextAct = StoreSearchActivity.class; break;
    }

	if (nextAct != null) {

		// Only one earlier offers screen is kept: the one in prevActivity is finished before this
		// activity takes its place.
		if (OffersModel.prevActivity != null)
		{
			OffersModel.prevActivity.finish();
		}

		OffersModel.prevActivity = this;
		// Code 17 ties the result back to onActivityResult.
		startActivityForResult(new Intent(this, nextAct), 17);
	}
	else {
		return super.onOptionsItemSelected(item);
	}

	return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The flyers entry is this screen itself; search is hidden too, and TSG also hides the
		// list entry.
		menu.findItem(R.id.menu_offers_flyers).setVisible(false);
    menu.findItem(R.id.menu_offers_search).setVisible(false);

    if ((AppConfig.getBrandName(this).equals("TSG"))) {
        menu.findItem(R.id.menu_offers_list).setVisible(false);
    }

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only if it still points here, so a newer screen's registration is kept.
		if (OffersModel.prevActivity == this)
		{
			OffersModel.prevActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (!SessionState.isActive())
		{
			return;
		}

		// Rebuilds the grid on return once data is loaded; before that, the 712 message builds it.
		if (dataLoaded)
		{
			showThumbnails();
		}
	}

}
