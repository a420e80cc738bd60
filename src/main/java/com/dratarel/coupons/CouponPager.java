/*
 * Shows the active coupons one per page in a ViewPager, with previous and next buttons, a share
 * action and a shopping-list toggle in the action bar. onCreate loads the coupon list from
 * PaymentModel and registers a coupon image size with the image manager under code 103. It then
 * opens the pager at the coupon already marked selected. currentPosition is the index that the
 * menu handlers and the store row click read. Tapping a store row opens that store's detail
 * screen.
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
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.coupons.adapters.CouponList;
import com.dratarel.coupons.adapters.StoresInCouponAdapter;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.share.ShareToolbar;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.ui.StoreDetailActivity;
import com.dratarel.vpmpreis.R;

public class CouponPager extends VpActivity implements AdapterView.OnItemClickListener {
    CouponList couponData = null;
    ListView listView = null;

    /**
     * Stays -1 until onCreate copies the selected coupon index. The fields are package-private, so
     * same-package helpers built with this activity can reach them.
     */
    int currentPosition = -1; // currently displayed coupon position

    StoresInCouponAdapter imageAdapter = null;

    private CouponPagerAdapter pagerAdapter = null;

    Button rightButton = null;

    Button leftButton = null;

    ViewPager pager = null;

    ShareToolbar shareToolbar = null;

    @Override
    protected final void applyTitle() {
    }

    @Override
    protected final void onMessage(Message message) {
        // Code 103 carries an ImageRequest whose drawable is put into its target view, after which
        // the store list adapter is told to redraw. Other codes are ignored.
        switch (message.what) {
            case 103:
                ImageRequest imageRequest = (ImageRequest) message.obj;
                imageRequest.view
                        .setImageDrawable(imageRequest.drawable);

                imageAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionState.isActive()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
        	this.disableBack();
            setContentView(R.layout.act_coupon_pager);
            couponData = PaymentModel.getActiveCoupons();
            PaymentModel.getImageManager(getApplicationContext()).setHandler(syncCallback);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The image target is the screen width minus 50 pixels by half the screen height. On a
            // 1080x1920 display that is 1030 wide and 960 high, and registerEntry receives the
            // height first.
            int width = metrics.widthPixels - 50;
            int height = metrics.heightPixels / 2;
            PaymentModel.getImageManager(getApplicationContext()).registerEntry(3,
                    "COUPON_IMAGE", height, width,
                    PaymentModel.getImageManager(getApplicationContext()).getDetailQuality(),
            		103);
            PaymentModel.getImageManager(getApplicationContext());
            pager = (ViewPager) findViewById(R.id.coupon_pager);
            pagerAdapter = new CouponPagerAdapter(this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new CouponPagerPageListener(this));
            leftButton = (Button) findViewById(R.id.cv_btn_left);
            leftButton.setOnClickListener(new CouponPagerPrevListener(this));
            rightButton = (Button) findViewById(R.id.cv_btn_right);
            rightButton.setOnClickListener(new CouponPagerNextListener(this));
            currentPosition = couponData.getSelected();
            // The pager opens on the stored selection, which is then written back to the list.
            pager.setCurrentItem(currentPosition);
            couponData.setSelected(currentPosition);
            PaymentModel.refreshCoupons(this);
            int count = couponData.getCount();
            // The arrow buttons are hidden at the ends: the first coupon hides left, the last
            // hides right, and a single coupon hides both.
            if (currentPosition == 0) {
                leftButton.setVisibility(View.GONE);
            }
            if (currentPosition == count - 1) {
                rightButton.setVisibility(View.GONE);
            }
            // The title is 1-based: index 2 of 10 shows "Coupon 3/10".
            this.showTitle("Coupon " + (currentPosition + 1) + "/" + count);
        }
    }

    /**
     * Sets up the actionbar menu.
     */
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.menu_coupons_detail, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, final View view, int position,
            long id) {

        // position - 1 indexes the current coupon's shop ids, so row 1 maps to the first id. The
        // store found is placed in StoreModel for the detail activity.
        StoreModel.storeSelectedForDetail = StoreModel
                .getStoreById(couponData.getCoupon(currentPosition).getRetailerShopIds()[position - 1]);
        startActivity(new Intent(this, StoreDetailActivity.class));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hooked reports whether the item was handled; unknown items go to the superclass.
        boolean hooked = false;
        switch (item.getItemId()) {
	        case R.id.menu_offers_detail_share:
	        	// The share toolbar is created on first use and reused afterwards. Its content is
	        	// reset to the currently selected coupon each time.
	        	if (shareToolbar == null) {
	        		shareToolbar = new ShareToolbar(this);
	        	}
	        	
	            shareToolbar.setContentProvider(couponData.getSelectedCoupon());
	            shareToolbar.showShareDialog();
	            
	            hooked = true;
	            break;
	        case R.id.menu_offers_detail_add_to_sl:
	            // Toggles the shopping-list membership of the coupon at currentPosition, then
	            // refreshes the pager so the pages show the new state.
	            if (couponData.getCoupon(currentPosition).isInList()) {
	                PaymentModel.removeFromShoppingList(couponData.getCoupon(currentPosition));
	                pagerAdapter.notifyDataSetChanged();
	            } else {
	                PaymentModel.addToShoppingList(couponData.getCoupon(currentPosition));
	                pagerAdapter.notifyDataSetChanged();
	            }
	            hooked = true;
	            break;
	        default:
	            hooked = super.onOptionsItemSelected(item);
        }
        return hooked;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Without an active session onCreate never loads couponData, so the item update is
        // skipped.
        if (!SessionState.isActive()) {
            return super.onPrepareOptionsMenu(menu);
        }
        // The second menu item is treated as the shopping-list toggle. Its title follows the
        // current coupon's list state, while the icon is the same either way.
        MenuItem menuItem = menu.getItem(1);
        if (couponData.getCoupon(currentPosition).isInList()) {
            menuItem.setTitle(R.string.remove_from_shopping_list);
            menuItem.setIcon(R.drawable.ic_action_list);
        } else {
            menuItem.setTitle(R.string.add_to_shopping_list);
            menuItem.setIcon(R.drawable.ic_action_list);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
