/*
 * Shows stores from a search result, one row per entry of the StoreList array, with the row
 * position used as item id. A StoreViewHolder kept in each row's tag lets reused rows skip the
 * view lookups. Each row shows name, street, zip and location, an optional distance, a selection
 * check, loyalty and payment icons and a logo loaded through the shared image manager, whose cache
 * the constructor grows to fit the result.
 */
package com.dratarel.stores.locator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.vpmpreis.R;

public final class StoreFoundAdapter extends BaseAdapter
{
	private static final String LOG_TAG = "VpStoreFoundAdapter";
		
	private final Context context;
	private final StoreList stores;
	/**
	 * Set once by the constructor; distance text appears only when this is true.
	 */
	private boolean showDistance = false;
	private PaymentMethod paymentMode = PaymentMethod.PAYMENT_METHOD_BARCODE;
	public StoreFoundAdapter (StoreList stores, Context context, boolean showDistance){
		this.stores = stores;
		this.context= context;
		this.showDistance = showDistance;
		String msg = "stores count" + this.stores.getStoreCount();
		// The cache is only ever grown here, to the store count plus 10, e.g. 50 stores with a
		// cache of 40 gives 60; a cache that is already large enough is left as is.
		if ( ( stores.getStoreCount()+10) > StoreModel.imageManager.getCacheSize())
			StoreModel.imageManager.setCacheSize(stores.getStoreCount()+10);
	}
    
    @Override
	public int getCount() {
		return stores.getStoreCount();
	}

	@Override
	public Object getItem(int position) {
		return stores.stores[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater;
		View vi=convertView;
		TextView title, street, locationAndZip, distance;
		ImageView logo, checkStatus, couponing, payment;
		
	if(convertView==null){
            	mInflater=LayoutInflater.from(context);
		// Passing the parent with attachToRoot false resolves the row's layout params against the
		// list without adding the row to it yet.
		vi = mInflater.inflate(R.layout.store_in_found_list, parent,false);
		title = (TextView)vi.findViewById(R.id.store_title);
		street = (TextView)vi.findViewById(R.id.store_street);
		locationAndZip = (TextView)vi.findViewById(R.id.store_location_and_zip);
		distance = (TextView)vi.findViewById(R.id.store_distance);
		checkStatus = (ImageView)vi.findViewById(R.id.check_icon);
		logo = (ImageView)vi.findViewById(R.id.store_logo);
		couponing = (ImageView)vi.findViewById(R.id.couponing_icon);
		payment = (ImageView)vi.findViewById(R.id.payment_icon);
		// A holder is made only for new rows; reused rows read it back from the tag, so every
		// convertView must have been inflated by this method.
		StoreViewHolder holder = new StoreViewHolder(this, title, street, locationAndZip, distance, logo, checkStatus, couponing, payment);
		vi.setTag( holder );
	}else
	{ 	StoreViewHolder holder = (StoreViewHolder) vi.getTag();
		title = holder.title;
		street= holder.street;
		locationAndZip = holder.locationAndZip;
		distance = holder.distance;	
		checkStatus = holder.checkIcon;
		logo = holder.logo;
		couponing = holder.couponingIcon;
		payment = holder.paymentIcon;
	}
		Store currentStore = stores.stores[position];

		if (currentStore.isLoyaltyEnabled()){
			couponing.setVisibility(View.VISIBLE);
		}else{
			couponing.setVisibility(View.GONE);
		}

		if (currentStore.isPaymentEnabled()){
			payment.setVisibility(View.VISIBLE);
		}else{
			payment.setVisibility(View.GONE);
		}



		title.setText(currentStore.getName());
		street.setText(currentStore.getStreet());
		locationAndZip.setText(currentStore.getZipCode()+" "+currentStore.getLocation());
		String distValue = currentStore.getDistance();
		// Both the value and the flag are needed; the value gets " km" appended, e.g. "1.2" shows
		// as "1.2 km", and otherwise the view is removed from the layout.
		if (null != distValue && showDistance){
			distance.setText(distValue + " km");
			distance.setVisibility(View.VISIBLE);
		}else{
			distance.setVisibility(View.GONE);
		}

		if (currentStore.isSelected()){
			checkStatus.setVisibility(View.VISIBLE);
			checkStatus.setImageResource(R.drawable.checked);
		}else{
			// INVISIBLE keeps the icon's space, so text in selected and unselected rows stays
			// aligned.
			checkStatus.setVisibility(View.INVISIBLE);
		}

		if (logo.getVisibility()== View.VISIBLE){
			Drawable img = null;
			if (currentStore.getLogoImageId() != null && currentStore.getLogoImageId().length()>0)
			{
				//loads the image for the logo and places it in an ImageView
				ImageRequest imageRequest = new ImageRequest(currentStore.getLogoImageId(),logo, '\0');
				// Passes false as the third argument where FavStoreAdapter passes true.
				img = StoreModel.imageManager.loadImage(16, imageRequest, false);
			}
			else
			{
				img = ImageManager.noFile;
			}
			
			logo.setImageDrawable(img);
		}
		
		VPApp.applyFont(vi);
		return vi;

	}

}
