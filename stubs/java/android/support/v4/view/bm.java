package android.support.v4.view;

/**
 * Stand-in for the obfuscated support-library name of ViewPager.OnPageChangeListener as the app's
 * page listeners implement it: a(int) = page selected, a(int,float) = scrolled (no pixel offset),
 * b(int) = scroll state changed. The real ViewPager calls the full names, forwarded here.
 */
public interface bm extends ViewPager.OnPageChangeListener {

	void a(int position);

	void a(int position, float positionOffset);

	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
