/*
 * Fills a recipe footer's license and partner sections from RecipeModel.recipe after inflating its
 * layout into itself. Both sections follow the same rule: a non-empty name turns the section on,
 * and each image, video or text part is then shown only when its own value is non-empty, otherwise
 * it is set to GONE. Because the recipe getters are compared with equals, each must return a
 * non-null string, with an empty string meaning absent. The footer is bound once, in the
 * constructor.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

public class RecipeFooterView extends RelativeLayout {

	private Context context = null;
	private int layoutId = -1;	
	
	public RecipeFooterView(Context context) {
		this(context, R.layout.recipe_detail_footer);
	}
	
	public RecipeFooterView(Context context, int resource) {
		super(context);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
		bindFooter();
	}
	
	public RecipeFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.recipe_detail_footer);
	}
	
	public RecipeFooterView(Context context, AttributeSet attrs, int resource) {
		super(context, attrs);
		this.layoutId = resource;
		this.context = context;
		
		inflateLayout();
		bindFooter();
	}
	
	/**
	 * Must run after inflateLayout, since each branch looks up footer children by id.
	 */
	private void bindFooter() {
		//setup license overview
		
		if(!RecipeModel.recipe.getLicense_Originator().equals("")){
			//get originator text
			TextView liOriginatorTxt = (TextView)findViewById(R.id.recipe_footer_license_originator);
			liOriginatorTxt.setText(RecipeModel.recipe.getLicense_Originator());
			
			liOriginatorTxt.setTextColor(getResources().getColor(R.color.vp_text));
			//get license image
			ImageView liImageView = (ImageView)findViewById(R.id.recipe_footer_license_img);

			
			if(!RecipeModel.recipe.getLicense_ImageId().equals("")){
				liImageView.setVisibility(View.VISIBLE);
				// Passes 19 as the first argument, the same value used for the partner image
				// below.
				RecipeModel.loadRecipeImage(19, liImageView, RecipeModel.recipe.getLicense_ImageId());
			}
			else{
				//GONE if no image
				liImageView.setVisibility(View.GONE);
			}
			
			//get video view
			RecipeDetailVideoView videoView = (RecipeDetailVideoView)findViewById(R.id.recipe_footer_license_vid);
			//get url
			String videoUrl = RecipeModel.recipe.getLicense_VideoUrl();
			
			if(videoUrl.equals("")){
				//GONE if no video
				videoView.setVisibility(View.GONE);
			}
			else{
				// showVideo builds a thumbnail from the URL and opens the link when the thumbnail
				// is tapped; the video view stays visible in this branch.
				videoView.showVideo(videoUrl);
			}
		}
		else{
			//GONE
			RecipeDetailVideoView videoView = (RecipeDetailVideoView)findViewById(R.id.recipe_footer_license_vid);
			// Without an originator, the video and image parts are hidden even if the recipe has
			// values for them.
			videoView.setVisibility(View.GONE);
			ImageView liImageView = (ImageView)findViewById(R.id.recipe_footer_license_img);
			liImageView.setVisibility(View.GONE);
		}
		
		//setup partner
		
		if(!RecipeModel.recipe.getPartnerName().equals("")){
			TextView partnerTitle = (TextView)findViewById(R.id.recipe_footer_partner_name);
			partnerTitle.setTextColor(getResources().getColor(R.color.vp_text));
			partnerTitle.setText(RecipeModel.recipe.getPartnerName());
			
			TextView partnerText = (TextView)findViewById(R.id.recipe_footer_partner_txt);
			partnerText.setTextColor(getResources().getColor(R.color.vp_text));
			ImageView partnerImage = (ImageView)findViewById(R.id.recipe_footer_partner_img);
			// When an id exists, the partner image keeps the visibility it has in the layout; only
			// the empty case changes it.
			if(!RecipeModel.recipe.getPartnerImageId().equals("")){
				RecipeModel.loadRecipeImage(19, partnerImage, RecipeModel.recipe.getPartnerImageId());
			}
			else{
				//GONE if no image
				partnerImage.setVisibility(View.GONE);
			}
		}
		else{
			//GONE
			TextView partnerText = (TextView)findViewById(R.id.recipe_footer_partner_txt);
			partnerText.setVisibility(View.GONE);
			TextView partnerTitle = (TextView)findViewById(R.id.recipe_footer_partner_name);
			partnerTitle.setVisibility(View.GONE);
			ImageView partnerImage = (ImageView)findViewById(R.id.recipe_footer_partner_img);
			partnerImage.setVisibility(View.GONE);
		}


	}
	
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);	
	}
}
