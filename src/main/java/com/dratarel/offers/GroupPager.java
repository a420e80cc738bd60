/*
 * RelativeLayout that inflates a pager layout into itself, then wires the layout's ViewPager to a
 * GroupPagerAdapter and a GroupPageChangeListener once groups are supplied. setGroups must run
 * before setSelectedPage, which does nothing otherwise. The groups, handler and tab views sit in
 * package-private fields.
 */
package com.dratarel.offers;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

import java.util.Vector;

public class GroupPager extends RelativeLayout
{
	private static final String LOG_TAG = "GroupPager";

	Context context = null;
	private int layoutResId = -1;
	private ViewPager viewPager = null;
	private GroupPagerAdapter pagerAdapter = null;

	Handler mainHandler = null;
	Vector groups = null; // Groups shown by the pager
	private int selectedPage = -1;
	public static final String GROUP_PAGER_SELECTED_PAGE = "selectedPage";


	Vector tabViews = new Vector();
	
	
	/**
	 * Uses the default layout, with no attributes.
	 */
	public GroupPager(Context context)
	{
		super(context);
		this.context = context;
		layoutResId = R.layout.view_group_pager;
		inflateLayout();
	}

		
	public GroupPager(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.layout.view_group_pager);
	}


	/**
	 * The given layout must contain a view with id group_viewpager for setGroups to work.
	 */
	public GroupPager(Context context, AttributeSet attrs, int layoutResId)
	{
		super(context, attrs);
		this.context = context;
		this.layoutResId = layoutResId;
		inflateLayout();
	}


	private void inflateLayout()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this, true);
	}


	/**
	 * Returns the first tab whose Integer tag equals tag, or null if none does; a null argument or
	 * an untagged tab throws when unboxed.
	 */
	public final TextView findTabByTag(Integer tag)
	{
		TextView result = null;
		for (TextView tv : (Vector<TextView>)tabViews)
		{
			final Integer tabTag = (Integer)tv.getTag();
			if (tag.intValue() == tabTag.intValue())
			{
				result = tv;
				break;
			}
		}
		return result;
	}


	public void setGroups(Vector groups)
	{
		this.groups = groups;
		// Each call installs a new adapter and a new page-change listener.
		viewPager = (ViewPager) findViewById(R.id.group_viewpager);
		viewPager.setAdapter(new GroupPagerAdapter(this));
		viewPager.setOnPageChangeListener(new GroupPageChangeListener(this));
	}


	public void setMainHandler(Handler handler)
	{
		mainHandler = handler;
	}
	
	
	public void setSelectedPage(int page)
	{
		if (viewPager != null)
		{
			viewPager.setCurrentItem(page);
		}
	}


	public static void reset() {}
	
	
}
