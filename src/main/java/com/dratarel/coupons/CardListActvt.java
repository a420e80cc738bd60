/*
 * Lists the user's payment cards and, once one is picked, runs the follow-up chosen by
 * PaymentModel.afterCardLoaded. onItemClick records the selection, then starts a request or an
 * activity. Each request is given syncCallback and a code, and onMessage handles codes 206 and
 * 221. A 206 message starts a second PaymentModel request tagged 221, and a 221 message opens
 * CouponsListActvt.
 */
package com.dratarel.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.CardListAdapter;
import com.dratarel.common.model.SessionState;
import com.dratarel.coupons.requests.CouponRequest;
import com.dratarel.coupons.requests.GiftCertificateRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;

public class CardListActvt extends VpActivity implements AdapterView.OnItemClickListener {
    CardListAdapter adapter;
    ListView listView;
    
    @Override
    protected final void applyTitle() {
        super.showTitle(getResources().getString(R.string.header_sm_cardlistactvt));
    }

    @Override
    protected final void onMessage(Message message) {
        // The progress dialog is hidden for every message, including codes with no case, before
        // any new one is shown.
        hideProgress();
        switch (message.what) {
        // 206 chains a second request with code 221, so the coupon list opens only after both
        // codes have been handled.
        case 206:
	        showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_gs));
	        PaymentModel.startRequest(getApplicationContext(), syncCallback, 221);
	        break;
		case 221:
            startActivity(new Intent(CardListActvt.this, CouponsListActvt.class));
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without an active session the whole back stack is popped (null name, inclusive) and no
        // layout is set, so listView and adapter stay null.
        if (!SessionState.isActive()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
        	setContentView(R.layout.card_list);
            setTitle(R.string.my_programs);
            listView = (ListView) findViewById(R.id.item_list);
            adapter = new CardListAdapter(PaymentModel.cardList.getCards(), this);
            listView.setAdapter(adapter);
            listView.setSelection(0);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        PaymentModel.cardList.setSelected(i);
        // 206 loads coupons via PaymentModel. 234 sends a coupon request and 236 a gift
        // certificate request, both with the stored credentials and the scanned QR content. Any
        // other value opens store search.
        if (PaymentModel.afterCardLoaded == 206) {
        	showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_coupons));
            PaymentModel.startRequest(getApplicationContext(), syncCallback, 206);
        } else if (PaymentModel.afterCardLoaded == 234) {
            new CouponRequest(this, syncCallback, RegistrationManager.userName,
                                    RegistrationManager.password, ScanStore.getQrCodeContent()).send();
            showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_coupon));
        } else if (PaymentModel.afterCardLoaded == 236) {
            new GiftCertificateRequest(this, syncCallback, RegistrationManager.userName,
                                            RegistrationManager.password, ScanStore.getQrCodeContent()).send();
            showProgress(getString(R.string.progress_title_connecting), getString(R.string.progress_text_loading_gs));
        } else {
        	startActivity(new Intent(this, StoreSearchActivity.class));	
        }
        
    }
}
