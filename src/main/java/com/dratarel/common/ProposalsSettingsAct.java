/*
 * Manages article proposals by switching between a delete panel and a restore panel. In delete
 * mode the search field is emptied and focused, and a text watcher and an item click listener,
 * both given the delete button, react to input. The list's context menu takes an item's text as
 * the search filter and reloads the list through ListsManager's database adapter. Restore mode
 * drops the list's cursor. The starting mode comes from ListsManager's adapter flag. A handler
 * message with code 800 hides progress, clears the props_del preference and enters delete mode.
 */
package com.dratarel.common;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

public class ProposalsSettingsAct extends VpActivity {

	private ListView proposalList;
	TextView articleTitle;
	SimpleCursorAdapter adapter;
	boolean pendingDelete;
	boolean restorePending;
	
	/**
	 * changeCursor closes the previous cursor, so leaving delete mode also releases the list's
	 * data.
	 */
	private void setDeleteMode(boolean deleteMode) {
		if (deleteMode) {
			findViewById(R.id.panel_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.panel_restore).setVisibility(View.GONE);
			
			articleTitle.setFocusable(true);
			articleTitle.requestFocus();
			articleTitle.setText("");
		}
		else {
			this.adapter.changeCursor(null);
			findViewById(R.id.panel_delete).setVisibility(View.GONE);
			findViewById(R.id.panel_restore).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void applyTitle() {
		super.setTitleRes(R.string.article_proposals);
	}


	@Override
	protected final void onMessage(Message msg) {
		if (msg.what == 800) {
			//Hide Progress
			this.hideProgress();
			
			//Toggle DELETE MODE
			AppPreferences.setBoolean(getApplicationContext(), "props_del", false);
			this.setDeleteMode(true);
			
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TextView name = (TextView) info.targetView.findViewById(R.id.item_text);
		String text = name.getText().toString();
		ListsManager.setSearchFilter(text);
		// The filter is stored in ListsManager before the query runs, and changeCursor closes the
		// cursor it replaces.
		this.adapter.changeCursor(ListsManager.getDbAdapter().queryProposals(""));
		return true;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SessionState.isActive()) { getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); return; }
		setContentView(R.layout.act_proposals_settings);

		articleTitle = (TextView) this.findViewById(R.id.article_title);
		Button delete = (Button) this.findViewById(R.id.btn_delete);
		Button restore = (Button) this.findViewById(R.id.btn_restore);
		proposalList = (ListView) this.findViewById(R.id.proposal_list);
		this.registerForContextMenu(this.proposalList);

		delete.setOnClickListener(new ProposalsSaveClickListener(this));
	    restore.setOnClickListener(new ProposalsSyncClickListener(this));
	    
	    adapter = new SimpleCursorAdapter(this, R.layout.simple_list_item, null, new String[]{ "article" }, new int[]{R.id.item_text});
	    this.proposalList.setAdapter(adapter);

	    this.articleTitle.addTextChangedListener(new ProposalsSearchWatcher(this, delete));
	    this.proposalList.setOnItemClickListener(new ProposalItemClickListener(this, delete));
		
		// This call comes after adapter and articleTitle are assigned, because each branch of
		// setDeleteMode uses one of them.
		this.setDeleteMode(ListsManager.isAdapterFlagSet());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		this.getMenuInflater().inflate(R.menu.context_proposals_list, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected void onDestroy() {
		// This closes whatever cursor the adapter still holds. Each reference is checked for null
		// because onCreate may return before the list is set up.
		super.onDestroy();
		//Clean up of the list cursor on destroy
	    if (proposalList!=null) {
	    	SimpleCursorAdapter ca = ((SimpleCursorAdapter)proposalList.getAdapter());
	    	if (ca!=null) {
		    	Cursor c = ca.getCursor();
		    	if (c!=null) {
		    		c.close();
		    	}
	    	}
	    }
	}
}
