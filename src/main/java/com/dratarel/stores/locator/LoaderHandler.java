package com.dratarel.stores.locator;

import android.os.Handler;
import android.os.Message;

/**
 * Turns request results into 510 for found and 511 for failed, sent to resultHandler. 704 starts
 * the position search instead.
 */
final class LoaderHandler extends Handler {
	final PositionLoader loader;

	LoaderHandler (PositionLoader parent) {
		super();
		this.loader = parent;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// A new Message is built because msg is still in use by the looper during this call.
		Message response = new Message();
		switch (msg.what) {
		// Location search results count only when a search string is set; 520 counts only when
		// none is set.
		case 505:
			// got stores from location based search
			if (loader.searchString != null) {
				response.what = 510;
				loader.finished = true;
				loader.resultHandler.sendMessage(response);
			}
			break;

		// 703 always reports failure, whatever the search string.
		case 703:
			response.what = 511;
			loader.resultHandler.sendMessage(response);
			loader.finished = true;
			break;
			
		case 506:
			// got error searching stores from location based search
			if (loader.searchString != null) {
				response.what = 511;
				loader.finished = true;
				loader.resultHandler.sendMessage(response);
			}
			break;
			
		case 520:
			if (loader.searchString == null) {
				response.what = 511;
				loader.finished = true;
				loader.resultHandler.sendMessage(response);
			}
			break;

		case 515:
			// got stores from zip code
			response.what = 510;
			loader.finished = true;
			loader.resultHandler.sendMessage(response);
			break;

		case 704:
			// we got the retailers
			loader.startFinder();
			break;

		default:
			// everything else goes back to the activity
			response.what = msg.what;
			loader.resultHandler.sendMessage(response);
			loader.finished = true;

		}

		super.handleMessage(msg);
	}
}
