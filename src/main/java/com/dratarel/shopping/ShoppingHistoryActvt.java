/*
 * Lists the purchases held in PaymentModel.shoppingHistory and pages in more while scrolling.
 * Tapping an entry stores its index as the selected one and starts a request with code 208, whose
 * reply opens SelectedShopActvt for a result; a RESULT_OK back closes this screen too. A long
 * press offers hiding a receipt, except under one brand name, and code 207 copies the current
 * items into the adapter and ends loading.
 */
package com.dratarel.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.MobileRegistration;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.shopping.receipt.PurchaseListAdapter;
import com.dratarel.shopping.requests.GetReceiptsRequest;
import com.dratarel.shopping.requests.SetReceiptInvisibleRequest;
import com.dratarel.vpmpreis.R;

public class ShoppingHistoryActvt extends VpActivity implements
													  AbsListView.OnScrollListener,
													  AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "ShoppingsHistoryActvt";
	/**
	 * Request code for SelectedShopActvt, which finishes with RESULT_OK after a completed cancel.
	 */
	public static final int STORNO_REQUEST = 10;

	ListView itemList;
	PurchaseListAdapter adapter;
	/**
	 * Set when a page request starts and cleared on code 207, so scrolling cannot start a second
	 * request meanwhile.
	 */
	private boolean loadingMore = false;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_sm_shoppinghistoryactvt);
	}

	@Override
	protected final void onMessage(Message msg) {
		hideProgress();
		switch (msg.what) {

		case 208: // weiter zur Selektierten Einkaufsliste
			Intent intent;
			intent = new Intent(this, SelectedShopActvt.class);
			startActivityForResult(intent, STORNO_REQUEST);
			break;
		case 207:
			// The adapter gets the full current item list from the shared history before
			// redrawing.
			adapter.setItems(PaymentModel.shoppingHistory.getItems());
			adapter.notifyDataSetChanged();
			loadingMore = false;
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode != STORNO_REQUEST || resultCode != RESULT_OK) {
			return;
		}

		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		// Under this brand no hide item is added in onCreateContextMenu, and any selection is left
		// unhandled.
		if(AppConfig.getBrandName(getApplicationContext()).equals("NETTO")){
			return false;
		}

		// The item is matched by title because it is added without an id.
		if (menuItem.getTitle().equals(getString(R.string.receipt_invisible_menu_title))) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
			int idx = info.position;

			// Receipt auf Invisible setzen
			SetReceiptInvisibleRequest request = new SetReceiptInvisibleRequest(this, syncCallback, PaymentModel.shoppingHistory.getItem(idx).getReceiptId());
			// The receipt id is read before removeItem, since removal shifts later items to lower
			// indices.
			request.execute();

			PaymentModel.shoppingHistory.removeItem(idx);
			adapter.setItems(PaymentModel.shoppingHistory.getItems());
			adapter.notifyDataSetChanged();
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning here leaves itemList unset; onResume checks the session again for that reason.
		if (!SessionState.isValid()) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.shopping_history);

		// Headline
		TextView headline = (TextView) findViewById(R.id.header_title);
		headline.setText(R.string.myshopping);
		itemList = (ListView) findViewById(R.id.item_list);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		if (!AppConfig.getBrandName(getApplicationContext()).equals("NETTO")) {
			menu.add(getString(R.string.receipt_invisible_menu_title));
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {

		// Set Position
		PaymentModel.shoppingHistory.setSelectedIndex(position);

		// The index was set first because SelectedShopActvt and its listeners read
		// getSelectedItem.
		showProgress(getString(R.string.progress_title_connecting),
				getString(R.string.progress_text_loading_one_shopping));
		PaymentModel.startRequest(getApplicationContext(), syncCallback, 208);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!SessionState.isValid()) {
			return;
		}

		// Adapter setzen
		adapter = new PurchaseListAdapter(PaymentModel.shoppingHistory.getItems(), this);
		// A new adapter on each resume picks up items removed while the receipt screen was open,
		// such as by DeleteReceiptRunnable.
		itemList.setAdapter(adapter);
		itemList.setSelection(0);
		itemList.setOnItemClickListener(this);
		itemList.setOnScrollListener(this);

		this.registerForContextMenu(itemList);
	}

	@Override
	public void onScroll(AbsListView view,
						 int firstVisibleItem,
						 int visibleItemCount,
						 int totalItemCount) {

		// only load more while the list holds complete pages of 25 items
		if (totalItemCount > 0 && totalItemCount % 25 == 0 && !loadingMore) {
			// check if last visible item is last one of list
			boolean flag = (firstVisibleItem + visibleItemCount >= totalItemCount);
			// With 25 items and rows 15 to 24 visible, 15 + 10 >= 25 starts a request; at 30
			// items, 30 % 25 is not 0, so paging stops.
			if (flag) {
				// credentials of the registration, if complete
				String userName = null;
				String passwort = null;
				MobileRegistration registration = RegistrationManager.getDbAdapter().getMobileRegistration();
				// Incomplete credentials leave both null, and the request is then sent with nulls.
				if (registration != null && registration.getUserName() != null && registration.getPassword() != null) {
					userName = registration.getUserName();
					passwort = registration.getPassword();
				}
				// The last loaded receipt's id is stored in PaymentModel before the request is
				// built.
				PaymentModel.lastShoppingsID = PaymentModel.shoppingHistory.getItem(PaymentModel.shoppingHistory.getItemCount() - 1).getReceiptId();
				GetReceiptsRequest request = new GetReceiptsRequest(this, syncCallback, userName, passwort);
				request.execute();
				loadingMore = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// not used
	}
}
