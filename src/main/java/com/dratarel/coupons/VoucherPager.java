/*
 * Pages through PaymentModel.vouchers, starting at the voucher selected before launch, with arrow
 * buttons and an options menu for sharing and the shopping list. VoucherPagerAdapter builds the
 * pages. VoucherPagerPageListener and the two button listeners share currentIndex, viewPager and
 * the buttons through package-visible fields. Detail images return as image-manager message 105,
 * and without a session onCreate builds nothing, so the menu handlers fall back to the defaults.
 */
package com.dratarel.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.coupons.adapters.GiftList;
import com.dratarel.coupons.adapters.StoresInCouponAdapter;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.share.ShareToolbar;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreDetailActivity;
import com.dratarel.vpmpreis.R;

public class VoucherPager extends VpActivity implements AdapterView.OnItemClickListener {

	ViewPager viewPager = null;
	GiftList vouchers = null;

	private VoucherPagerAdapter pagerAdapter = null;

	StoresInCouponAdapter storeAdapter = null;
	
	private ShareToolbar shareToolbar = null;


	Button rightButton = null;
	Button leftButton = null;
	/**
	 * Stays -1 until onCreate copies the selected index; VoucherPagerPageListener keeps it
	 * current, and the arrows and menu handlers read it.
	 */
	int currentIndex = -1;
	
	@Override
	protected final void applyTitle() {
	}

	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
		// 105 is the callback code of the detail gift-image entry registered in onCreate.
		case 105:
			ImageRequest request = (ImageRequest) msg.obj;
			request.view.setImageDrawable(request.drawable);
			storeAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!SessionState.isLoggedIn()) {
			getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
		
			disableBack();
			setContentView(R.layout.act_voucher_pager);
	
			vouchers = PaymentModel.vouchers;
			
			
	
			viewPager = (ViewPager) findViewById(R.id.voucher_pager);
			
			pagerAdapter = new VoucherPagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new VoucherPagerPageListener(this));
			// Routes image callbacks here; CouponsListActvt takes them back in its onResume.
			PaymentModel.getImageManager(getApplicationContext()).setHandler(syncCallback);
	
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The image size comes from the screen: on a 1080 by 1920 display, width is 1030 and
			// height 960.
			int width = dm.widthPixels - 50;
			int height = dm.heightPixels / 2;
	
			PaymentModel.getImageManager(getApplicationContext()).registerEntry( 5, "GIFT_CERTIFICATE_IMAGE", height, width, PaymentModel.getImageManager(getApplicationContext()).getDetailQuality(), 105);
	
			leftButton = (Button) findViewById(R.id.v_btn_left);
			leftButton.setOnClickListener(new VoucherPagerPrevListener(this));
	
			rightButton = (Button) findViewById(R.id.v_btn_right);
			rightButton.setOnClickListener(new VoucherPagerNextListener(this));
	
			// Starts on the voucher chosen in the list. ViewPager reports no selection when the
			// item is already current, as with 0, so the arrows are also set below.
			currentIndex = vouchers.getSelected();
			viewPager.setCurrentItem(currentIndex);
			vouchers.setSelected(currentIndex);
			PaymentModel.refreshVouchers(this);
	
			int vouchersCount = vouchers.getCount();
	
			// A single voucher hides both arrows, because 0 is also count - 1; otherwise the
			// buttons keep their layout visibility.
			if (currentIndex == 0) {
				leftButton.setVisibility(View.GONE);
			}
	
			if (currentIndex == vouchersCount - 1) {
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(
				com.dratarel.vpmpreis.R.menu.menu_coupons_detail, menu);

		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Row 0 is skipped, and row n opens the store for the selected gift's shop id at n - 1, so
		// row 3 uses the third id.
		if (position > 0) {
			StoreModel.storeSelectedForDetail = StoreModel.getStoreById(vouchers.getSelectedGift().getRetailerShopIds()[position - 1]);
			
			Intent intent = new Intent(this, StoreDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// vouchers stays null when onCreate found no session.
		if (vouchers == null) {
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
		case R.id.menu_offers_detail_share:
			if (shareToolbar == null) {
				shareToolbar = new ShareToolbar(this);
			}
			
			shareToolbar.setContentProvider(vouchers.getSelectedGift());
			shareToolbar.showShareDialog();
			break;
		case R.id.menu_offers_detail_add_to_sl:
			String logText = "onOptionsItemSelected men_offer_detail_add_to_sl in SL="+vouchers.getGift(currentIndex).isInList();
			// Toggles membership of the voucher at currentIndex; both branches notify pagerAdapter
			// so the pages can show the new state.
			if( vouchers.getGift(currentIndex).isInList() ) {
				PaymentModel.removeFromShoppingList(vouchers.getGift(currentIndex));
				pagerAdapter.notifyDataSetChanged();
			} else {
				PaymentModel.addToShoppingList(vouchers.getGift(currentIndex));
				pagerAdapter.notifyDataSetChanged();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		if (vouchers == null) {
			return super.onPrepareOptionsMenu(menu);
		}
		// The second item of menu_coupons_detail is the shopping-list entry; its title follows
		// membership, and the icon is the same in both cases.
		MenuItem item = menu.getItem(1);

		if(vouchers.getGift(currentIndex).isInList()) {
			item.setTitle(R.string.remove_from_shopping_list);
			item.setIcon(R.drawable.ic_action_list);
		} else {
			item.setTitle(R.string.add_to_shopping_list);
			item.setIcon(R.drawable.ic_action_list);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
