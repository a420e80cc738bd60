/*
 * Feeds an Android list with one row per purchase from the array it holds, filling each row with
 * the retailer, shop, date, 24-hour time, phone name, total and saved amount. The amounts come
 * from the purchase's own formatting methods. getCount and getView read the array on every call,
 * so an array passed to setItems shows on the next redraw.
 */
package com.dratarel.shopping.receipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.text.SimpleDateFormat;

public final class PurchaseListAdapter extends BaseAdapter {

    private static final String LOG_TAG = "VpShoppingslistAdapter";

    private final Context context;

    /**
     * Source of data
     */
    private PurchaseReceipt[] items;

    /**
     * The array must not be null, because getCount reads its length.
     */
    public PurchaseListAdapter(PurchaseReceipt[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItems(PurchaseReceipt[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow array order and shift when setItems swaps
        // in a different array.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on each call and the passed view is not reused, so no state
        // carries over from an earlier row; attachToRoot false lets the parent supply layout
        // params without adding the row.
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.shopping_inlist, parent, false);

        TextView rn = (TextView) rl.findViewById(R.id.retailer_name_inlist);
        rn.setText(items[position].retailerName);

        TextView sn = (TextView) rl.findViewById(R.id.shop_name_inlist);
        sn.setText(items[position].shopName);

        // The retailer name is shown only when the app id equals "VP" ignoring case, so "vp" also
        // shows it; for any other id the view is GONE.
        if (!RegistrationManager.registrationInfoMobile.appId.equalsIgnoreCase("VP")) {
            rn.setVisibility(View.GONE);
        } else {
            rn.setVisibility(View.VISIBLE);
        }

        //Date
        TextView dateText = (TextView) rl.findViewById(R.id.date_inlist);
        dateText.setText(PaymentModel.formatDate(items[position].dateText));

        //Hour
        TextView hourText = (TextView) rl.findViewById(R.id.time_inlist);
        // The "HH:mm" pattern prints a 24-hour time, e.g. 2:05 pm as "14:05".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        PurchaseReceipt item = items[position];
        hourText.setText(df.format(item.date));

        //Phone name
        TextView phoneNameText = (TextView) rl.findViewById(R.id.phone_name_inlist);
        // The label comes from a string resource and the name is appended after a space, e.g. the
        // phone label followed by " Handy".
        phoneNameText.setText(R.string.phone);
        phoneNameText.append(" " + items[position].phoneName);

        //Price with discount
        TextView price = (TextView) rl.findViewById(R.id.total_price);
        String priceText = items[position].getFormattedSum();
        price.setText(priceText);

        //Saved text
        String saved = items[position].getFormattedSavedSum();

        //Detect if this purchase had saved sum
        boolean hasSaved = items[position].hasSavedSum();

        //Saved
        TextView savedSum = (TextView) rl.findViewById(R.id.saved_sum_inlist);
        TextView savedLabel = (TextView) rl.findViewById(R.id.saved_text_inlist);
        // hasSavedSum is true only for savedSum > 0; otherwise both saved views are GONE and the
        // row shows no saving at all.
        if (hasSaved) {
            savedLabel.setText(context.getString(R.string.saved_list));
            savedLabel.setTextColor(context.getResources().getColor(R.color.vp_shoppings_saved));
            savedSum.setText(items[position].getFormattedSavedSum());
            savedSum.setTextColor(context.getResources().getColor(R.color.vp_shoppings_saved));

        } else {
            savedLabel.setVisibility(View.GONE);
            savedSum.setVisibility(View.GONE);

        }
        return rl;
    }

}
