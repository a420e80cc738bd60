package android.support.v4.view;

/**
 * Stand-in for the obfuscated support-library PagerAdapter base the app's pager adapters extend;
 * its subclasses override only the real PagerAdapter methods, so nothing is mapped here.
 */
public abstract class aa extends PagerAdapter {
}
