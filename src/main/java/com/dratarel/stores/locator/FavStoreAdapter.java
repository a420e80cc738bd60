/*
 * Binds each favourite Store of a StoreList to a row inflated from one layout. Each row gets the
 * name, zip and location, street and a payment-method label, shows or hides the loyalty and
 * payment icons, and loads the logo through the shared image manager in StoreModel. Rows passed
 * back as convertView are reused, so each text and icon is set again on every call rather than
 * only when a row is first inflated.
 */
package com.dratarel.stores.locator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.vpmpreis.R;

public final class FavStoreAdapter extends ArrayAdapter<Store> {

	
	private final int layoutId;
	
	public FavStoreAdapter(Context context, StoreList list){
		super(context, R.layout.store_in_selector_list, list.stores);
		layoutId = R.layout.store_in_selector_list;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     
	     View row = convertView;
	     if (row==null){
	    	 LayoutInflater inflater = LayoutInflater.from(getContext());
	         // Inflating without a parent means the layout's root attributes are not resolved
	         // against the list; the row only receives its layout params when the list adds it.
	         row = inflater.inflate(layoutId, null);
	     }
	     Store storeItem = getItem(position);
	     ((TextView)row.findViewById(R.id.fav_store_title)).setText(storeItem.getName());
	     ((TextView)row.findViewById(R.id.fav_store_zip_location)).setText(storeItem.getZipCode() + " " + storeItem.getLocation());
	     ((TextView)row.findViewById(R.id.fav_store_street)).setText(storeItem.getStreet());
	     
	     // The VPID method shows the VPID text. Any other value shows the EAN text.
	     int paymentMethod = storeItem.getDefaultPaymentMethod();
	     TextView paymentText = (TextView) row.findViewById(R.id.fav_store_payment);
	     if (paymentMethod == Store.PAYMENT_METHOD_VPID){
	    	 paymentText.setText(R.string.payment_method_vpid);
	     }else{
	    	 paymentText.setText(R.string.payment_method_ean);
	     }
	     
	     ImageView couponing = (ImageView)row.findViewById(R.id.couponing_icon);
    	 if (storeItem.isLoyaltyEnabled())
    		 couponing.setVisibility(View.VISIBLE);
    	 else
    		 couponing.setVisibility(View.GONE);
	     
	     ImageView payment = (ImageView)row.findViewById(R.id.payment_icon);
	     if (storeItem.isPaymentEnabled())
	    	 payment.setVisibility(View.VISIBLE);
	     else
	    	 payment.setVisibility(View.GONE);

	     ImageView logo = (ImageView) row.findViewById(R.id.fav_store_logo);
	     // The logo is requested only when its view is visible in the layout, so a hidden logo
	     // view never starts an image load.
	     if (logo.getVisibility() == View.VISIBLE){
	    	 String logoImageId = storeItem.getLogoImageId();
	    	 Drawable img = null;
    		 // A null or empty image id skips the request and shows the ImageManager.noFile
    		 // placeholder.
    		 if (logoImageId != null && logoImageId.length()>0){
    			//loads the image for the logo and places it in an ImageView
    			 ImageRequest imageRequest = new ImageRequest(logoImageId,logo, '\0');
    			 // This adapter passes true as the third argument where StoreFoundAdapter passes
    			 // false; the returned drawable is set on the logo view below.
    			 img = StoreModel.imageManager.loadImage(16, imageRequest, true);    			
    		 }else {
    			 img = ImageManager.noFile;
    		 }
    		 logo.setImageDrawable(img);
	     }
	     
	     VPApp.applyFont(row);
	     return row;
	     
	}
	
}
