/*
 * Shows every row of one SQLite table as a grid whose columns can be stepped through sideways.
 * onCreate reads the database name, version and table name from the intent, opens a
 * DbExploreDatabase and queries the whole table. It hands that one cursor to a TableRowAdapter for
 * the rows and reads column names from it for the header. Header cells and row cells share a
 * 200-pixel width, so onTouch moves exactly one column by shifting the header and each visible row
 * by 200 pixels. The database stays open for the activity's lifetime and is closed in onDestroy.
 */
package com.dratarel.common.dbexplore;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public class DbExploreData extends Activity implements View.OnTouchListener {
	
	private static final String TABLE_HAS_NO_COLUMMS = "(Table has no columms)";
	private static final String EMPTY_TABLE = "(Empty table)";

	public static final String EXTRA_TABLE_NAME = "TABLE_NAME";
	public static final String EXTRA_DB_NAME = "DB_NAME";
	public static final String EXTRA_DB_VERSION = "DB_VERSION";
	
	private DbExploreDatabase database;
	private ListView dataList;
	/**
	 * Number of columns the grid is shifted to the left; onTouch keeps it between 0 and the last
	 * column index.
	 */
	private int columnOffset;
	private LinearLayout headerLayout;
	/**
	 * Touch position at ACTION_DOWN, compared with the ACTION_UP position to classify a swipe.
	 */
	private float downX;
	private float downY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tableName = getIntent().getStringExtra(EXTRA_TABLE_NAME);
		String dbName = getIntent().getStringExtra(EXTRA_DB_NAME);
		// A missing version extra yields -1.
		int dbVersion = getIntent().getIntExtra(EXTRA_DB_VERSION, -1);
		
		database = new DbExploreDatabase(this, dbName, dbVersion);
		database.open();
		// One cursor serves both the row adapter and the header, so it is read before any view
		// exists.
		Cursor cursor = database.query(tableName);
		
		setContentView(R.layout.act_dbe_data);
		
		dataList = (ListView)this.findViewById(R.id.gridData);
		dataList.setAdapter(new TableRowAdapter(this, cursor));
		dataList.setOnTouchListener(this);
		
		headerLayout = (LinearLayout)this.findViewById(R.id.gridHeader);
		int count = cursor.getColumnCount();
		// The width 200 matches the cell width in TableRowAdapter and the 200-pixel step in
		// onTouch; changing one without the others misaligns header and rows.
		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(200, 40);
		// There are three header cases. No columns gives one placeholder cell. Columns with at
		// least one row give one cell per name. Columns but no rows give the empty-table cell, so
		// column names appear only when data exists.
		if (count == 0) {
			TextView text = new TextView(this);
			text.setLayoutParams(textParams);
			text.setText(TABLE_HAS_NO_COLUMMS);
			text.setTextColor(getResources().getColor(R.color.vp_white));
			text.setBackgroundColor(getResources().getColor(R.color.vp_darkblue));
			headerLayout.addView(text);
		} else if (cursor.moveToFirst()) {
			for (int i = 0; i < count; i++) {
				TextView text = new TextView(this);
				text.setLayoutParams(textParams);
				String columnName = cursor.getColumnName(i);
				if (columnName == null) columnName = "*null*";
				text.setText(columnName);
				text.setTextColor(getResources().getColor(R.color.vp_white));
				text.setBackgroundColor(getResources().getColor(R.color.vp_darkblue));
				headerLayout.addView(text);
			}
		}
		else 
		{
			TextView text = new TextView(this);
			text.setLayoutParams(textParams);
			text.setText(EMPTY_TABLE);
			text.setTextColor(getResources().getColor(R.color.vp_white));
			text.setBackgroundColor(getResources().getColor(R.color.vp_darkblue));
			headerLayout.addView(text);
		}
		headerLayout.getRootView().forceLayout();
		
		this.startManagingCursor(cursor);
		
		columnOffset = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// database is still null if onCreate stopped before creating it.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	
	/**
	 * Horizontale Wischgesten verschieben alle Zeilen und den Kopf um jeweils eine Spalte.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view == dataList) {
			int childCount = dataList.getChildCount();
			int column = 0;
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = motionEvent.getX();
					downY = motionEvent.getY();
					break;
				case MotionEvent.ACTION_UP:
					float upX = motionEvent.getX();
					float upY = motionEvent.getY();
					float xDiff = Math.abs(upX - downX);
					float yDiff = Math.abs(upY - downY);
					// A swipe counts as horizontal only when the horizontal distance exceeds the
					// vertical one; e.g. down at (100,50) and up at (20,60) gives 80 > 10, a
					// leftward swipe.
					if (xDiff > yDiff) {
						// horizontal gewischt: Index der letzten Spalte ermitteln
						if (dataList.getChildAt(0) != null) {
							// The first visible row has one TextView per column, so its child
							// count minus one is the largest allowed offset; with 5 columns the
							// grid can shift 4 times, leaving the last column at the left edge.
							column = ((LinearLayout)dataList.getChildAt(0)).getChildCount() - 1;
						} else {
							column = 0;
						}

						if (upX > downX) {
							// Nach Rechts: Spaltenindex reduzieren 
							if (columnOffset > 0) {
								for (int i = 0; i < childCount; i++) {
									// nach links scrollen
									dataList.getChildAt(i).scrollBy(-200, 0);
								}
								headerLayout.scrollBy(-200, 0);
								// Scroll backwards
								columnOffset--;
							}
						} else {
							// A leftward swipe moves one column further into the table and stops
							// once the last column is leftmost.
							if (columnOffset < column) {
								for (int i = 0; i < childCount; i++) {
									// nach rechts scrollen
									dataList.getChildAt(i).scrollBy(200, 0);
								}
								headerLayout.scrollBy(200, 0);
								// Scroll forward
								columnOffset++;
							}
						}
						dataList.forceLayout();
						dataList.requestLayout();
					}
					break;
				default:
			}

		}
		// Returning false leaves the event unconsumed, so the ListView still scrolls vertically
		// and handles taps.
		return false;
	}

}
