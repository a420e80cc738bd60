/*
 * Shows the receipt selected in the shared shopping history as a list of lines with a header text
 * and, when present, a footer text. The cancel button requests a cancel id and opens
 * StornoIdActvt; when that returns RESULT_OK, this screen finishes with RESULT_OK too, so
 * ShoppingHistoryActvt closes as well. The options menu shares the receipt, confirms hiding it
 * through DeleteReceiptRunnable, or opens ReceiptToListActivity.
 */
package com.dratarel.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.StornoIdActvt;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.share.ShareToolbar;
import com.dratarel.shopping.receipt.ReceiptLineAdapter;
import com.dratarel.shopping.ui.ReceiptToListActivity;
import com.dratarel.vpmpreis.R;

public class SelectedShopActvt extends VpActivity {

	/**
	 * Request code for StornoIdActvt; it has the same value as the code ShoppingHistoryActvt uses
	 * to start this screen.
	 */
	public static final int STORNO_REQUEST = 10;

	private ShareToolbar shareToolbar;

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_sm_selectedshopactvt);
	}

	@Override
	protected final void onMessage(Message msg) {
		// Progress is hidden for every message, including codes not handled below.
		hideProgress();
		switch (msg.what) {

		case 220:
			Intent intent = new Intent(this, StornoIdActvt.class);
			startActivityForResult(intent, STORNO_REQUEST);
			break;
		}

	}

	/**
	 * Called by StornoClickListener; shows progress, then starts a request with code 220 on the
	 * shared syncCallback.
	 */
	public final void requestStornoId() {
		showProgress(getString(R.string.progress_title_connecting),
				getString(R.string.progress_text_loading_stornoid));

		PaymentModel.startRequest(getApplicationContext(), syncCallback, 220);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful cancel flow closes this screen; other results or request codes leave
		// it open.
		if (requestCode != STORNO_REQUEST || resultCode != RESULT_OK) {
			return;
		}

		// Passing RESULT_OK up lets ShoppingHistoryActvt, which started this screen for a result,
		// close as well.
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!SessionState.isValid() || isFinishing()) {
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}

		setContentView(R.layout.selected_shoppings);

		// Headline
		TextView headline = (TextView) findViewById(R.id.header_title);
		headline.setText(R.string.myshopping);

		ListView list = (ListView) findViewById(R.id.receipt_item_list);

		// Header und Footer
		LayoutInflater headerInflater = getLayoutInflater();
		// On older Android versions header views must be added before setAdapter, which is why the
		// header comes first.
		View header1 = headerInflater.inflate(R.layout.receipt_detail_header, null);
		list.addHeaderView(header1);

		String bemerk = PaymentModel.shoppingHistory.getHeader();
		TextView t = (TextView) header1.findViewById(R.id.headerText);
		t.setText(bemerk);

		// The footer view is only added when there is footer text, so an empty footer leaves no
		// blank row.
		if (PaymentModel.shoppingHistory.getFooter().length() > 0) {
			String btw = PaymentModel.shoppingHistory.getFooter();
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.receipt_detail_footer, null);
			list.addFooterView(view);
			TextView btwView = (TextView) view.findViewById(R.id.footerText);
			btwView.setText(btw);
		}

		// Adapter setzen
		ReceiptLineAdapter a = new ReceiptLineAdapter(
				PaymentModel.shoppingHistory, this);
		list.setAdapter(a);
		list.setSelection(0);

		final Button buttonStorno = (Button) findViewById(R.id.button_storno);
		buttonStorno.setOnClickListener(new StornoClickListener(this));
		// The cancel listener is always attached, but the button is only visible when the history
		// reports a cancel transaction.
		if (PaymentModel.shoppingHistory.hasCancelTransaction()) {
			buttonStorno.setVisibility(View.VISIBLE);
		} else {
			buttonStorno.setVisibility(View.GONE);
		}

		// The rate button is shown and gets a listener only for this one brand name.
		if (AppConfig.getBrandName(this).equals("ROSSMANN")) {
			final Button buttonRate = (Button) findViewById(R.id.button_rate);
			buttonRate.setVisibility(View.VISIBLE);
			buttonRate.setOnClickListener(new RateClickListener(this));
		}

		shareToolbar = new ShareToolbar(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.menu_share_item_receipt, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_share_item:
			shareToolbar.setContentProvider(PaymentModel.shoppingHistory.getSelectedItem());
			shareToolbar.showShareDialog();
			break;

		case R.id.menu_delete_item:
			// DeleteReceiptRunnable is handed to the confirm dialog; it reads the selected item,
			// so the selection must still be set.
			showConfirmDialog(getString(R.string.receipt_invisible_question_title),
					getString(R.string.receipt_invisible_question), new DeleteReceiptRunnable(this), null);
			break;

		case R.id.menu_items_to_list:
			// With no retailer options a message is shown and the list screen is not opened.
			if (PaymentModel.shoppingHistory.getRetailerOptions().length == 0) {
				showMessage(getString(R.string.receipt_items_error_noitems));
				break;
			}

			Intent intent = new Intent(this, ReceiptToListActivity.class);
			startActivity(intent);
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
