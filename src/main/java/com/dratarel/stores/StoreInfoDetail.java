/*
 * Shows one store's detail page (logo, photo gallery, address, contact data, opening hours,
 * description, capability bullets and a small map pinned on the store), all read from
 * StoreModel.storeSelectedForDetail, which must be set before the activity starts. onCreate builds
 * nothing unless SessionState is initialized. It registers two image-manager entries that answer
 * with message code 110, so each ImageRequest carries its target view for a later fill through
 * handler and handleImageMessage. The overridden setContentView wraps every layout in the shared
 * frame with header and padding. dialPhone, showOnMap and openNavigation act on the same selected
 * store and on phoneNumber, which onCreate fills.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.HeaderView;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.StretchedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoreInfoDetail extends MapActivity {

	/**
	 * Filled from the selected store in onCreate; it stays empty until then, so dialPhone would
	 * build a bare "tel:" URI if it ran first.
	 */
	String phoneNumber = "";
	/**
	 * Set to the store name in onCreate and shown in the title view.
	 */
	String title = "";

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call, so no call permission is involved.
	 */
	protected final void dialPhone() {
		try {
			Intent i = new Intent(Intent.ACTION_DIAL); 
            i.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(i);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Hands the store to the map screen through static StoreModel fields rather than intent
	 * extras; both fields are written before startActivity, and oneStoreForMap is set to true on
	 * every call.
	 */
	protected final void showOnMap(){
		try {
			Store store = StoreModel.storeSelectedForDetail;
			StoreModel.oneStoreForMap = true;
			StoreModel.storeForMap = store;
			String test = "showOnMap is Favorite ="+ store.isSelected();
		Intent i = new Intent(StoreInfoDetail.this, StoreSearchMap.class);
		startActivity(i);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Builds a standard geo URI whose query is the store's own coordinate text, e.g. latitude text
	 * "52.5" and longitude text "13.4" give "geo:0,0?q=52.5,13.4", and lets any installed app that
	 * handles ACTION_VIEW for it open the place.
	 */
	protected final void openNavigation(){
		try {
			Store store = StoreModel.storeSelectedForDetail;
			String distr = store.getDistance();
			String uri = String.format("geo:0,0?q="+store.getLatitudeText()+","+store.getLongitudeText());
			Intent i = new Intent(android.content.Intent.ACTION_VIEW,
					     Uri.parse(uri));
			startActivity(i);
		} catch (Exception e) {
			// Reached when no activity can handle the geo intent (startActivity then throws) or
			// when the store data cannot be read.
			Toast.makeText(this, R.string.navigation_not_available, Toast.LENGTH_LONG).show();
		}
		
	}


	/**
	 * Created once per activity instance and passed to the shared image manager in onCreate via
	 * setHandler.
	 */
	Handler handler = new DetailHandler(this);
	
    /**
     * Static, so it holds no reference to an activity; the target view travels inside the
     * ImageRequest. Messages with any code other than 110 are ignored here.
     */
    protected static void handleImageMessage(Message msg) {
    
        // 110: image loaded
        if (msg.what == 110) {
            ImageRequest request = (ImageRequest) msg.obj;
            request.view.setImageDrawable(request.drawable);
        }
    }
	
    
    /* MAPS */
	
	 MapController mapController;
	 /**
	  * Live list from mapView.getOverlays(), so adding to it changes what the map draws.
	  */
	 List overlays;
	 
	 
	 /**
	  * MapActivity requires this answer; false because only a pin is drawn, never a route.
	  */
	 protected boolean isRouteDisplayed() {
	    	return false;
	}

	// Calculate and zoom in on the stores
	private void zoomToStores(ArrayList stores) {
		// Starts each bound at the opposite extreme so the first point sets all four. Coordinates
		// are GeoPoint microdegrees (degrees times one million).
		int maxLatitude = Integer.MIN_VALUE;
		int maxLongitude = Integer.MIN_VALUE;
		int minLatitude = Integer.MAX_VALUE;
		int minLongitude = Integer.MAX_VALUE;

		for (Iterator iterator = stores.iterator(); iterator.hasNext();) {
			GeoPoint point = (GeoPoint) iterator.next();
			String test ="point lat = "+ point.getLatitudeE6()+" long ="+point.getLongitudeE6();
			int latitude = point.getLatitudeE6();
			int longitude = point.getLongitudeE6();
			minLatitude = Math.min(latitude, minLatitude);
			minLongitude = Math.min(longitude, minLongitude);
			maxLatitude = Math.max(latitude, maxLatitude);
			maxLongitude = Math.max(longitude, maxLongitude);
			
			// For lists of at most two entries the 700-microdegree padding is applied inside the
			// loop, once per point. Trace for the two identical points onCreate passes at latitude
			// L: the first pass gives L-700..L+700, the second widens it to L-1400..L+1400, so
			// both spans are 2800 and the centre stays L.
			int listSize = stores.size();
			if (listSize <=2){
				maxLatitude +=700;
				minLatitude -=700;
				maxLongitude +=700;
				minLongitude -=700;
		}	
	}

		// zoomToSpan picks the closest zoom level that fits the spans, replacing the fixed zoom 16
		// set earlier in onCreate; animateTo then centres on the midpoint of the bounds.
		mapController.zoomToSpan(Math.abs(minLatitude - maxLatitude),
				Math.abs(minLongitude - maxLongitude));
		int baseLat = (maxLatitude + minLatitude) / 2;
		int baseLong = (maxLongitude + minLongitude) / 2;
		mapController.animateTo(new GeoPoint(baseLat, baseLong));
}

	 /**
	  * Looked up in onCreate; stays null when the session is not initialized.
	  */
	 private MapView mapView = null;
	 
	 /**
	  * The selected store's position, used both for the pin and for the zoom bounds.
	  */
	 GeoPoint storeLocation = null;
	 
	 /** Activity created*/
	@Override
    public void onCreate(Bundle savedInstanceState) {
       // The whole body below depends on SessionState being initialized; otherwise the activity
       // shows no content view at all.
       super.onCreate(savedInstanceState);

       
       if (SessionState.isInitialized()){
       setContentView(R.layout.store_info_detail);
       
       // noFile is a static on ImageManager shared with other screens; StorePaymentDetail.onResume
       // sets it to an empty drawable.
       ImageManager.noFile = null;
       
       // Get projected image size used for image displayed in details view
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Uses the shorter screen side so the result fits in either orientation. Example: 480x800
		// pixels at density 1.5 gives 1.5 * 480 * 4 / 5 = 576, and the added 0.5 rounds to the
		// nearest integer before the cast.
		float minScreenDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		int MAX_PROJECTED_IMAGE_SIZE = (int) (metrics.density * minScreenDim * 4.0f / 5.0f + 0.5f);
		
		// Get size of small list thumbnails (used for retailer logo)
		int MAX_LIST_IMAGE_SIZE = (int) (getResources().getDimension(R.dimen.list_small_thumbnail_size) + 0.5f);
		
		// Image load handling
		StoreModel.imageManager.registerEntry(13, "RETAILER_SHOP_IMAGE", MAX_LIST_IMAGE_SIZE, MAX_LIST_IMAGE_SIZE, StoreModel.imageManager.getListQuality(), 110);
		// Entry 14 passes 0 for one size bound and the projected size for the other, while entry
		// 13 above bounds both sides by the thumbnail size; both answer with code 110.
		StoreModel.imageManager.registerEntry(14, "RETAILER_SHOP_IMAGE", 0, MAX_PROJECTED_IMAGE_SIZE, StoreModel.imageManager.getDetailQuality(), 110);
		
        // Points the shared image manager at this activity's handler, so images finishing after
        // this call are posted to it.
        StoreModel.imageManager.setHandler(handler);
		
		ImageView logo = (ImageView)findViewById(R.id.store_logo);
        String logoimg = StoreModel.storeSelectedForDetail.getLogoImageId();
        // Only loads when the logo view is shown by the layout and the store has a non-empty image
        // id; a null result from loadImage leaves the view as the layout set it.
        if(logo.getVisibility() == View.VISIBLE && logoimg != null && logoimg.length()>0){
			Drawable drawable = StoreModel.imageManager.loadImage(13, new ImageRequest(logoimg, logo, '\0'), true);
	    	if(drawable != null)
				logo.setImageDrawable(drawable);
        }
        
        /* Images */
        LinearLayout imagePanel = (LinearLayout)findViewById(R.id.store_image_panel);
        if (imagePanel.getVisibility() == View.VISIBLE) {
        	
        	// 10 dp converted to pixels, e.g. 20 px at density 2; the 30-pixel side margins below
        	// are not scaled.
        	int yMargin = (int) (10 * getResources().getDisplayMetrics().density);
        	
	        String[] imageIds =  StoreModel.storeSelectedForDetail.getImageIds();
	        if (imageIds != null) {
	        	for (int i = 0; i < imageIds.length; i++) {
	        		if (imageIds[i] != null && imageIds[i].length() > 0) {
	        			StretchedImageView iv = new StretchedImageView(this);
	        			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		                params.setMargins(30, yMargin, 30, 0);
		                // The drawable is assigned even when null; the request keeps iv so the 110
		                // message can set the image once it has loaded.
		                Drawable drawable = StoreModel.imageManager.loadImage(14, new ImageRequest(imageIds[i], iv, '\0'), true);
		                iv.setImageDrawable(drawable);
		                imagePanel.addView(iv, params);
	        		}
	        	}
	        }
        }
        
		title = StoreModel.storeSelectedForDetail.getName();
		TextView titleView = (TextView) findViewById(R.id.store_title);
		titleView.setText(title);
		VPApp.applyBoldFont(titleView);
		
		TextView street = (TextView) findViewById(R.id.store_street);
		street.setText(StoreModel.storeSelectedForDetail.getStreet());
		
		TextView city = (TextView) findViewById(R.id.store_city);
		city.setText(StoreModel.storeSelectedForDetail.getZipCode() + " "
				+ StoreModel.storeSelectedForDetail.getLocation());
		String startCallString = getString(R.string.start_call);
		phoneNumber = StoreModel.storeSelectedForDetail.getPhone();
		String fax = StoreModel.storeSelectedForDetail.getFax();
		String web = StoreModel.storeSelectedForDetail.getWww();
		TextView contactPhone = (TextView) findViewById(R.id.store_info_contact_phone);
		TextView contactPhoneLabel = (TextView) findViewById(R.id.store_info_contact_phone_label);
		VPApp.applyBoldFont(contactPhoneLabel);
		// Null, empty or a value containing "anyType" counts as no phone: the icon, call text,
		// label and value are all hidden.
		if (phoneNumber == null || phoneNumber.equals("") || phoneNumber.contains("anyType")) {
			ImageView iconPhone = (ImageView) findViewById(R.id.contact_phone);
			iconPhone.setVisibility(View.GONE);
			TextView starCall = (TextView) findViewById(R.id.store_info_call_txt);
			starCall.setVisibility(View.GONE);
			contactPhoneLabel.setVisibility(View.GONE);
			contactPhone.setVisibility(View.GONE);
		} else {
			// The start_call string carries a "{0}" placeholder that is replaced with the number.
			contactPhone.setText(startCallString.replace("{0}", phoneNumber));
			contactPhoneLabel.setVisibility(View.VISIBLE);
		}
		TextView contactFax = (TextView) findViewById(R.id.store_info_contact_fax);
		// Same absence rule as the phone; the label is looked up in each branch and only made bold
		// when a fax is shown.
		if (fax == null || fax.equals("") || fax.contains("anyType")) {
			contactFax.setVisibility(View.GONE);
			TextView contactFaxLabel = (TextView) findViewById(R.id.store_info_contact_fax_label);
			contactFaxLabel.setVisibility(View.GONE);
		} else {
			contactFax.setText(fax);
			TextView contactFaxLabel = (TextView) findViewById(R.id.store_info_contact_fax_label);
			VPApp.applyBoldFont(contactFaxLabel);
			contactFaxLabel.setVisibility(View.VISIBLE);
		}
		TextView contactWebLabel = (TextView) findViewById(R.id.store_info_contact_web_label);
		TextView contactWeb = (TextView) findViewById(R.id.store_info_contact_web);
		if (web == null || web.equals("") || web.contains("anyType")) {
			contactWebLabel.setVisibility(View.GONE);
			contactWeb.setVisibility(View.GONE);
		} else {
			String url = web.startsWith("http") ? web : "http://" + web;
			String btoString = "<a href=\"" + url + "\">" + web + "</a>";
			String fromHtml =  btoString;
			VPApp.applyBoldFont(contactWebLabel);
			// LinkMovementMethod makes the anchor built above clickable inside the TextView.
			contactWeb.setMovementMethod(LinkMovementMethod.getInstance());
			contactWeb.setText(Html.fromHtml(fromHtml));
		}

		String openingHours = StoreModel.storeSelectedForDetail.getOpeningHours();
		TextView business = (TextView) findViewById(R.id.store_info_business_hours);
		TextView businessLabel = (TextView) findViewById(R.id.store_info_business_hours_label);
		VPApp.applyBoldFont(businessLabel);
		// Only null hides the hours; an empty string is still shown with its label.
		if (openingHours != null) {
			business.setText(openingHours);
		} else {
			businessLabel.setVisibility(View.GONE);
			business.setVisibility(View.GONE);
		}
		
		
		// Description
		String desc = StoreModel.storeSelectedForDetail.getDescription();
		TextView description = (TextView) findViewById(R.id.description_text);
		// An empty description is still shown; only null or an "anyType" value hides it.
		if (desc == null || desc.contains("anyType")) {
			description.setVisibility(View.GONE);
		} else {
			description.setText(desc);
		}
		
		// Both null and an empty list count as no capabilities and hide the container.
		boolean hasCapabilities = StoreModel.storeSelectedForDetail.getCapabilities() != null && StoreModel.storeSelectedForDetail.getCapabilities().size() != 0;
		// capabilities
		LinearLayout capList = (LinearLayout) findViewById(R.id.store_info_capabilities);
		if (hasCapabilities) {
			ArrayList caps = StoreModel.storeSelectedForDetail.getCapabilities();
			LayoutParams llparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			for (int j = 0; j < caps.size(); j++) {
				String cap = (String) caps.get(j);
				// Blank entries and entries containing "anyType" are skipped, so a non-empty list
				// of only such entries leaves a visible but empty container.
				if (!cap.trim().equals("") && (!cap.trim().contains("anyType"))) {
					TextView capTxt = new TextView(this);
					capTxt.setLayoutParams(llparams);
					capTxt.setTextColor(getResources().getColor(R.color.vp_text));
					// Each entry is parsed as HTML after a bullet entity, so markup inside an
					// entry is rendered.
					capTxt.setText(Html.fromHtml("&bull;  " + cap));
					capList.addView(capTxt);
				}
			}
		} else {
			capList.setVisibility(View.GONE);
		}
		
		ImageView phone = (ImageView) findViewById(R.id.contact_phone);
		
		
		// Each map and contact button gets a listener object holding this activity.
		phone.setOnClickListener(new DetailClickListener(StoreInfoDetail.this));
		
		ImageView showOnMap = (ImageView) findViewById(R.id.showonmap_button);
		showOnMap.setOnClickListener(new DetailActionListener(StoreInfoDetail.this));
		
		// button Navigate
		ImageView navigate = (ImageView) findViewById(R.id.navigate_button);
		navigate.setOnClickListener(new InfoDetailClickListener(StoreInfoDetail.this));
		VPApp.applyBoldFont((TextView) findViewById(R.id.store_info_map_label));
		

    mapView = (MapView) findViewById(R.id.mapView);
    
    mapView.setOnTouchListener(new InfoDetailTouchListener(StoreInfoDetail.this));
    
    mapController = mapView.getController();

    overlays = mapView.getOverlays();
     
    // Initial zoom before the store is known; zoomToStores at the end replaces it.
    mapController.setZoom(16);

    
    Store actStore = StoreModel.storeSelectedForDetail;
    storeLocation = new GeoPoint(actStore.getLatitude(), actStore.getLongitude());
    mapController.animateTo(storeLocation);
    
    // Clears any overlays before the single store pin is added, so recreating the screen does not
    // stack pins.
    overlays.clear();
    
    ArrayList allStoresTesting = new ArrayList();
   
    // The same point is added twice, so zoomToStores sees a list of size two and pads the bounds
    // twice (see the trace there).
    allStoresTesting.add(storeLocation);
    allStoresTesting.add(storeLocation);
    
    Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
    StoreInfoOverlay itemizedOverlay = new StoreInfoOverlay(this, drawable);
    
    // The pin uses R.drawable.pin through StoreInfoOverlay; the item's title and snippet strings
    // are fixed literals.
    OverlayItem overlayitem = new OverlayItem(storeLocation, "hexy!", "foxy!");
    itemizedOverlay.addItem(overlayitem);
    overlays.add(itemizedOverlay);
    
    zoomToStores(allStoresTesting);
       }
       }
	
	/**
	 * Every layout set on this activity, including the one from onCreate, is inflated into the
	 * innerBox of the common frame, so findViewById finds both header and content views
	 * afterwards.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// wrapping content view in common layout
		View layout = View.inflate(this, com.dratarel.vpmpreis.R.layout.act_vpcommon, null);
		View vg = layout.findViewById(R.id.innerBox);
		// If innerBox is not a ViewGroup the requested layout is not inflated at all and only the
		// frame is shown.
		if (vg instanceof ViewGroup) {
			View.inflate(this, layoutResID, (ViewGroup) vg);
		}
		super.setContentView(layout);

		HeaderView h = (HeaderView) findViewById(R.id.header);
		h.setTitle(R.string.header_sm_storeinfodetail);

		int padding = AppConfig.getPadding(getApplicationContext());
		// -1 from AppConfig means no extra padding; otherwise the dp value is scaled, e.g. 8 dp at
		// density 2 gives 16 px on all four sides.
		if (padding != -1) {
			View v = findViewById(R.id.innerBox);
			int paddingPixels = (int)(padding * getResources().getDisplayMetrics().density + 0.5f);
			v.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
		}

		// Applied to the whole frame after inflation so the content views get the app font too.
		VPApp.applyFont(layout);
	}
	
	

}
