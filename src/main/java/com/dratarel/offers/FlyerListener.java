package com.dratarel.offers;

import android.view.MotionEvent;

/**
 * Receives the taps FlyerViewPager detects (an ACTION_DOWN directly followed by ACTION_UP).
 */
public interface FlyerListener {
	void onFlyerTouch(MotionEvent ev);
}
