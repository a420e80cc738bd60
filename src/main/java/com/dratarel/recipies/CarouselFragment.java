/*
 * Builds three CarouselLinePager rows, each fed by a CarouselPagerAdapter over one typed array of
 * items, and keeps the chosen item of each row in selectedPositions, which CarouselActivity reads
 * to build search tags. Clicks reported through onCarouselItemClick map the pager position back to
 * an item index with a modulo and move that row to the clicked page. The typed arrays are obtained
 * in onCreateView and recycled in onDestroyView, so clicks are only handled between those two
 * calls.
 */
package com.dratarel.recipies;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratarel.vpmpreis.R;

public class CarouselFragment extends Fragment implements CarouselItemCallback {

	private static final String TAG = "CarouselFragment";

	private CarouselLinePager line1Pager = null;
	private CarouselLinePager line2Pager = null;
	private CarouselLinePager line3Pager = null;

	TypedArray itemsLeft = null;
	TypedArray itemsMiddle = null;
	TypedArray itemsRight = null;

	/**
	 * Row numbers serve both as indexes into selectedPositions and as the line ids given to the
	 * page change listeners.
	 */
	private final int leftIndex = 0;
	private final int middleIndex = 1;
	private final int rightIndex = 2;

	/**
	 * Starts at item 1 in every row; the array itself is returned, so callers see later changes.
	 */
	int[] selectedPositions = { middleIndex, middleIndex, middleIndex };


	public CarouselFragment() {
		// Required empty public constructor
	}


	@Override
	public final void onCarouselItemClick(final int position, final int line) {

		int translatedPosition = -1;

		switch (line) {
		case leftIndex:
			// Pager positions can exceed the item count, so the modulo turns them into an item
			// index. Example: page 51 in a row of 5 items gives 51 % 5 = 1.
			translatedPosition = (position % itemsLeft.length());
			selectedPositions[leftIndex] = translatedPosition;
			line1Pager.setCurrentItem(position);
			break;
		case middleIndex:
			translatedPosition = (position % itemsMiddle.length());
			selectedPositions[middleIndex] = translatedPosition;
			line2Pager.setCurrentItem(position);
			break;
		case rightIndex:
			translatedPosition = (position % itemsRight.length());
			selectedPositions[rightIndex] = translatedPosition;
			line3Pager.setCurrentItem(position);
			break;
		}

	}


	public final int[] getSelectedPositions() {
		return selectedPositions;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ViewGroup carousel = (ViewGroup) inflater.inflate(R.layout.carousel, container, false);

		/*
		 * setup viewpager settings
		 */

		// get the image size in display pixels
		int screenWidthPixels = this.getResources().getDisplayMetrics().widthPixels;
		// Twice the d1u dimension, used as the horizontal padding around the carousel.
		int padding = (int) this.getResources().getDimension(R.dimen.d1u) * 2;

		int itemWidth = (int) this.getResources().getDimension(R.dimen.carousel_item_width_incl_padding);

		// The margin is negative, so neighbouring pages overlap. Example: a 1080 px screen, 32 px
		// padding and a 300 px item give (1080 - 32 - 300) * -1 = -748.
		int pageMargin = (screenWidthPixels - padding - itemWidth) * -1;

		// ---------------------------
		// adapters
		// ---------------------------
		itemsLeft = getResources().obtainTypedArray(R.array.carousel_items_left);
		itemsMiddle = getResources().obtainTypedArray(R.array.carousel_items_middle);
		itemsRight = getResources().obtainTypedArray(R.array.carousel_items_right);

		line1Pager = (CarouselLinePager) carousel.findViewById(R.id.carousel_line1);
		line1Pager.setAdapter(new CarouselPagerAdapter(this.getActivity(), itemsLeft, this, 0));
		line1Pager.setPageMargin(pageMargin);
		// Keeps up to 4 pages on each side of the current page alive.
		line1Pager.setOffscreenPageLimit(4);
		line1Pager.setOnPageChangeListener(new CarouselPageChangeListener(this, leftIndex));
		// The rows start far from page 0, at 51 for the outer rows and 48 for the middle row, with
		// a smooth scroll.
		line1Pager.setCurrentItem(51, true);

		line2Pager = (CarouselLinePager) carousel.findViewById(R.id.carousel_line2);
		line2Pager.setAdapter(new CarouselPagerAdapter(this.getActivity(), itemsMiddle, this, 1));
		line2Pager.setOnPageChangeListener(new CarouselPageChangeListener(this, middleIndex));
		line2Pager.setPageMargin(pageMargin);
		line2Pager.setCurrentItem(48, true);
		line2Pager.setOffscreenPageLimit(4);

		line3Pager = (CarouselLinePager) carousel.findViewById(R.id.carousel_line3);
		line3Pager.setAdapter(new CarouselPagerAdapter(this.getActivity(), itemsRight, this, 2));
		line3Pager.setPageMargin(pageMargin);
		line3Pager.setOffscreenPageLimit(4);
		line3Pager.setOnPageChangeListener(new CarouselPageChangeListener(this, rightIndex));
		line3Pager.setCurrentItem(51, true);

		return carousel;
	}


	@Override
	public void onDestroyView() {
		// The typed arrays must be recycled once the views are gone; setting them to null makes
		// repeated calls skip them.
		super.onDestroyView();
		if (itemsLeft != null) {
			itemsLeft.recycle();
			itemsLeft = null;
		}
		if (itemsMiddle != null) {
			itemsMiddle.recycle();
			itemsMiddle = null;
		}
		if (itemsRight != null) {
			itemsRight.recycle();
			itemsRight = null;
		}
	}

}
