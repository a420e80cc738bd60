/*
 * Shows the news list. onCreate either starts an asynchronous load through NewsManager with
 * syncCallback or, when NewsManager already holds news, leaves it to onResume to render the list
 * right away. The load result comes back through onMessage, which hides the progress dialog,
 * clears needsRefresh and shows either the list or a connection error. The list and the click
 * handling both read the shared static NewsManager.news. A tapped item's id is handed to
 * NewsLetterActivity through NewsManager.currentNewsletterId.
 */
package com.dratarel.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.news.model.NewsItem;
import com.dratarel.news.model.NewsManager;
import com.dratarel.vpmpreis.R;

import java.util.Vector;

public class NewsActivity extends VpActivity implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = NewsActivity.class.getSimpleName();

	private ListView newsList;
	private TextView emptyView;
	private boolean	rssMode;
	/**
	 * True while a load is pending, so onResume does not render the still-empty list before
	 * onMessage arrives.
	 */
	private boolean	needsRefresh = true;
	private int contentWidth;

	private void initViews(){
		// Setzen des Contents
		setContentView(R.layout.act_news);
		
		newsList = (ListView) findViewById(R.id.news_list);
		emptyView = (TextView) findViewById(R.id.news_list_empty);
		emptyView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!SessionState.isInitialized()){
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Without a session the content view is never set and the view fields stay null, which
			// is why onResume repeats the session check.
			return;
		}
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		contentWidth = (int) (dm.widthPixels * dm.density + 0.5f);
		// Adding 0.5 before the int cast rounds to the nearest integer. Above density 1 the width
		// is recomputed, so 720 px at density 2 gives (700 / 2 + 0.5) cast to 350.
		if (dm.density > 1)
			contentWidth = (int) ((dm.widthPixels - 20) / dm.density + 0.5f);
		

		initViews();
		
		// The "rss_news" extra picks fetchNews instead of loadNews for the first load.
		rssMode = getIntent().getBooleanExtra("rss_news", false);

		if (!NewsManager.hasNews()) {
			needsRefresh = true;
			showProgress(null, getResources().getString(R.string.news_reading));
			if (rssMode)
				NewsManager.fetchNews(this, syncCallback);
			else
				NewsManager.loadNews(this, syncCallback, false);
		}
		else
			needsRefresh = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionState.isInitialized() && !needsRefresh) {
			showNews();
		}
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_news);
	}

	@Override
	public final void onMessage(Message msg) {
		hideProgress();
		needsRefresh = false;
		switch (msg.what) {
		// Any other code only hides the dialog, but needsRefresh is cleared for every code so
		// later resumes render the list.
		case 710:
			showNews();
			break;
		case 711:
			showError(getString(R.string.error_connection_failed), true);
			break;
		}
	}

	private void showNews() {
		Vector<NewsItem> news = NewsManager.news;
		if (news != null && news.size() > 0) {
			emptyView.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);
			NewsManager.sortNews();
			newsList.setAdapter(new NewsListAdapter(this, news));
			newsList.setOnItemClickListener(this);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			newsList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView in initViews replaces all views, so the adapter must be set again.
		// showNews then overrides the INVISIBLE state that initViews gives the empty text.
		initViews();
		showNews();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * wird gestartet, sobald man einen Eintrag im NewsScreen anklickt
	 * und startet die NewsLetterActivity.
	 */
	@Override
	public void onItemClick(AdapterView parent, View aview, int position, long id) {
		// The position indexes NewsManager.news directly, which matches the rows because showNews
		// built the adapter from that vector. The id is stored as a string, and NewsLetterActivity
		// passes it to its stats call.
		NewsManager.currentNewsletterId = ((NewsItem)NewsManager.news.elementAt(position)).getId() +"";
		NewsManager.markNewsRead((NewsItem)NewsManager.news.elementAt(position));
		Intent intent = new Intent(this,NewsLetterActivity.class);
		startActivity(intent);

	}
}
