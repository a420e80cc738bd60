/*
 * List adapter over the owning screen's parallel appTitles and appIcons arrays. The row count is
 * the number of titles, and each row shows the title and icon at the same position with the app
 * fonts applied. appIcons must have at least as many entries as appTitles.
 */
package com.dratarel.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

final class TelekomAppsAdapter extends BaseAdapter {
   final TelekomApps apps;

   private TelekomAppsAdapter(TelekomApps apps) {
      this.apps = apps;
   }

   /**
    * The byte parameter is ignored; it only gives a second signature that calls the private
    * constructor.
    */
   TelekomAppsAdapter(TelekomApps apps, byte unused) {
      this(apps);
   }

   @Override
   public final int getCount() {
      return this.apps.appTitles.length;
   }

   /**
    * getItem and getItemId carry no data, so callers have to read a row from the arrays by its
    * position.
    */
   @Override
   public final Object getItem(int position) {
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View itemView = LayoutInflater.from(this.apps).inflate(R.layout.view_tkom_apps_list_item, (ViewGroup)null);
      TextView titleView = (TextView)itemView.findViewById(R.id.tkom_title);
      VPApp.applyBoldFont(titleView);
      ImageView iconView = (ImageView)itemView.findViewById(R.id.tkom_icon);
      titleView.setText(this.apps.appTitles[position]);
      iconView.setImageDrawable(this.apps.appIcons.getDrawable(position));
      VPApp.applyFont(itemView);
      VPApp.applyBoldFont(titleView);
      return itemView;
   }
}
