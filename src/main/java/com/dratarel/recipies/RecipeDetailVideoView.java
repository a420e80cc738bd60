package com.dratarel.recipies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;

import java.net.MalformedURLException;
import java.net.URL;

public class RecipeDetailVideoView extends RelativeLayout {

	Context context = null;
	ImageView thumbnail;
	
	private int layoutId = -1;
	
	public RecipeDetailVideoView(Context context) {
		this(context, R.layout.recipe_detail_video_item);
	}
	
	public RecipeDetailVideoView(Context context, int resource) {
		super(context);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
	}
	
	public RecipeDetailVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.recipe_detail_video_item);
	}
	
	public RecipeDetailVideoView(Context context, AttributeSet attrs, int resource) {
		super(context, attrs);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);	
	}
	
	/**
	 * Returns the text after the first '=' up to the next '&', so "watch?v=abc&t=5" gives "abc"; returns null
	 * when there is no '=' or it is the first character.
	 */
	static String extractVideoId(String url) {
	    int index = url.indexOf("=");
	    if (index > 0) {
	        String id = url.substring(index + 1);
	        int end = id.indexOf('&');
	        return end >= 0 ? id.substring(0, end) : id;
	    } 
	    return null;
	}
	
	/**
	 * Expects the inflated layout to contain recipe_detail_video_img; the click listener is set
	 * even when no thumbnail load starts.
	 */
	public final void showVideo(String url) {
		//setup image view
		thumbnail = (ImageView)findViewById(R.id.recipe_detail_video_img);
		//setup thumbnail URL
		try {
			// A null id is concatenated as the text "null", so the URL still parses and a load is
			// still started.
			URL thumbURL = new URL("http://i.ytimg.com/vi/" + extractVideoId(url) + "/hqdefault.jpg");
			//execute thumbnail load task
			new ThumbnailLoadTask(this, (byte) 0).execute(new URL[]{thumbURL});
		}
		catch (MalformedURLException e) {
			// thumbnail is skipped if the URL is invalid
		}		
		//setup click listener
		thumbnail.setOnClickListener(new YoutubeLinkClickListener(this, url));
	}
	
}
