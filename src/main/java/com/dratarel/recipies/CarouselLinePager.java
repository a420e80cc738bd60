package com.dratarel.recipies;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Ein {@link ViewPager}, der nach dem Loslassen auf die nächstgelegene Seite einrastet.
 */
public class CarouselLinePager extends ViewPager {

	/**
	 * Zeigt an, dass gerade programmatisch gescrollt wird.
	 */
	private boolean	programmaticScroll	= false;

	/**
	 * Flag, das anzeigt, dass der Benutzer das Interface anfässt.
	 */
	private boolean	touching			= false;

	public CarouselLinePager(final Context context) {
		super(context);
	}

	public CarouselLinePager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// While a programmatic scroll runs, snapping is suppressed; the flag clears once the pager
		// reports offset 0, i.e. it rests exactly on a page.
		if (programmaticScroll) {
			if (offset == 0f) {
				programmaticScroll = false;
			}
		}

		else {
			// Snap only while no finger is down; more than half of the next page visible selects
			// it, e.g. position 2 at offset 0.7 goes to 3.
			if (!touching) {
				// Slide in place
				setCurrentItem((offset > 0.5 ? position + 1 : position), true);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(final android.view.MotionEvent event) {
		String debugText = "event.getAction=" + event.getAction();
		// touching is set on down and move and cleared only on ACTION_UP; other actions leave it
		// unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
		}
		return super.onTouchEvent(event);
	};

	@Override
	public void setCurrentItem(final int item) {
		// The flag is set before the super call so the scroll callbacks it triggers already see
		// it.
		programmaticScroll = true;
		super.setCurrentItem(item);
	}

}
