/*
 * Binds each NewsItem to a list row showing a read or unread icon, the title (bold when unread)
 * and the formatted date. Rows are recycled through convertView. The list passed in is kept by
 * reference and read on every getCount and getView call.
 */
package com.dratarel.news;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.news.model.NewsItem;
import com.dratarel.vpmpreis.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private static final String LOG = NewsListAdapter.class.getSimpleName();

	Context context;
	List items;

	public NewsListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list order changes, and hasStableIds
		// accordingly reports false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = (NewsItem) items.get(position);
		String title = item.getTitle();
		boolean isRead = item.isRead();
		String date = item.formatDate();

		int layout = R.layout.news_list_item;

		// A recycled row already has the inflated layout. The icon, title, typeface and date are
		// all set below on both paths, so nothing from the previous item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		ImageView ivNewsState = (ImageView)convertView
				.findViewById(R.id.news_list_state_image);
		ivNewsState.setImageResource(isRead?R.drawable.news_read:R.drawable.news_unread);
		TextView tvTitle = (TextView) convertView
				.findViewById(R.id.news_list_item_title);
		TextView tvDate = (TextView) convertView
				.findViewById(R.id.news_list_item_date);
		tvTitle.setText(title);
		if (isRead)
			tvTitle.setTypeface(null, Typeface.NORMAL);
		else
			tvTitle.setTypeface(null, Typeface.BOLD);
		tvDate.setText(date);

		VPApp.applyFont(convertView);
		VPApp.applyBoldFont(tvTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

}
