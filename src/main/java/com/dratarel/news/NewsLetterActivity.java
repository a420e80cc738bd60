/*
 * Shows one newsletter. onCreate starts NewsletterDetailCaller with syncCallback and shows a
 * progress dialog; when message 315 arrives, onMessage builds the whole screen in code from
 * NewsManager.currentNewsletter. The screen is a ScrollView holding a vertical LinearLayout with
 * the title and then the elements in order. Text becomes a TextView with clickable link spans, or
 * a WebView when buildLinkedText throws NewsParseException; an image becomes a RemoteImageView; a
 * video becomes a thumbnail with a play icon. After the content is set, a NewsletterStatsCaller is
 * started, and the share menu hands the same newsletter to ShareToolbar.
 */
package com.dratarel.news;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.news.model.NewsElement;
import com.dratarel.news.model.NewsManager;
import com.dratarel.news.model.Newsletter;
import com.dratarel.news.newsletter.NewsletterDetailCaller;
import com.dratarel.news.newsletter.NewsletterStatsCaller;
import com.dratarel.share.ShareToolbar;
import com.dratarel.vpmpreis.R;

/**
 * Diese Activity wird gestartet, wenn man ein bestimmtes Element im NewsScreen anklickt.
 */
public class NewsLetterActivity extends VpActivity {
	private static final String	LOG_TAG = "NewsletterActivity";

	/**
	 * Created anew each time message 315 builds the screen; it holds the title and the element
	 * views.
	 */
	private LinearLayout contentLayout = null;
	
	/**
	 * Parst den uebergebenen Content nach verlinkten <a href=' Tags und erstellt
	 * aus diesem Text einen SpannableStringBuilder-Object, bei dem schon 
	 * die Clickable Spans gesetzt sind. Die Klicks rufen in der NewsLinkSpan 
	 * Methode onClick die jeweilige URL in einem WebView oder in einem Browser
	 * auf. 
	 * @param content der Content der NewsLetterActivity
	 * @return SpannableStringBuilder mit gesetzten ClickableSpans
	 * @throws NewsParseException 
	 */
	private SpannableStringBuilder buildLinkedText(String content) throws NewsParseException{
		// Html.fromHtml turns anchors into clickable spans; these are removed so that only the
		// NewsLinkSpans set below respond to taps.
		SpannableStringBuilder spanHelper = new SpannableStringBuilder(Html.fromHtml(content));
		ClickableSpan[] spanElements = spanHelper.getSpans(0, spanHelper.length(), ClickableSpan.class);
		for (ClickableSpan c : spanElements)
			spanHelper.removeSpan(c);

		// tmpPos is the absolute index in content where tempStringHelper starts. spanPos is where
		// the next link text is searched in the rendered text, so repeated link texts map to
		// successive occurrences.
		String tempStringHelper = content;
		String urlHelper = "";
		int tmpPos = 0;
		int spanPos = 0;
		
		while (tempStringHelper.contains("href=")) {
			try {
				// Adding 4 leaves tmpPos on the '=' of "href=", so the next pass searches after
				// the current attribute and finds the following one.
				tmpPos = tmpPos + tempStringHelper.indexOf("href=") + 4;
				tempStringHelper = content.substring(tmpPos);
				int endIdx = tempStringHelper.indexOf(">");
				// The link text lies between the first '>' and "</a>"; line breaks are removed and
				// runs of spaces are collapsed, as in text rendered by Html.fromHtml.
				String link = tempStringHelper.substring(endIdx+1, tempStringHelper.indexOf("</a>")).replace("\n", "").replace("\r\n", "");
				while (link.contains("  "))
					link = link.replace("  ", " ");
				urlHelper = tempStringHelper.substring("\"'".length(), endIdx-1);
				if (!urlHelper.startsWith("http://") && !urlHelper.startsWith("https://"))
					urlHelper = "http://"+urlHelper;

				boolean internalUrl = false;
				// The "#int" marker is stripped from the URL, and it makes the span open the URL
				// in NewsWebView instead of an external app.
				if (urlHelper.contains("#int")) {
					urlHelper = urlHelper.replace("#int", "");
					internalUrl = true;
				}
				
				// A link around an image forces the WebView fallback.
				if (link.contains("<img"))
					throw new NewsParseException(this);
				
				NewsLinkSpan mySpan = new NewsLinkSpan(this, urlHelper, internalUrl, urlHelper);					
				String linkText = Html.fromHtml(link).toString();
				// indexOf returns -1 when the rendered link text is not found, and setSpan then
				// throws into the catch below.
				int start = spanHelper.toString().indexOf(linkText, spanPos);
				spanHelper.setSpan(mySpan, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanPos = start + linkText.length();
			} catch (Exception e) {
				// Any failure, such as a missing '>' or "</a>" giving index -1, or the image case
				// above, ends as one NewsParseException, so the caller shows the raw HTML instead.
				e.printStackTrace();
				throw new NewsParseException(this);
			}
		}
		return spanHelper;
	}

	@Override
	protected final void applyTitle() {
		showTitle(getString(R.string.header_news));
	}
	
	/**
	 * Every message code hides the progress dialog and is passed on to the base class afterwards;
	 * only 315 builds the screen.
	 */
	@Override
	protected final void onMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 315:
			LinearLayout.LayoutParams paramFill = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			ScrollView sv = new ScrollView(this);
			sv.setBackgroundColor(this.getResources().getColor(R.color.vp_white));
			// One brand name from AppConfig gets grey instead of white.
			if(AppConfig.getBrandName(NewsLetterActivity.this).equals("MPREIS"))
				sv.setBackgroundColor(this.getResources().getColor(R.color.vp_grey));
			sv.setLayoutParams(paramFill);
			contentLayout = new LinearLayout(this);
			LinearLayout.LayoutParams paramWrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Four listed brand names get 15 px padding around the content; other brands get none.
			if(AppConfig.getBrandName(NewsLetterActivity.this).equals("EDEKA") ||
					AppConfig.getBrandName(NewsLetterActivity.this).equals("VALUEPHONE") ||
					AppConfig.getBrandName(NewsLetterActivity.this).equals("NETTO") ||
					AppConfig.getBrandName(NewsLetterActivity.this).equals("MPREIS"))
				contentLayout.setPadding(15, 15, 15, 15);
			contentLayout.setLayoutParams(paramWrap);

			Newsletter newsletter = NewsManager.currentNewsletter;
			
			TextView titleTV = new TextView(this, null, 0, R.style.vpTheme_View_Text);
			titleTV.setTypeface(null, Typeface.BOLD);
			titleTV.setTextColor(getResources().getColor(R.color.vp_black));
			VPApp.applyBoldFont(titleTV);
			titleTV.setText(newsletter.title);
			titleTV.setLayoutParams(paramWrap);
			titleTV.setPadding(0, 30, 0, 0);
			contentLayout.addView(titleTV);
			
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			
			for (int i = 0; i < newsletter.elements.size(); i++) {
				final NewsElement curElement = (NewsElement)newsletter.elements.get(i);
				
				switch (curElement.type) {
				case TEXT:
					TextView et = new TextView(this, null, 0, R.style.vpTheme_View_Text);
					VPApp.applyFont(et);
					SpannableStringBuilder spannable;
					
					try {
						spannable = buildLinkedText(curElement.content);
					} catch (NewsParseException e) {
						// Nicht parsebarer Content wird in einem WebView angezeigt
						WebView w = new WebView(this);
						w.setWebViewClient(new NewsWebViewClient(this));
						w.loadDataWithBaseURL(null, curElement.content, "text/html", "UTF-8", "about:blank");
						contentLayout.addView(w);
						// This break leaves the switch, not the loop, so the WebView takes the
						// TextView's place and the remaining elements are still built.
						break;
					}
					et.setTextColor(getResources().getColor(R.color.vp_black));
					et.setText(spannable);
					et.setLayoutParams(paramWrap);
					// LinkMovementMethod is what makes the NewsLinkSpans respond to taps.
					et.setMovementMethod(LinkMovementMethod.getInstance());
					et.setPadding(0, 30, 0, 0);
					contentLayout.addView(et);
					break;
				case IMAGE:
					RemoteImageView rivImage = new RemoteImageView(this);
					
					rivImage.setStretchedIV(true);
					rivImage.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					rivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The height comes from offer_big_image_size, or is 1000 px for one brand
					// name, and it replaces the wrap-content params set just above.
					int size = this.getResources().getDimensionPixelSize(
							R.dimen.offer_big_image_size);
					if(AppConfig.getBrandName(NewsLetterActivity.this).equals("MPREIS"))
						size=1000;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, size);
					rivImage.setLayoutParams(lp);
					rivImage.loadPoolImageWhenLaidOut("NEWSLETTER_IMAGE", curElement.content, true);
					
					// The local URI is read once now and again when the posted NewsImageUpdater
					// runs, so note ends up with the later value.
					rivImage.post(new NewsImageUpdater(this, curElement, rivImage));

					curElement.note = rivImage.getLocalURI();

					contentLayout.addView(rivImage, lp);
					break;
				case VIDEO:
					RelativeLayout rl = new RelativeLayout(this);
					RemoteImageView rivVideo = new RemoteImageView(this);
					rivVideo.setStretchedIV(true);
					RelativeLayout.LayoutParams vpl = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					vpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
					vpl.addRule(RelativeLayout.CENTER_VERTICAL);
					rivVideo.setLayoutParams(vpl);
					
					// The element content fills the {0} slot of this thumbnail URL as the video
					// id.
					final String videoURL = "http://img.youtube.com/vi/{0}/0.jpg";
					String videoUrl = videoURL.replace("{0}", curElement.content);
					// rivVideo's centred params are replaced here, so the centring rules apply
					// only to the play icon. The icon is added after the thumbnail in the
					// RelativeLayout and is drawn over it.
					rivVideo.setLayoutParams(paramWrap);
					rivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
					rivVideo.loadWhenLaidOut(videoUrl);
					rivVideo.setOnClickListener(new VideoClickListener(this, curElement));
					ImageView ivPlay = new ImageView(this);
					Drawable d = this.getResources().getDrawable(R.drawable.playbutton);
					ivPlay.setImageDrawable(d);
					ivPlay.setLayoutParams(vpl);
					rl.addView(rivVideo);
					rl.addView(ivPlay);
					
					contentLayout.addView(rl);
					break;
				}
			}
			sv.addView(contentLayout);
			setContentView(sv);
			// Rufe Statistik-Service auf
			NewsletterStatsCaller nc = new NewsletterStatsCaller(this, syncCallback, NewsManager.currentNewsletterId);
			// The stats call uses the id NewsActivity stored when the item was tapped.
			nc.execute();
			break;
		}
		super.onMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!SessionState.isInitialized()){
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Without a session nothing is loaded and no content is set.
			return;
		}
		
		NewsletterDetailCaller nc = new NewsletterDetailCaller(this, syncCallback);
		nc.execute(); 
		showProgress(getString(R.string.progress_title_connecting), getString(R.string.news_reading));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_share_item_receipt, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The newsletter itself is the share content provider. Every menu item, share or not, is
		// reported as handled by returning true.
		if(item.getItemId() == R.id.menu_share_item) {
			ShareToolbar toolbar = new ShareToolbar(this);
			toolbar.setContentProvider(NewsManager.currentNewsletter);
			toolbar.showShareDialog();
		}
		
		return true;
	}
}
