/*
 * Full-screen activity that shows one recipe image, whose id arrives in the starting intent's
 * imageId extra. onCreate picks the image view, sets its scaling and asks RecipeModel to load the
 * image. onResume hands this activity's handler and an empty placeholder drawable to the shared
 * image manager. Messages with code 108 carry an ImageRequest, and onMessage puts its drawable
 * into the view that request names.
 */
package com.dratarel.recipies;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.giv.GestureImageView;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.vpmpreis.R;

public class RecipeImage extends VpActivity {

	private static final String IMG_ID = "imageId";
	private static final String LOG_TAG = "RecipeImage";

	Handler imageHandler;

	/**
	 * The handler exists from construction on, so it is ready before onResume registers it.
	 */
	public RecipeImage(){
		super();
		imageHandler = new RecipeImageHandler(this);
	}


	@Override
	protected final void applyTitle() {
		showTitle("Rezept Bild");
	}

	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		if ( !SessionState.isValid() ) {
			getSupportFragmentManager().popBackStack( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );
			return;
		}

		// Must run before setContentView, since Android rejects window features that are requested
		// after the content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.act_recipe_img );
		this.setInnerPadding( 0 );
		hideHeader();

		// get image id
		Bundle data = getIntent().getExtras();
		String imgId = data.getString( IMG_ID );

		ImageView ivImage;

		// select view by brand config
		String brandName = AppConfig.getBrandName( this );

		// When the brand name equals this fixed value, the layout's view is cast as a gesture
		// image view; both branches end up as an ImageView.
		if ( brandName.equals( "MPREIS" ) ) {
			ivImage = (GestureImageView) findViewById( R.id.recipe_image );
		} else {
			ivImage = (ImageView) findViewById( R.id.recipe_image );
		}

		// set scale type
		ivImage.setScaleType( ScaleType.FIT_CENTER );

		// set fixed background color
		ivImage.setBackgroundResource( getResources().getColor( android.R.color.transparent ) );

		// load image
		RecipeModel.loadRecipeImage( 18, ivImage, imgId );

	}

	@Override
	public void onResume() {
		super.onResume();
		if ( SessionState.isValid() ) {
			ImageManager.noFile = getResources().getDrawable( R.drawable.empty );
			RecipeModel.imageManager.setHandler( imageHandler );
		}
	}

	@Override
	protected final void onMessage( Message msg ) {

		switch ( msg.what ) {
		case 108:
			ImageRequest req = (ImageRequest) msg.obj;
			ImageView imageView = req.view;
			imageView.setImageDrawable( req.drawable );
			break;
		default:
			break;
		}
	}



}
