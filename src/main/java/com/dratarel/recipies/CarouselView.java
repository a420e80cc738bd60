/*
 * Shows three icon lists, each filled from its own drawable array resource through a
 * CarouselAdapter, and keeps one selected position per list. Every constructor inflates the layout
 * and then calls initViews, which wires up the lists, tags them 1 to 3 and makes the first
 * selections. Every later selection, whether by click or by a finished scroll, goes through
 * selectItem. onScroll records which list moved and its first visible row, and
 * onScrollStateChanged uses that record when the list comes to rest to snap it to a whole entry.
 * onLayout sizes all three lists from the first adapter's category height.
 */
package com.dratarel.recipies;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratarel.vpmpreis.R;

public class CarouselView extends RelativeLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private final String	logTag		= "CarouselView";
	private Context			context		= null;
	private ListView		list1		= null;
	private ListView		list2		= null;
	private ListView		list3		= null;
	private final int		layoutId;

	/**
	 * Holds the position last selected in the list tagged 1; the two fields below do the same for
	 * lists 2 and 3. Each is -1 only until selectItem runs, which initViews does for every list.
	 */
	private int				selectedID1	= -1;
	private int				selectedID2	= -1;
	private int				selectedID3	= -1;
	CarouselAdapter			adapter1	= null;
	/**
	 * Half the category height, set in onLayout; a resting list whose first child is pushed up by
	 * more than this snaps to the next entry.
	 */
	private int				scrollThreshold	= -1;
	private int				scrollPosition	= -1;
	/**
	 * Written by onScroll and read by onScrollStateChanged; all three lists share this listener,
	 * so it is whichever list reported last.
	 */
	private ListView		scrolledList	= null;

    /**
     * Selektiert den Eintrag an der angegebenen Position in der Liste und merkt sich die Auswahl.
     * 
     * @param list
     *            {@link ListView}, in der selektiert wird
     * @param id
     *            Position des Eintrags
     */

	private void selectItem(final ListView list, final int id) {
		// Marking the adapter and notifying it redraws the highlight; setSelectionFromTop then
		// puts the entry at the list's top edge with no offset.
		CarouselAdapter adapter = (CarouselAdapter) list.getAdapter();
		adapter.setSelectedIndex(id);
		adapter.notifyDataSetChanged();
		list.setSelectionFromTop(id, 0);
		// The Integer tag set in initViews picks the field that stores the position; a list with
		// any other tag is selected but not recorded.
		int x = (Integer) list.getTag();
		switch (x) {
		case 1:
			selectedID1 = id;
			break;
		case 2:
			selectedID2 = id;
			break;
		case 3:
			selectedID3 = id;
			break;
		default:
			break;
		}
	}

	public CarouselView(final Context context) {
		this(context, R.layout.view_carousel);

		this.context = context;
	}

	/**
	 * Konstruktor mit dem Standard-Layout
	 *
	 * @param context
	 * @param layoutId
	 *            wird nicht ausgewertet, es wird immer das Standard-Layout verwendet
	 */
	private CarouselView(final Context context, final int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = R.layout.view_carousel;
		inflateLayout();
		initViews();
	}

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 */
	public CarouselView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.layout.view_carousel);
		this.context = context;
	}

	/**
	 * Konstruktor für <merge /> Layouts
	 *
	 * @param context
	 * @param attrs
	 * @param layoutId
	 */
	public CarouselView(final Context context, final AttributeSet attrs, final int layoutId) {
		super(context, attrs);
		this.layoutId = layoutId;
		this.context = context;
		inflateLayout();
		initViews();
	}

	/**
	 * Bläst das Layout auf
	 */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
	}

	/**
	 * Liefert die selektierten Positionen der drei Listen.
	 */
	public final int[] getSelections() {
		// A new array on each call, ordered list 1, 2, 3.
		int[] selections = { selectedID1, selectedID2, selectedID3 };

		return selections;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		if (parent instanceof ListView) {
			// The clicked position is lowered by one before selecting, so a click on row 3 selects
			// entry 2.
			selectItem((ListView) parent, position - 1);
		}
	}

	/**
	 * Setzt die Größe der drei Listen abhängig von der Kategoriehöhe des ersten Adapters.
	 */
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// With a category height of 100 px, each list is 100 px wide and 300 px tall (three
		// entries), and the snap threshold is 50 px. adapter1 is already set here because the
		// constructors run initViews before any layout pass.
		int catHeight = adapter1.getCategoryHeight() * 3;
		scrollThreshold = adapter1.getCategoryHeight() / 2;
		int catWidth = adapter1.getCategoryHeight();
		list1.setLayoutParams(new LinearLayout.LayoutParams(catWidth, catHeight));
		list2.setLayoutParams(new LinearLayout.LayoutParams(catWidth, catHeight));
		list3.setLayoutParams(new LinearLayout.LayoutParams(catWidth, catHeight));
		super.onLayout(true, l, t, r, b);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Initialisiert die drei ListViews, die alle einen eigenen Adapter besitzen
	 *
	 */
	private void initViews() {

		list1 = (ListView) findViewById(R.id.carousel_list1);
		list2 = (ListView) findViewById(R.id.carousel_list2);
		list3 = (ListView) findViewById(R.id.carousel_list3);
		// selectItem reads these tags back to route each selection to selectedID1, selectedID2 or
		// selectedID3.
		list1.setTag(new Integer(1));
		list2.setTag(new Integer(2));
		list3.setTag(new Integer(3));

		TypedArray iconsLeft = getResources().obtainTypedArray(R.array.carousel_items_left);
		Drawable[] iconsLeftDating = new Drawable[iconsLeft.length()];
		for (int i = 0; i < iconsLeft.length(); i++) {
			iconsLeftDating[i] = iconsLeft.getDrawable(i);
		}
		iconsLeft.recycle();

		TypedArray iconsMiddle = getResources().obtainTypedArray(R.array.carousel_items_middle);
		Drawable[] iconsMiddleDating = new Drawable[iconsMiddle.length()];
		for (int i = 0; i < iconsMiddle.length(); i++) {
			iconsMiddleDating[i] = iconsMiddle.getDrawable(i);
		}
		iconsMiddle.recycle();

		TypedArray iconsRight = getResources().obtainTypedArray(R.array.carousel_items_right);
		Drawable[] iconsRightDating = new Drawable[iconsRight.length()];
		for (int i = 0; i < iconsRight.length(); i++) {
			iconsRightDating[i] = iconsRight.getDrawable(i);
		}
		iconsRight.recycle();

		adapter1 = new CarouselAdapter(this, context, iconsLeftDating);
		CarouselAdapter adapter2 = new CarouselAdapter(this, context, iconsMiddleDating);
		CarouselAdapter adapter3 = new CarouselAdapter(this, context, iconsRightDating);

		list1.setAdapter(adapter1);
		list2.setAdapter(adapter2);
		list3.setAdapter(adapter3);


		list1.setOnScrollListener(this);
		list2.setOnScrollListener(this);
		list3.setOnScrollListener(this);

		list1.setOnItemClickListener(this);
		list2.setOnItemClickListener(this);
		list3.setOnItemClickListener(this);

		// Start selections are the second entry in the left and middle lists and the first entry
		// in the right one.
		selectItem(list1, 1);
		selectItem(list2, 1);
		selectItem(list3, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		scrolledList = (ListView) view;
		scrollPosition = firstVisibleItem;
	}

    /**
     * Rastet die zuletzt gescrollte Liste auf den ersten sichtbaren Eintrag ein; ist dieser um mehr als die halbe
     * Kategoriehöhe verschoben, auf den nächsten Eintrag.
     */
    @Override
    public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
        // Only the change into the idle state snaps; scroll and fling states are ignored.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        int diff = 0;
        // This needs onScroll to have recorded a list first. With no visible child the offset
        // stays 0, so the list snaps to its first visible entry.
        View view = scrolledList.getChildAt(0);
        if (view != null) {
            diff = view.getTop();
        }
        if (diff < 0) {
            diff *= -1;
        }
        // With a threshold of 50, a first child at top -70 gives a diff of 70, so the following
        // entry is selected; at top -30 the first visible entry stays selected.
        if (diff > scrollThreshold) {
            scrollPosition++;
        }

        selectItem(scrolledList, scrollPosition);
    }

}
