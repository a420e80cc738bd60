/*
 * Shows flyer pages as a swipeable pager of images, under an indicator bar with previous and next
 * buttons and a "page x of n" label. loadFlyers builds one image URL per id and installs the
 * adapter. It then jumps to the starting page and refreshes the bar. Each label update also
 * reports the visited page through OffersModel. The views are bound in onCreateView only while the
 * activity is not finishing and the session is active, and loadFlyers relies on them.
 */
package com.dratarel.offers.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.FlyerListener;
import com.dratarel.offers.FlyerViewPager;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

public class FlyerFragment extends Fragment implements FlyerListener {
	

	/**
	 * Sent as the pool parameter of every page image URL.
	 */
	public static final String IMAGE_POOL_NAME = "RETAILER_FLYER_IMAGE";
	public static float DEFAULT_QUALITY = 0.9f;

    FlyerViewPager flyerPager = null;
    private PagerAdapter pagerAdapter = null;        
    RelativeLayout indicatorLayout = null;
    private ImageView nextButton = null;
    private ImageView prevButton = null;
    private TextView pageLabel = null;
        
    int pageCount = 0;
    private String[] imageUrls = null;
    
    String[] imageIds = null;
    
    
    
/**
 * While tapBlocked is true, touches start no tap task; a touch that arrives with no touch pending
 * clears the block.
 */
private boolean touchPending = false;

static int TIME_FOR_TAP_DELAY = 300;
boolean showIndicator = true;

/**
 * Placeholder size, replaced by the requested size in loadFlyers.
 */
int imageWidth = 533;
int imageHeight = 750;

boolean tapBlocked = false;

//Blättert eine Seite weiter, falls möglich
void showNextPage() {
	// Stays on the last page instead of moving past pageCount - 1.
	int next = flyerPager.getCurrentItem() + 1;
	if (next < pageCount) {
		flyerPager.setCurrentItem(next, true);
	}
}

//Blendet das indicatorLayout ein, oder aus wenn oberhalb davon getippt wurde
void toggleIndicator(float y) {
	// A tap on or below the visible bar leaves it shown; y and getTop() are compared as given.
	if (indicatorLayout.getVisibility() == View.INVISIBLE) {
		indicatorLayout.setVisibility(View.VISIBLE);
	} else if (indicatorLayout.getVisibility() == View.VISIBLE && y < indicatorLayout.getTop()) {
		indicatorLayout.setVisibility(View.INVISIBLE);
	}
}

//Blättert eine Seite zurück, falls möglich
void showPreviousPage() {
	int previous = flyerPager.getCurrentItem() - 1;
	if (previous >= 0) {
		flyerPager.setCurrentItem(previous, true);
	}
}

/**
 * Fills placeholder {0} with the one-based position and {1} with pageCount, so position 2 of 10
 * shows "3" and "10".
 */
public final void updatePageLabel(int position) {
	
	//Setzte Text in indicatorLayout
	StringBuilder builder = new StringBuilder(flyerPager.getContext().getString(R.string.imageindex_from_lits));
	
	String pageText = builder.toString().replace("{0}", Integer.toString((position + 1)));
	pageText = pageText.replace("{1}", Integer.toString(pageCount));
	
	// Reports the page visit, taking the flyer id from OffersModel. OffersModel.flyers must
	// therefore contain the pages that were loaded, or getFlyerItem returns null.
	OffersModel.startOfferDownload(OffersModel.getFlyerItem(position).getFlyerId() + "", position, getActivity());
	
	pageLabel.setText(pageText);
	
	//Passe Anzeige der Buttons an:
	
	//Schalte Prev-Button ein/aus je nach Position
	if (position == 0) {
		prevButton.setVisibility(View.INVISIBLE);
	} else {
		prevButton.setVisibility(View.VISIBLE);
	}


	// Using >= also hides the button when pageCount is 0.
	if (position >= (pageCount - 1)) {
		nextButton.setVisibility(View.INVISIBLE);
	}
	else {
		nextButton.setVisibility(View.VISIBLE);
	}
	
}

/* (non-Javadoc)
 * @see com.dratarel.offers.FlyerListener#onFlyerTouch(android.view.MotionEvent)
 */
@Override
public final void onFlyerTouch(android.view.MotionEvent ev) {
	if(!tapBlocked){
		// Each unblocked touch starts a FlyerTapTask that is given this fragment and the event.
		new FlyerTapTask(this, (byte) 0).execute(new MotionEvent[]{ev});
	}
	else if(!touchPending){
		
		tapBlocked=false;
	}
    
}

public final void loadFlyers(String[] imageIds, final int pagePosition, Point size){ 
		
	this.imageIds = imageIds;
        	
    imageWidth = size.x;
    imageHeight = size.y;
    
    // The requested image is never smaller than 800x1200: a 720x1280 screen asks for 800x1280.
    if (imageWidth < 800){
    	imageWidth = 800;
    }
    if (imageHeight < 1200){
    	imageHeight = 1200;
    }
    
    
    imageUrls = new String[imageIds.length];
    for(int i=0; i < imageIds.length; i++){
    	StringBuilder imageUrl = new StringBuilder();
    	imageUrl.append(VersionChecker.getImageDownloadUrl() + "?pid=");
    	imageUrl.append(imageIds[i]);
    	// Size and quality are sent to the image server as query parameters.
    	imageUrl.append("&pool=" + IMAGE_POOL_NAME + "&height=" + this.imageHeight + "&width=" + this.imageWidth + "&quality=" + DEFAULT_QUALITY);
    	this.imageUrls[i] = imageUrl.toString();
    }
    
    // One page per image id.
    pageCount = imageUrls.length;
		
    
    // instantiate the custom pagerAdapter
    pagerAdapter = new FlyerPagerAdapter(this);
    // set the pagerAdapter on the Flyer pager
    flyerPager.setAdapter(pagerAdapter);
    // Must come after pageCount is set, because updatePageLabel reads it.
    flyerPager.setCurrentItem(pagePosition);
    
    //Passe Label und Buttons an
    updatePageLabel(pagePosition);
    
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate FlyerPagerFragment view
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_flyers, container, false);
        
        // Otherwise the view fields stay null, and loadFlyers must not be called.
        if (!getActivity().isFinishing() && SessionState.isActive()) {


	        // setup custom flyer pager
	        flyerPager = (FlyerViewPager) rootView.findViewById(R.id.flyer_pager);
	        flyerPager.setListener(this);
	        flyerPager.setOnPageChangeListener(new FlyerPageListener(this));
            
	        indicatorLayout = (RelativeLayout) rootView.findViewById(R.id.flyer_indicator);
	        nextButton = (ImageView) rootView.findViewById(R.id.flyer_indicator_next);
	    	nextButton.setOnClickListener(new FlyerNextClickListener(this));
	    	
	    	prevButton = (ImageView) rootView.findViewById(R.id.flyer_indicator_prev);
	    	prevButton.setOnClickListener(new FlyerBackClickListener(this));
	    	
	    	pageLabel = (TextView) rootView.findViewById(R.id.flyer_indicator_label);

        }
        
        return rootView;

    }
        
	

	
	
}
