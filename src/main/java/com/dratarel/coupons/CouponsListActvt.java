/*
 * Lists infinite coupons, one-time coupons and, except for one brand, vouchers from PaymentModel
 * in a single sectioned ListView, with a text header before each section. Taps and context-menu
 * actions map a list position back to its item through getCouponAt, whose arithmetic depends on
 * the section order set in onCreate. A tap selects the item in its model list and opens
 * CouponPager or VoucherPager, while the context menu toggles shopping-list membership. Thumbnails
 * arrive as image-manager messages 102 and 104 once onResume has routed the manager's callbacks to
 * this activity.
 */
package com.dratarel.coupons;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SectionAdapter;
import com.dratarel.common.model.SessionState;
import com.dratarel.coupons.adapters.Coupon;
import com.dratarel.coupons.adapters.CouponAdapter;
import com.dratarel.coupons.adapters.CouponListAdapter;
import com.dratarel.coupons.adapters.Gift;
import com.dratarel.coupons.adapters.VoucherBase;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public class CouponsListActvt extends VpActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds the header views and item adapters in the order they were added; it stays null when
	 * the activity started without a session.
	 */
	private SectionAdapter adapter = null;
	private ListView listView = null;
	
	
	
	@Override
	protected final void applyTitle(){
		super.setTitleRes(R.string.header_sm_couponslistactvt);
	}
	/**
	 * Builds a section header row; for the brand checked here, fixed background and text colours
	 * and bold type replace the default styling.
	 */
	private View createHeaderView( String txt){
		TextView view = new TextView(this);
		
		view.setText(txt);
		view.setTextColor(getResources().getColor(R.color.vp_white) );
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundResource(R.drawable.text_heading_bg);	
		
		if ( AppConfig.getBrandName(this).equals("ROSSMANN"))
		{
			view.setBackgroundColor(Color.rgb(237,237,237));
			view.setTextColor(Color.rgb(208,1,50));
			view.setTypeface(null, Typeface.BOLD);
		}
		
		
		return view;
		
	}
	
	// Positions count the section header rows: one before infinite coupons, coupons and vouchers each
	private static VoucherBase getCouponAt(int index) {
		// Example with 2 infinite coupons, 3 coupons and 4 vouchers: index 0 gives null, 1 and 2
		// give infinite coupons 0 and 1, 3 gives null, 4 to 6 give coupons 0 to 2, 7 gives null
		// and 8 gives voucher 0.
		if( (index-1)<PaymentModel.infinitCoupons.getCount() && (index-1)>=0)
			return PaymentModel.infinitCoupons.getCoupon(index-1); 
		else if ( ((index-1)-PaymentModel.infinitCoupons.getCount()-1) <  PaymentModel.coupons.getCount() && ((index-1)-PaymentModel.infinitCoupons.getCount()-1) >= 0  )
			return PaymentModel.coupons.getCoupon( (index-1)-PaymentModel.infinitCoupons.getCount()-1 );
		else if( (((index-1)-PaymentModel.infinitCoupons.getCount()-1)-PaymentModel.coupons.getCount()-1) < PaymentModel.vouchers.getCount() 
				 && (((index-1)-PaymentModel.infinitCoupons.getCount()-1)-PaymentModel.coupons.getCount()-1) >= 0)
			return PaymentModel.vouchers.getGift( (((index-1)-PaymentModel.infinitCoupons.getCount()-1)-PaymentModel.coupons.getCount()-1));
		
		return null;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.context_coupons_list_detail:
			// Opening details replays a normal tap on the long-pressed row, so onItemClick does
			// the work.
			listView.performItemClick(info.targetView, info.position, info.id);
			break;
		case R.id.context_coupons_list_shopping_list:
			VoucherBase coupon = getCouponAt(info.position);
		
			// This toggles. An entry already in the list is removed from it and its row
			// marker is hidden; otherwise it is added to the shopping list and the marker is
			// shown.
			if (coupon.isInList()) {
				PaymentModel.removeFromShoppingList(coupon);
				info.targetView.findViewById(R.id.item_in_shopping_list).setVisibility(View.INVISIBLE);
			} else {
				PaymentModel.addToShoppingList(coupon);
				info.targetView.findViewById(R.id.item_in_shopping_list).setVisibility(View.VISIBLE);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected final void onMessage(final Message msg) {
		switch (msg.what) {
		// 102 and 104 are the callback codes given to the coupon and gift image entries in
		// onCreate; the finished request carries its target view and drawable.
		case 102:
		case 104:
			ImageRequest request = (ImageRequest) msg.obj;
			request.view.setImageDrawable(request.drawable);
			adapter.notifyDataSetChanged();
			
			break;
		}

	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Without a session the back stack is popped and no
		// layout or adapter is created. onResume touches adapter only under the same check.
		if(!SessionState.isLoggedIn()) {
			getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else {
       
        setContentView(R.layout.coupons_list);
        
  	     listView = (ListView)findViewById(R.id.item_list);
  	     
  	     //add imagemanager
  		 int imageSize = (int) (getResources().getDimension(R.dimen.list_thumbnail_size) + 0.5f);
  		 // imageSize rounds the thumbnail dimension to the nearest pixel (47.6 becomes 48), and
  		 // both entries receive it for both size arguments at list quality.
  		 PaymentModel.getImageManager(getApplicationContext()).registerEntry(2, "COUPON_IMAGE", imageSize, imageSize, PaymentModel.getImageManager(getApplicationContext()).getListQuality(), 102);
  		 PaymentModel.getImageManager(getApplicationContext()).registerEntry(4, "GIFT_CERTIFICATE_IMAGE", imageSize, imageSize,  PaymentModel.getImageManager(getApplicationContext()).getListQuality(), 104);
  		
  		 // Grows the image cache to the item count plus 10 when it is smaller: 16 items with a
  		 // cache of 20 give 26. The cache is never shrunk here.
  		 int cacheSize = PaymentModel.infinitCoupons.getCount() + PaymentModel.coupons.getCount() + PaymentModel.vouchers.getCount();
  		 if( cacheSize+10 > PaymentModel.getImageManager(getApplicationContext()).getCacheSize())
  				 PaymentModel.getImageManager(getApplicationContext()).setCacheSize(cacheSize+10);
  		 
			// Items go in as header, infinite coupons, header, coupons, then header and vouchers;
			// getCouponAt assumes exactly this order.
			adapter = new SectionAdapter();
			adapter.addItem(createHeaderView(" "+getString(R.string.infinit_coupons)+" ("+PaymentModel.infinitCoupons.getCount()+")"));
			CouponAdapter couponAdapterAI = new CouponAdapter(PaymentModel.infinitCoupons, this); 
			adapter.addItem(couponAdapterAI);
				
			adapter.addItem(createHeaderView(" "+getString(R.string.coupons)+" ("+PaymentModel.coupons.getCount()+")"));
			CouponAdapter couponAdapter = new CouponAdapter( PaymentModel.coupons, this); 
			adapter.addItem(couponAdapter);
			
			CouponListAdapter giftCertAdapter = new CouponListAdapter(PaymentModel.vouchers, this);
			// For the brand checked here the voucher section and its header are left out, so no
			// list position reaches a voucher.
			if ( !AppConfig.getBrandName(this).equals("ROSSMANN"))
			{
				adapter.addItem(createHeaderView(" "+getString(R.string.gutscheine)+" ("+PaymentModel.vouchers.getCount()+")"));
				adapter.addItem(giftCertAdapter);
			}
			
  	     listView.setAdapter(adapter);
  	     listView.setOnItemClickListener(this);
  	   		 
		
 		 registerForContextMenu(listView);

		// The title with the total item count is shown only when the brand differs.
		if ( !AppConfig.getBrandName(this).equals("ROSSMANN"))
			showTitle( getString(R.string.coupons_and_gutscheins)+" ("+( PaymentModel.infinitCoupons.getCount()+PaymentModel.coupons.getCount()+PaymentModel.vouchers.getCount() )+")");
 
		}
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate( R.menu.context_coupons_list, menu);
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    // The second item of context_coupons_list is the shopping-list entry, and its label shows
	    // whether the long-pressed item would be added or removed.
	    android.view.MenuItem menuItem = menu.getItem(1);
	    VoucherBase coupon = getCouponAt(info.position);
	    boolean isInShoppingList = coupon.isInList();
	    menuItem.setTitle( isInShoppingList ? R.string.remove_from_shopping_list : R.string.add_to_shopping_list );
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
    
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		VoucherBase voucher = getCouponAt(position); 
		// A coupon is selected by id in the list matching isAlwaysConsumable, and
		// infinitCouponsSelected records which list that was before CouponPager starts.
		if( voucher instanceof Coupon ){
			
			Coupon coupon = (Coupon)voucher;
			if ( coupon.isAlwaysConsumable() ){
				PaymentModel.infinitCoupons.selectById( coupon.getId() );
				PaymentModel.infinitCouponsSelected = true;
			}else{
				PaymentModel.coupons.selectById( coupon.getId() );
				PaymentModel.infinitCouponsSelected = false;
			}
			
			startActivity( new Intent(this, CouponPager.class) );
		}else{
			// Any other item is treated as a gift; VoucherPager opens on the voucher selected
			// here.
			Gift gift = (Gift)voucher;
			PaymentModel.vouchers.selectById(gift.getId() );
			startActivity( new Intent(this, VoucherPager.class) );
		}
	}
	
	@Override
    public void onResume() {
    	super.onResume();
		if(SessionState.isLoggedIn()) {
			// Reclaims image callbacks on each resume, because VoucherPager points the image
			// manager's handler at its own callback.
			PaymentModel.getImageManager(getApplicationContext()).setHandler(syncCallback);
			if(ImageManager.noFile == null)
			{
				ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
			}        	
			// Refreshes the rows so changes made in the pager screens, such as shopping-list
			// membership, show up.
			adapter.notifyDataSetChanged();
		}
    }

}// Activity
