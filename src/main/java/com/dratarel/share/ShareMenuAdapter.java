/*
 * List adapter for the share dialog. It lets ArrayAdapter inflate or recycle each row, then
 * restyles the row's text view from the toolbar's menu item at the same position.
 */
package com.dratarel.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

final class ShareMenuAdapter extends ArrayAdapter {
    final ShareToolbar toolbar;

    ShareMenuAdapter(ShareToolbar toolbar, Context context, ShareMenuItem[] items) {
        super(context, R.layout.simple_list_item, R.id.item_text, items);

       this.toolbar = toolbar;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View returnedView = super.getView(position, convertView, parent);

        TextView textView = (TextView) returnedView.findViewById(R.id.item_text);

        // Indexing toolbar.menuItems assumes it is the same array passed in as items. An icon id
        // of 0 leaves the row without an icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(this.toolbar.menuItems[position].iconRes, 0, 0, 0);
        float scale = this.toolbar.getResources().getDisplayMetrics()
                .density;
        // Converts 10 dp to pixels with rounding; at density 2.0 this is (int) 20.5 = 20.
        textView.setCompoundDrawablePadding((int) (10.0f * scale + 0.5f));
        textView.setText(this.toolbar.menuItems[position].label);

        textView.setTextAppearance(this.toolbar.context, R.style.vpTheme_View_Text_List);
        VPApp.applyFont(returnedView);

        return returnedView;
    }


}
