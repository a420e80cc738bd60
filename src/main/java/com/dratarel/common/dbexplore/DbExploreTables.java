/*
 * Lists the table names of the database named in the intent and opens DbExploreData for the tapped
 * one. onCreate opens a DbExploreDatabase and fills the list from getTableNames. A tap forwards
 * the database name, version and table name as extras, and onStop closes the database.
 */
package com.dratarel.common.dbexplore;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.vpmpreis.R;

public class DbExploreTables extends ListActivity {

	private DbExploreDatabase database;
	public static final String EXTRA_DB_NAME = "DB_NAME";
	public static final String EXTRA_DB_VERSION = "DB_VERSION";
	
	private String dbName;
	private int dbVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dbe_tables);
		dbName = getIntent().getStringExtra(EXTRA_DB_NAME);
		// The version extra must be a string of digits, e.g. "3"; a missing or non-numeric value
		// throws NumberFormatException. The parsed number is later forwarded as an int.
		dbVersion = Integer.parseInt(getIntent().getStringExtra(EXTRA_DB_VERSION));
		database = new DbExploreDatabase(this, dbName, dbVersion);
		database.open();
		String[] tables = database.getTableNames();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,tables);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The table name is read back from the row's text1 view, which simple_list_item_1 fills
		// from the adapter's array.
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		String tableName = text.getText().toString();
		
		Intent intent = new Intent(this, DbExploreData.class);
		intent.putExtra(DbExploreData.EXTRA_DB_NAME, dbName);
		intent.putExtra(DbExploreData.EXTRA_DB_VERSION, dbVersion);
		intent.putExtra(DbExploreData.EXTRA_TABLE_NAME, tableName);
		this.startActivity(intent);
		
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (database != null) database.close();
		super.onStop();
	}
}
