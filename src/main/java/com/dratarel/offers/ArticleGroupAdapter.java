package com.dratarel.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

/**
 * Lists the article groups of StoreModel.currentRetailer. A row shows the group name, on the
 * group image (entry 8) once that is cached. The row id is the group id.
 */
public final class ArticleGroupAdapter extends BaseAdapter {
	private final Context context;

	public ArticleGroupAdapter(Context context) {
		this.context = context;
	}

	private Vector getGroups() {
		return StoreModel.currentRetailer.getGroups();
	}

	@Override
	public final int getCount() {
		Vector groups = getGroups();
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return getGroups().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return ((StoreGroup) getItem(position)).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) ((convertView != null) ? convertView
				: LayoutInflater.from(context).inflate(R.layout.simple_list_item, parent, false));
		StoreGroup group = (StoreGroup) getItem(position);

		// A cache miss queues the download; its message 118 makes the screen redraw the list.
		Drawable image = OffersModel.getImageManager(context.getApplicationContext()).loadImage(8,
				new ImageRequest("" + group.getGroupImageId()), false);
		if (image != null && image != ImageManager.noFile) {
			row.setBackgroundDrawable(image);
		} else {
			row.setBackgroundDrawable(null);
		}
		row.setText(group.getName());
		VPApp.applyFont(row);
		return row;
	}
}
