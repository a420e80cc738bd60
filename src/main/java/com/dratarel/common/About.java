/*
 * Shows the app's about screen: a help text view gets an HTML string in which the {v} placeholder
 * becomes the installed version name, and two buttons show a link and a feedback mail address. An
 * intent extra picks between two variants. The pin-manager variant hides a logo. The other variant
 * adds two linkified footers and appends the server name unless it is "golive". On non-live builds
 * the options menu lists five server choices. Picking one saves the server name, runs
 * AppRefresher, flags the session for refresh and closes the screen.
 */
package com.dratarel.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.SessionState;
import com.dratarel.vpmpreis.R;

public class About extends VpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the session is inactive, the back stack is cleared and the method returns before
		// any layout is set, so none of the view lookups below run.
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); return; }
		setContentView(R.layout.act_info);
		
		// Version-Infotext
		String version = "";
		// If the package lookup fails, version stays empty and only the rest of the replacement
		// text is inserted.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) { }
		TextView aboutText = (TextView) findViewById(R.id.text_help);
		
		// Pin Manager variant of the about text
		boolean forPinManager = getIntent().getBooleanExtra("for_pin_manager", false);
		if (forPinManager) {
			String patchedText = getString(R.string.pm_about_content).replace("{v}", version);
			aboutText.setText(Html.fromHtml(patchedText));	
			findViewById(R.id.iv_mynetfair_logo).setVisibility(View.GONE);
		}
		else {
		// Information about server
	    	String server = this.getResources().getString(R.string.server_name);
			// Example: version 2.1 on server "beta" gives "2.1 beta", while on "golive" it gives
			// "2.1 " with a trailing space.
			String patchedText = getString(R.string.about_content).replace("{v}", version + " " + (server.equals("golive")?"":server));
		    aboutText.setText(Html.fromHtml(patchedText));
		    
	    	TextView aboutTextFp1 = (TextView) findViewById(R.id.text_about_footer_p1);
	    	// The mask is set before setText because auto-linking is applied when the text is set.
	    	aboutTextFp1.setAutoLinkMask(Linkify.WEB_URLS);
	    	aboutTextFp1.setText(Html.fromHtml(getString(R.string.about_content_footer_p1)));
	    	
	    	TextView aboutTextFp2 = (TextView) findViewById(R.id.text_about_footer_p2);
	    	aboutTextFp2.setAutoLinkMask(Linkify.WEB_URLS);
	    	aboutTextFp2.setText(Html.fromHtml(getString(R.string.about_content_footer_p2)));
		}

		// URL
	    String url = getString(R.string.info_url);
	    Button urlButton = (Button)findViewById(R.id.btn_help_url);
	    urlButton.setText(url);
	    urlButton.setOnClickListener(new UrlClickListener(this, url));

	    // E-Mail
	    String email = getString(R.string.info_mail);
	    Button emailButton = (Button) findViewById(R.id.btn_help_mail);
	    emailButton.setText(email);
	    emailButton.setOnClickListener(new SendFeedbackListener(this));
	}

	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.header_um_about);
	}
	
	/*
	 * Used to switch between servers; not offered on the live server.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String server = this.getResources().getString(R.string.server_name);
		// The live build gets only the superclass menu. Every other server gets five switch
		// entries, whose titles must match the strings tested in onOptionsItemSelected.
		if(server.equals("golive"))
			return super.onCreateOptionsMenu(menu);
		else {
			MenuItem internalItem = menu.add("Internal");
			MenuItem testItem = menu.add("TEST");
			MenuItem betaItem = menu.add("BETA");
			MenuItem stagingItem =  menu.add("STAGING");
			MenuItem liveItem = menu.add("LIVE");

			// restrict BetaTesting SwitchServer to Beta only!
			if(server.equals("beta")){
				internalItem.setEnabled(false);
				testItem.setEnabled(false);
				betaItem.setEnabled(false);
				stagingItem.setEnabled(false);
				liveItem.setEnabled(false);
			}
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu title is mapped to a stored server name. Any other title leaves wanted null,
		// and that null is passed on unchanged.
		String wanted = null;
		if(item.getTitle().equals("Internal"))
			wanted = "internal";
		else if (item.getTitle().equals("TEST"))
			wanted = "testing";
		else if(item.getTitle().equals("BETA"))
			wanted = "beta";
		else if(item.getTitle().equals("STAGING"))
			wanted = "staging";
		else if(item.getTitle().equals("LIVE"))
			wanted = "golive";

		// The new server name is written before AppRefresher.refresh runs. The refresh flag is
		// then set and the screen finishes.
		AppPreferences.setString(this, "server_name", wanted);
		AppRefresher.refresh(getApplicationContext());

		SessionState.setRefreshNeeded(new Boolean(true));
		finish();
		return true;
 	}
}
