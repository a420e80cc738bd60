/*
 * Activity where the user ticks lists to merge and then names the merged list. When the session is
 * logged in, onCreate shows all lists from ListsManager through SuperListCombineAdapter after
 * clearing earlier checks, and tapping a row flips that list's flag_combine in the store and
 * requeries. The OK button requires at least two lists, then opens a name dialog whose field and
 * buttons are wired to the Combine* listeners, which end in combineLists. A second, managed dialog
 * (DIALOG_COMBINE) with option checkboxes shares the same onClick switch through the dialog field
 * set in onCreateDialog.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.vpmpreis.R;

/**
 * The activity that lets the user combine (merge) his existing lists into one.
 */
public class SuperListCombine extends VpActivity
                              implements android.view.View.OnClickListener,
                                         OnItemClickListener,
                                         OnItemSelectedListener {
    /**
     * Id of the managed combine dialog built in onCreateDialog and closed with dismissDialog.
     */
    private static final int DIALOG_COMBINE = 42;
    /**
     * Last dialog built by onCreateDialog; onClick looks up the option checkboxes and the name
     * field in it, so those clicks rely on onCreateDialog having run.
     */
    private Dialog dialog;
    private ListView listView;
    /**
     * Cursor over all lists that backs listView; loadLists replaces it while keeping the row
     * position, and the activity manages its lifecycle.
     */
    private Cursor cursor;
    
    /**
     * Merges the lists into a new one with the given name, unless a list with that name already exists.
     */
    static void combineLists(SuperListCombine combine, String name) {
        // An empty name does nothing at all. A taken name shows a notice and keeps the activity
        // open. A free name is passed to ListsManager.mergeLists, and then the activity finishes.
        if (name.length() > 0) {
            if (ListsManager.isListMissing(name)) {
                ListsManager.mergeLists(name);
                combine.finish();
            } else {
                combine.showStoreFoundDialog(combine.getString(R.string.sl_already_exists));
            }
        }
    }
    
    @Override
    protected final void applyTitle() {
        Resources resources = getResources();
        String title = resources.getString(R.string.combine_shopping_lists);
        showTitle(title);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.combine_ok:
            Cursor lists = ListsManager.getAllLists();
            // Combining needs at least two lists; with only one list the toast appears and no
            // dialog opens.
            if (lists.getCount() < 2) {
                Toast.makeText(this, getResources().getString(R.string.lists_combine_number_articles_error), Toast.LENGTH_LONG).show();
                lists.close();
            } else {
                // Builds an unmanaged name dialog from the simple dialog layout: the message is
                // hidden, an EditText is added to its container, and yes and no are wired to
                // CombineClickListener and CombineCancelClickListener.
                final Dialog dialog = new Dialog(this, R.style.DialogEx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dlg_simple_dialog);
                TextView title = (TextView) dialog.findViewById(R.id.dlg_simple_title);
                title.setText(getString(R.string.new_sl));
                
                TextView message = (TextView) dialog.findViewById(R.id.dlg_simple_msg);
                message.setVisibility(View.GONE);
                
                LinearLayout edTextContainer = (LinearLayout) dialog.findViewById(R.id.dlg_simple_container);
                edTextContainer.setVisibility(View.VISIBLE);
                final EditText text = new EditText(this);
                text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                      LayoutParams.WRAP_CONTENT));
                // The keyboard's Done action is routed to CombineEditorActionListener, which
                // merges the same way the yes button does.
                text.setImeOptions(EditorInfo.IME_ACTION_DONE);
                text.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                text.setHint(getString(R.string.new_sl_name));
                text.setOnEditorActionListener(new CombineEditorActionListener(this, dialog, text));
                text.setOnFocusChangeListener(new CombineFocusChangeListener(this, dialog));
                edTextContainer.addView(text);
                
                final Button yes = (Button) dialog.findViewById(R.id.dlg_simple_yes);
                final Button no = (Button) dialog.findViewById(R.id.dlg_simple_no);
                
                yes.setOnClickListener(new CombineClickListener(this, dialog, text));
                no.setOnClickListener(new CombineCancelClickListener(this, dialog));
                
                dialog.show();
                // Requesting focus after show triggers CombineFocusChangeListener, which keeps the
                // keyboard visible.
                text.requestFocus();
            }
            break;
        case R.id.combine_cancel:
            finish();
            break;
        // Buttons of the managed DIALOG_COMBINE dialog; this.dialog must refer to that dialog for
        // the field lookup to work. A free name only dismisses the dialog on this path, and no
        // merge runs here.
        case R.id.dlg_combine_ok:
            EditText combine_new_name = (EditText)dialog.findViewById(R.id.combine_new_name);
            String combine_store_name = combine_new_name.getText().toString().trim();
            if (combine_store_name.length() > 0) {
                if (ListsManager.isListMissing(combine_store_name)) {
                    dismissDialog(DIALOG_COMBINE);
                } else {
                    this.showStoreFoundDialog(getString(R.string.sl_already_exists));
                }
            }
            break;
        
        case R.id.dlg_combine_cancel:
            dismissDialog(DIALOG_COMBINE);
            break;
            
        // The three option boxes toggle both their checked state and their check drawable by hand,
        // because the check mark image is set explicitly.
        case R.id.chk_take_all:
        case R.id.chk_avoid_dupes:
        case R.id.chk_delete_orig:
            CheckedTextView ct = (CheckedTextView) dialog.findViewById(id);
            if (ct.isChecked()) {
                ct.setChecked(false);
                ct.setCheckMarkDrawable(R.drawable.box_unchecked);
            } else {
                ct.setChecked(true);
                ct.setCheckMarkDrawable(R.drawable.box_checked);
            }
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the fragment back stack is popped and no layout is set; listView stays
        // null, and onResume checks the login again before it loads.
        if (!SessionState.isLoggedIn()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            setContentView(R.layout.act_superlist_combine);
            final Button ok = (Button) findViewById(R.id.combine_ok);
            ok.setOnClickListener(this);
            final Button cancel = (Button) findViewById(R.id.combine_cancel);
            cancel.setOnClickListener(this);
            
            listView = (ListView) this.findViewById(R.id.main_list);
            // ListsManager.clearCheckedItems runs before the first load, so the list is drawn from
            // the state after clearing.
            ListsManager.clearCheckedItems();
            loadLists();
        }
    } 
    
    @Override
    protected Dialog onCreateDialog(final int id) {
        // A dialog is built for every id, but only DIALOG_COMBINE gets a layout and listeners; the
        // field keeps whichever dialog was built last.
        final Dialog dialog = new Dialog(this, R.style.DialogEx);
        switch (id) {
        case DIALOG_COMBINE:
            dialog.setContentView(R.layout.dlg_combine_lists);
            
            final Button ok = (Button) dialog.findViewById(R.id.dlg_combine_ok);
            ok.setOnClickListener(this);
            final Button cancel = (Button) dialog.findViewById(R.id.dlg_combine_cancel);
            cancel.setOnClickListener(this);
            
            final CheckedTextView take_all = (CheckedTextView) dialog.findViewById(R.id.chk_take_all);
            take_all.setOnClickListener(this);
            final CheckedTextView avoid_dupes = (CheckedTextView) dialog.findViewById(R.id.chk_avoid_dupes);
            avoid_dupes.setOnClickListener(this);
            final CheckedTextView delete_orig = (CheckedTextView) dialog.findViewById(R.id.chk_delete_orig);
            delete_orig.setOnClickListener(this);
            
            break;
        }
        this.dialog = dialog;
        return dialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is selected in ListsManager, then its flag is set to the inverse of
        // flag_combine read from the cursor, where any value but "0" counts as checked.
        if (parent == listView) {
            ListsManager.selectList(id);
            boolean isChecked = cursor.getString(cursor.getColumnIndexOrThrow("flag_combine")).equals("0") ? false : true;
            ListsManager.setSelectedListFlag(!isChecked);
            // Requery reloads the flags so the row redraws; saving and restoring the position
            // keeps the cursor where it was.
            int position2 = cursor.getPosition();
            cursor.requery();
            cursor.moveToPosition(position2);
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent ==listView) {
            ListsManager.selectList(id);
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (SessionState.isLoggedIn()) {
            loadLists();
        }
    }
    
    /**
     * Called from onCreate and again from each onResume, so a logged-in start loads twice.
     */
    private void loadLists() {
        int position = 0;
        // The old cursor hands its position to the new one and is unmanaged before it is closed,
        // so the activity does not later requery a closed cursor.
        if (cursor != null) {
            position = cursor.getPosition();
            stopManagingCursor(cursor);
            cursor.close();
        }
        cursor = ListsManager.getListsCursor();
        // If the old position lies past the end of the new cursor, for example 4 when only 3 lists
        // remain, the cursor falls back to the first row.
        if (!cursor.moveToPosition(position)) {
            cursor.moveToPosition(0);
        }
        startManagingCursor(cursor);
        
        // title fills item_name and flag_combine fills item_to_combine; how the flag is drawn is
        // left to the adapter's view binder.
        String[] from = new String[] {"title", "flag_combine"};
        int[] to = new int[] {R.id.item_name, R.id.item_to_combine};
        
        SuperListCombineAdapter adapter = new SuperListCombineAdapter(this, cursor, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        
        TextView empty = (TextView) findViewById(R.id.empty);
        // With no lists the list view is hidden, the empty text is shown and OK is disabled;
        // otherwise the reverse.
        if (listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.VISIBLE);
            findViewById(R.id.combine_ok).setEnabled(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.INVISIBLE);
            findViewById(R.id.combine_ok).setEnabled(true);
        }
        
    }
}
