/*
 * Compound view that inflates the recipe chooser layout, or a layout passed to the attribute-set
 * constructor, into itself as its children, and adds no other behavior.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;

public class RecipeDetailChooser extends RelativeLayout {
	
	private Context context;
	private int layoutId = -1;	
	
	public RecipeDetailChooser(Context context) {
		this(context, (byte) 0);
	}
	
	/**
	 * Reached only from the one-argument constructor, which always uses view_recipe_chooser; the
	 * byte argument is ignored.
	 */
	private RecipeDetailChooser(Context context, byte unused) {
		super(context);
		this.layoutId = R.layout.view_recipe_chooser;
		this.context = context;
		inflateLayout();
	}
	
	public RecipeDetailChooser(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_recipe_chooser);
	}
	
	public RecipeDetailChooser(Context context, AttributeSet attrs, int resource) {
		super(context, attrs);
		this.layoutId = resource;
		this.context = context;
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);	
	}
	

}
