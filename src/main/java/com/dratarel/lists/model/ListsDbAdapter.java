package com.dratarel.lists.model;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import com.dratarel.common.model.DatabaseHolder;

public final class ListsDbAdapter extends DatabaseHolder
{
  private static final String LOG_TAG = "ListsDbAdapter";
  
  ///////////////////////////////////////////////////////////////////////////
  // Database keys
  ///////////////////////////////////////////////////////////////////////////
  
  public static final String KEY_SLS_ROWID = "_id"; 
  public static final String KEY_SLS_TITLE = "title";
  public static final String KEY_SLS_COUNT = "count";
  public static final String KEY_SLS_COUNT_CHECKED = "count_checked";
  public static final String KEY_SLS_PORTAL_ID = "portalid";
  public static final String KEY_SLS_FLAG_NEW = "flag_new";
  public static final String KEY_SLS_FLAG_FRIEND = "flag_friend";
  public static final String KEY_SLS_FRIEND = "friend";
  public static final String KEY_SLS_MANUAL_ORDER = "manual_order";
  public static final String KEY_SLS_FLAG_COMBINE = "flag_combine";
  public static final String KEY_SLS_FLAG_TEAMLIST = "team_list";
  
  public static final String KEY_ITEM_ROWID = "_id"; 
  public static final String KEY_ITEM_SLID = "list_id";
  public static final String KEY_ITEM_CONTENT = "item";
  public static final String KEY_ITEM_QUANTITY = "quantity";
  public static final String KEY_ITEM_UNIT = "unit";
  public static final String KEY_ITEM_CHECKED = "checked";
  public static final String KEY_ITEM_MANUAL_ORDER = "manual_order";
  
  public static final String KEY_CONFL_ROWID = "_id";
  public static final String KEY_CONFL_HASH = "hash";
  public static final String KEY_CONFL_SERVER_ACT = "server_action";
  public static final String KEY_CONFL_SERVER_NAME = "server_name";
  public static final String KEY_CONFL_MOBILE_ACT = "mobile_action";
  public static final String KEY_CONFL_MOBILE_NAME = "mobile_name";
  public static final String KEY_CONFL_DECISION = "decision";
  public static final String KEY_CONFL_NEW_NAME = "new_name";
  
  public static final String KEY_SOLUTION_ROWID = "_id";
  public static final String KEY_SOLUTION_CODE = "code";
  public static final String KEY_SOLUTION_CONFL_ID = "conflict_id";
  
  public static final String KEY_PROPOSAL_ARTICLE = "article";
  
  public static final String KEY_SETUP_ROWID = "_id";
  public static final String KEY_SETUP_NAME = "name";
  public static final String KEY_SETUP_VALUE = "value";
  
  public static final int ORDER_NONE = 0;
  public static final int ORDER_AZ = 1;
  public static final int ORDER_ZA = 2;
  public static final int ORDER_MANUAL = 3;
  
  
  ///////////////////////////////////////////////////////////////////////////
  // Database table names
  ///////////////////////////////////////////////////////////////////////////
  
  public static final String TABLE_SLS = "sls";
  public static final String TABLE_ITEMS = "items";
  private static final String TABLE_CONFLICTS = "conflicts";
  private static final String TABLE_SOLUTIONS = "solutions";
  private static final String TABLE_PROPOSAL = "proposals";
  private static final String TABLE_SLS_BACKUP = "sls_backup";
  private static final String TABLE_ITEMS_BACKUP = "items_backup";
  private static final String TABLE_SETUP = "setup";

  
  ///////////////////////////////////////////////////////////////////////////
  // Data structures
  ///////////////////////////////////////////////////////////////////////////
  
  private final Context context;
  
  /**
   * Tables cleared by resetAllTables. The backup tables are not listed, so a reset keeps them.
   */
  private String[] tableNames = { TABLE_SLS, TABLE_ITEMS, TABLE_PROPOSAL, TABLE_CONFLICTS, TABLE_SOLUTIONS, TABLE_SETUP };
  
  private volatile boolean filling;
  private Handler handler;
  
  /**
   * UNICODE is a collation supplied by Android's SQLite, so title sorting follows locale-aware
   * order rather than raw byte order.
   */
  private static final String COLLATION = " COLLATE UNICODE";

  
  ///////////////////////////////////////////////////////////////////////////
  // Table queries
  ///////////////////////////////////////////////////////////////////////////
  
  private static final String TABLE_ITEMS_CREATE =
    "create table if not exists items (" + KEY_ITEM_ROWID + " integer primary key autoincrement, "
    + KEY_ITEM_CONTENT + " text not null, " + KEY_ITEM_QUANTITY + " integer, " + KEY_ITEM_UNIT + " text, " + KEY_ITEM_CHECKED + " bool not null, " + KEY_ITEM_SLID
    + " integer not null, " + KEY_ITEM_MANUAL_ORDER + " integer, constraint ite_sls foreign key(list_id) references sls(_id) on delete cascade);";
  
  private static final String TABLE_SLS_CREATE = 
    "create table if not exists sls (" + KEY_SLS_ROWID + " integer primary key autoincrement, " + KEY_SLS_TITLE + " text not null, "
    + KEY_SLS_COUNT + " integer not null, " + KEY_SLS_COUNT_CHECKED + " integer not null, " + KEY_SLS_PORTAL_ID + " text"
    + "," + KEY_SLS_FLAG_NEW + " bool" + "," + KEY_SLS_FLAG_FRIEND + " bool" + "," + KEY_SLS_FRIEND + " text," + KEY_SLS_MANUAL_ORDER + " integer,"
    + KEY_SLS_FLAG_COMBINE + " bool," + KEY_SLS_FLAG_TEAMLIST + " bool default false"+ ");";
  
  /**
   * Inserting a conflict with an existing hash replaces the earlier row, so the id returned by
   * addConflict can differ from the one seen before.
   */
  private static final String TABLE_CONFLICTS_CREATE =
    "create table if not exists conflicts (" + KEY_CONFL_ROWID + " integer primary key autoincrement, " + KEY_CONFL_HASH + " text unique on conflict replace"
    + ", " + KEY_CONFL_SERVER_ACT + " text, " + KEY_CONFL_SERVER_NAME + " text, " + KEY_CONFL_MOBILE_ACT + " text, " + KEY_CONFL_MOBILE_NAME
    + " text, " + KEY_CONFL_DECISION + " text, " + KEY_CONFL_NEW_NAME + " text);";
  
  private static final String TABLE_SOLUTIONS_CREATE =
    "create table if not exists solutions (" + KEY_SOLUTION_ROWID + " integer primary key autoincrement, " + KEY_SOLUTION_CODE + " text, "
    + KEY_SOLUTION_CONFL_ID + " int, constraint sol_con foreign key(conflict_id) references conflicts(_id) on delete cascade);";
  
  private static final String TABLE_PROPOSAL_CREATE = 
    "create table if not exists proposals (" + KEY_ITEM_ROWID + " integer primary key autoincrement, " + KEY_PROPOSAL_ARTICLE + " text not null collate nocase);";
  
  /**
   * CREATE TABLE IF NOT EXISTS never adds columns to an existing table, so an sls table created
   * without team_list needs this ALTER to get it, defaulting to 0.
   */
  public static final String TABLE_SLS_UPDATE = "ALTER TABLE sls ADD COLUMN team_list bool DEFAULT 0;";
  
  private static final String TABLE_SETUP_CREATE =
    "create table if not exists setup (" + KEY_SETUP_ROWID + " integer primary key autoincrement, " + KEY_SETUP_NAME + " text unique on conflict replace, " + KEY_SETUP_VALUE + " text);";
  
  /**
   * CREATE TABLE AS SELECT copies columns and rows but not the primary key, autoincrement or
   * foreign key clauses. The restore inserts with select *, so sls_backup must have the same
   * column count and order as a freshly created sls table.
   */
  private static final String TABLE_SLS_BACKUP_CREATE = "create table if not exists sls_backup as select * from sls ;";
  private static final String TABLE_ITEMS_BACKUP_CREATE = "create table if not exists items_backup as select * from items ;";
  
  private static final String TABLE_SLS_BACKUP_DROP = "drop table if exists sls_backup ;";
  private static final String TABLE_ITEMS_BACKUP_DROP = "drop table if exists items_backup ;";
  
  private static final String TABLE_ITEMS_DROP = "drop table if exists items ;";
  private static final String TABLE_SLS_DROP = "drop table if exists sls ;";
  
  /**
   * Column order must match between backup and live table because no column list is given. The
   * original _id values are kept, so items still point at their lists.
   */
  private static final String TABLE_SLS_RESTORE = "insert into sls select * from sls_backup ;";  
  private static final String TABLE_ITEMS_RESTORE = "insert into items select * from items_backup ;";
  
  
  public ListsDbAdapter(Context ctx)
  {
    context = ctx;
  }
  
  
  // Creates the tables if they don't exist.
  @Override
  public void open() {
    // Each table is created before the table that references it.
    SQLiteDatabase db = database;
    db.execSQL(TABLE_SLS_CREATE);
    db.execSQL(TABLE_ITEMS_CREATE);
    db.execSQL(TABLE_CONFLICTS_CREATE);    
    db.execSQL(TABLE_SOLUTIONS_CREATE);    
    db.execSQL(TABLE_SETUP_CREATE);    
    db.execSQL(TABLE_PROPOSAL_CREATE);    
  }
    
  
  /**
   * Inserts a new shopping list in the db.
   * 
   * @param title	  The title for the new list.     
   * 
   * @return rowId or -1 if failed
   */  
  public long addListByTitle(String title)
  {
    // Delegates with portal id "0" and team_list false.
    return addList(title, "0", false);
  }
  
  
  
  /**
   * Writes 0..n-1 into manual_order in title order, so queryLists, which orders by manual_order,
   * shows that order afterwards. For example, lists "Apple", "Bread", "Milk" with ids 5, 3, 9 get
   * 0, 1, 2 under ORDER_AZ. ORDER_NONE and ORDER_MANUAL return without touching anything.
   */
  public void sortLists(int order)
  {
	  String colOrder = null;
	  switch(order)
	  {
	  case ORDER_AZ:
		  colOrder = KEY_SLS_TITLE + COLLATION + " ASC";
		  break;
		  
	  case ORDER_ZA:
		  colOrder = KEY_SLS_TITLE + COLLATION + " DESC";
		  break;
		  
	  default:
		  return;
	  }
	  
	  Cursor c = database.query(TABLE_SLS, new String[] { KEY_SLS_ROWID, KEY_SLS_TITLE, KEY_SLS_MANUAL_ORDER }, null, null, null, null, colOrder);
	  for(int i = 0; i < c.getCount(); i++)
	  {
		  c.moveToPosition(i);
		  long id = c.getLong(c.getColumnIndex(KEY_SLS_ROWID));
		  ContentValues values = new ContentValues();
		  values.put(KEY_SLS_MANUAL_ORDER, Integer.valueOf(i));
		  database.update(TABLE_SLS, values, KEY_SLS_ROWID + "=" + id, null);				  
	  }
	  c.close();
  }
  
  
  
  /**
   * Same renumbering as sortLists, restricted to the items of one list.
   */
  public void sortItems(long listId, int order)
  {
	  String colOrder = null;
	  switch(order)
	  {
	  case ORDER_AZ:
		  colOrder = KEY_ITEM_CONTENT + COLLATION + " ASC";
		  break;
		  
	  case ORDER_ZA:
		  colOrder = KEY_ITEM_CONTENT + COLLATION + " DESC";
		  break;
		  
	  default:
		  return;
	  }

	  Cursor c = database.query(TABLE_ITEMS, new String[] { KEY_ITEM_ROWID,  KEY_ITEM_CONTENT, KEY_ITEM_MANUAL_ORDER }, 
			  KEY_ITEM_SLID + "=" + listId, null, null, null, colOrder);
	  for(int i = 0; i < c.getCount(); i++)
	  {
		  c.moveToPosition(i);
		  long id = c.getLong(c.getColumnIndex(KEY_ITEM_ROWID));
		  ContentValues values = new ContentValues();
		  values.put(KEY_ITEM_MANUAL_ORDER, Integer.valueOf(i));
		  database.update(TABLE_ITEMS, values, KEY_ITEM_ROWID + "=" + id, null);	
	  }
	  c.close();
  }
  
  
  /**
   * Starts a new thread that fills the proposals table.
   * When the thread is done, message 800 is sent to the passed handler, so it's possible
   * for the UI thread to wait until the proposals are ready to be used.
   * 
   * @param handler The handler that is notified when the proposals are filled.
   */
  final void startProposalFill(Handler handler)
  {
    // While a fill is running, further calls are ignored, and their handler is not stored or
    // notified.
    if(!filling)
    {
      this.handler = handler;
      filling = true;

      Runnable r = new AdapterTask(this);
      new Thread(r).start();
    }
  }
  
  
  /**
   * Copies every article name from the helper's cursor into proposals inside one transaction. Any
   * exception leaves the transaction unmarked, so endTransaction rolls back and no partial import
   * remains. Existing rows are not cleared first.
   */
  final void importProposals()
  {
    SQLiteStatement query = null;
    Cursor c = null;
    SlProposalDbHelper h = null;
    
    try
    {
      database.beginTransaction();
      h = new SlProposalDbHelper(this, context);
      h.openDatabase();
      c = h.getArticlesByLanguage();
      
      int col = c.getColumnIndex("name");
      // Compiled once and rebound per row, so the insert is not reparsed for every article.
      query = database.compileStatement("insert into proposals(article) values(?)");
      
      while(c.moveToNext()) {
        query.bindString(1, c.getString(col));
        query.execute();
      }
      database.setTransactionSuccessful();
    }
    
    catch (Exception e)
    {
    }
    finally
    {
      database.endTransaction();
      if(c != null) try { c.close(); } catch (Exception e) {}
      if(h != null) try { h.close(); } catch (Exception e) {}
      if(query != null) try { query.close(); } catch (Exception e) {}
      // The handler gets message 800 whether the import succeeded or failed, and filling is reset
      // so a later call can start another fill.
      if(handler != null) handler.sendEmptyMessage(800);
      
      filling = false;
    }
    
  }
  
  /**
   * Creates a new item in the items table. Only the shopping list ID and the item name are mandatory.
   * 
   * @param listId	The ID of the shopping list that this item belong to.
   * @param name		The name of the item.
   * @param quant		The quantity for this item.
   * @param unit		The unit of measurement for the quantity.
   * @param checked	The checked status for this item.
   * @return rowId or -1 if failed
   */
  public long addItem(long listId, String name, int quant, String unit, boolean checked)
  {
    // After the insert, manual_order is set to the new rowid. Autoincrement ids only grow, so a
    // new item sorts after existing ones. For example, items renumbered 0..4 by sortItems plus a
    // new row with id 57 gets manual_order 57 and shows last.
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_ITEM_SLID, listId);
    // A null name is passed through unchanged. The not null constraint then makes insert fail and
    // return -1, so no manual order is set.
    initialValues.put(KEY_ITEM_CONTENT, name == null ? name : name.trim());
    initialValues.put(KEY_ITEM_QUANTITY, quant);
    initialValues.put(KEY_ITEM_UNIT, unit);
    initialValues.put(KEY_ITEM_CHECKED, checked);
    
    long lRet = database.insert(TABLE_ITEMS, null, initialValues);
    if (lRet != -1)
    	setItemManualOrder(lRet, lRet);
    return lRet;
  }
  
  /**
   * Creates a new item in the items table. Only the shopping list ID and the item name are mandatory.
   * 
   * @param listId  The ID of the shopping list that this item belong to.
   * @param name    The name of the item.
   * @param checked The checked status for this item.
   * @return rowId or -1 if failed
   */
  public long addItemWithoutDetails(long listId, String name, boolean checked)
  {
    // quantity and unit are left NULL.
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_ITEM_SLID, listId);
    initialValues.put(KEY_ITEM_CONTENT, name == null ? name : name.trim());
    initialValues.put(KEY_ITEM_CHECKED, checked);
    
    long lRet = database.insert(TABLE_ITEMS, null, initialValues);
    if (lRet != -1)
    	setItemManualOrder(lRet, lRet);
    return lRet;
  }
  
  
  /**
   * Creates a new shopping list in the db.
   * 
   * @param title	 	The title for the new list.
   * @param portId	The portal id of the list.
   * @param combine	The team list flag for the new list.
   * @return rowId or -1 if failed
   */
  public long addList(String title, String portId, boolean combine)
  {
    // manual_order is left NULL. SQLite sorts NULL first in ascending order, so a new list appears
    // at the top of queryLists until sortLists or setListManualOrder assigns a number.
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_SLS_TITLE, title == null ? title : title.trim());
    initialValues.put(KEY_SLS_COUNT, 0);
    initialValues.put(KEY_SLS_COUNT_CHECKED, 0);
    initialValues.put(KEY_SLS_PORTAL_ID, portId);
    
    // The combine parameter sets team_list. flag_combine always starts false and is changed only
    // through setListCombine or clearCombineFlags.
    initialValues.put(KEY_SLS_FLAG_COMBINE, false);
    initialValues.put(KEY_SLS_FLAG_TEAMLIST, combine);
    
    return database.insert(TABLE_SLS, null, initialValues);
  }
  
  
  /**
   * Returns the IDs of all shopping lists that are flagged for combining.
   */
  public Cursor queryCombinableLists()
  {
    String where = KEY_SLS_FLAG_COMBINE + "=1";
    return database.query(TABLE_SLS, new String[] { KEY_SLS_ROWID }, where, null, null, null, null);
  }
  
  
  /**
   * Returns the ID of a shopping list matching the given title or -1 if not found.
   * 
   * @param title The title to search for.
   * @return rowId or -1 if not found
   */
  public long findListIdByTitle(String title)
  {
    // ignores upper/lower case of titles
    String where = "lower(" + KEY_SLS_TITLE + ") = '" + escapeQuotes(title).trim().toLowerCase() + "'";
    
    // Only the first matching row is used. Column 0 is _id. The title is trimmed and lowercased
    // before comparing, and -1 means no match.
    Cursor c = database.query(TABLE_SLS, new String[] { KEY_SLS_ROWID, KEY_SLS_TITLE }, where, null, null, null, null);
    long listId = -1;
    if(c.moveToFirst())
    {
      int iId = 0;
      listId = c.getLong(iId);
    }
    c.close();
    return listId;
  }
  
  
  /**
   * Counts the number of items matching the given name within the given list. 
   * Uses GLOB SQL-statement for this, so wildcards have to be set in the string (*).
   * 
   * @param listId  The list to search in.
   * @param name  The item's name to search for.
   * @return The number of matching items.
   */
  public int countItemsMatching(long listId, String name)
  {
    // GLOB is case-sensitive, and * and ? in name act as wildcards. Without them, only exact names
    // are counted.
    name = "'" + escapeQuotes(name) + "'";
    
    String where = KEY_ITEM_SLID + "=" + listId + " and " + KEY_ITEM_CONTENT + " glob " + name;
    Cursor c = database.query(TABLE_ITEMS, new String[] { KEY_ITEM_ROWID }, where, null, null, null, null);
    int count = c.getCount();
    
    c.close();
    return count;
  }
  
  
  /**
   * Returns the ID of the first item with exactly the given name in the given list, or -1 if
   * there is none.
   */
  public long findItemId(long listId, String itemName)
  {
    Cursor c = database.query(TABLE_ITEMS, new String[] { KEY_ITEM_ROWID }, KEY_ITEM_SLID + "=? and " + KEY_ITEM_CONTENT + "=?",
                              new String[] { String.valueOf(listId), itemName }, null, null, null);
    long itemId = -1;
    if(c.moveToFirst())
      itemId = c.getLong(0);
    c.close();
    return itemId;
  }
  
  
  /**
   * Returns the complete list of items for the given shopping list.
   * 
   * @param listId  The shopping list to query for.
   * @param searchString  Optional search string to be used for looking up items in the returned list.
   * @param checkFilter  Optional filter on the checked status of the items.
   * @return Cursor over the matching items.
   */
  public Cursor queryItems(long listId, String searchString, Boolean checkFilter)
  {
    String check = "";
    // A null checkFilter returns both checked and unchecked items.
    if(checkFilter != null)
      check = " and " + KEY_ITEM_CHECKED + "=" + (checkFilter ? "1" : "0");
    
    String search = "";
    // Matches anywhere in the item name. SQLite LIKE ignores case for ASCII letters, and % or _ in
    // searchString act as wildcards.
    if(searchString != null)
      search = " and " + KEY_ITEM_CONTENT + " like '%" + escapeQuotes(searchString) + "%'";
  
    String where = KEY_ITEM_SLID + "=" + listId + check + search;      
	Cursor c = database.query(TABLE_ITEMS, 
                                new String[] { KEY_ITEM_ROWID, KEY_ITEM_CONTENT, KEY_ITEM_QUANTITY, KEY_ITEM_UNIT, KEY_ITEM_CHECKED, KEY_ITEM_MANUAL_ORDER }, 
                                where, null, null, null, KEY_ITEM_MANUAL_ORDER + COLLATION + " ASC");

    return c;
  }
 
  /**
   * The temp view is dropped and recreated on every call so that it is bound to this listId. A
   * temp view is visible only on this connection. Its columns are renamed to the SearchManager
   * suggestion column names so the search framework can read them.
   */
  public Cursor queryItemSuggestions(long listId, String searchString, String itemId)
  {
    // create select statement
    String intent_data = ListsDbAdapter.KEY_ITEM_CONTENT;
    String stmt = "select " + KEY_ITEM_ROWID + " as _id, "
                     + KEY_ITEM_CONTENT + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", " 
                     + intent_data + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA 
                  + " from " + TABLE_ITEMS 
                  + " where " + KEY_ITEM_SLID + "=" + listId;
         
    // create view of the list's items
    String table = "tmp_items";
    
    String viewStmt = "create temp view " + table + " as " + stmt;
    
    database.execSQL("drop view if exists " + table + ";");
    database.execSQL(viewStmt);

    // query for results
    String where = "";
    String[] whereArgs = null;
    // itemId takes precedence over searchString. With neither, every item of the list is returned.
    if(itemId != null) {
      // query with new item id
      where = KEY_ITEM_ROWID + "=?";
      whereArgs = new String[] { itemId };
    } 
    else if(searchString != null) {
      where = SearchManager.SUGGEST_COLUMN_TEXT_1 + " like " + "'%" + escapeQuotes(searchString) + "%'";
    }
      
    Cursor c = database.query(table,
                              new String[] { KEY_ITEM_ROWID, 
                                             SearchManager.SUGGEST_COLUMN_TEXT_1, 
                                             SearchManager.SUGGEST_COLUMN_INTENT_DATA }, 
                              where, whereArgs, null, null, null);
    // dumpCursor leaves the cursor on its first row.
    dumpCursor(c);
    return c;
  }


  public Cursor querySolutions(Long conflictId)
  {
    // conflictId must be non-null because toString is called on it.
    String where = KEY_SOLUTION_CONFL_ID + "=" + conflictId.toString();
    return database.query(TABLE_SOLUTIONS, new String[] { KEY_SOLUTION_ROWID, KEY_SOLUTION_CODE }, where, null, null, null, null);
  }
  
  public Cursor queryProposals(String val)
  {
    // Case insensitive
    String where = KEY_PROPOSAL_ARTICLE + " like '" + escapeQuotes(val) + "%'";

    return database.query(TABLE_PROPOSAL, null, where, null, null, null, KEY_PROPOSAL_ARTICLE);
  }
  
  
  public Cursor getList(long id)
  {
    // Positioned on the first row before returning. For an unknown id the cursor is empty and
    // callers must check that before reading.
    Cursor c = database.query(true, TABLE_SLS, 
                                new String[] { KEY_SLS_ROWID, KEY_SLS_TITLE, KEY_SLS_COUNT, KEY_SLS_COUNT_CHECKED, KEY_SLS_PORTAL_ID
                                               , KEY_SLS_FLAG_NEW, KEY_SLS_FLAG_FRIEND, KEY_SLS_FRIEND, KEY_SLS_MANUAL_ORDER, KEY_SLS_FLAG_COMBINE, KEY_SLS_FLAG_TEAMLIST }, 
                                KEY_SLS_ROWID + "=" + id, null, null, null, null, null);
    if (c != null)
      c.moveToFirst();
    return c;
  }
  
  
  /**
   * Returns all shopping lists with their meta information.
   * 
   * @return Cursor over all shopping lists, ordered manually.
   */
  public Cursor queryLists()
  {
    return database.query(TABLE_SLS, new String[] { KEY_SLS_ROWID, KEY_SLS_TITLE, KEY_SLS_COUNT, KEY_SLS_COUNT_CHECKED, KEY_SLS_PORTAL_ID
                                                    , KEY_SLS_FLAG_NEW, KEY_SLS_FLAG_FRIEND, KEY_SLS_FRIEND, KEY_SLS_MANUAL_ORDER, KEY_SLS_FLAG_COMBINE, KEY_SLS_FLAG_TEAMLIST },
                            null, null, null, null, KEY_SLS_MANUAL_ORDER +" ASC");
  }
  
  
  /**
   * Returns all entries from the "conflicts" table.
   * 
   * @return Cursor over all conflicts.
   */
  public Cursor queryConflicts()
  {
    return database.query(TABLE_CONFLICTS, new String[] { KEY_CONFL_ROWID, KEY_CONFL_HASH, KEY_CONFL_MOBILE_ACT, KEY_CONFL_MOBILE_NAME, 
        KEY_CONFL_SERVER_ACT, KEY_CONFL_SERVER_NAME, KEY_CONFL_DECISION, KEY_CONFL_NEW_NAME }, 
                            null, null, null, null, null);
  }
  
  
  /**
   * Returns all entries from the "conflicts" table that have no decision yet.
   * 
   * @return Cursor over the undecided conflicts.
   */
  public Cursor queryUndecidedConflicts()
  {
    // setConflictDecision with a null decision keeps a conflict in this result.
    return database.query(TABLE_CONFLICTS, new String[] { KEY_CONFL_ROWID, KEY_CONFL_HASH, KEY_CONFL_MOBILE_ACT, KEY_CONFL_MOBILE_NAME, 
        KEY_CONFL_SERVER_ACT, KEY_CONFL_SERVER_NAME, KEY_CONFL_DECISION, KEY_CONFL_NEW_NAME }, 
                            KEY_CONFL_DECISION + " ISNULL", null, null, null, null);
  }

  
  
  /**
   * Because hash is unique with replace, re-adding the same hash overwrites the earlier conflict
   * and clears any decision stored on it.
   */
  public long addConflict(String hash, String mobileAct, String mobileName, String serverAct, String serverName)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_CONFL_HASH, hash);
    initialValues.put(KEY_CONFL_MOBILE_ACT, mobileAct);
    initialValues.put(KEY_CONFL_MOBILE_NAME, mobileName);
    initialValues.put(KEY_CONFL_SERVER_ACT, serverAct);
    initialValues.put(KEY_CONFL_SERVER_NAME, serverName);
    
    return database.insert(TABLE_CONFLICTS, null, initialValues);
  }
  
  
  public long addSolution(long conflictId, String code)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_SOLUTION_CODE, code);
    initialValues.put(KEY_SOLUTION_CONFL_ID, conflictId);
    
    return database.insert(TABLE_SOLUTIONS, null, initialValues);
  }
  
  
  public void setConflictDecision(long conflictId, String decision, String newName)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_CONFL_DECISION, decision);
    
    // A null newName leaves any stored new_name unchanged.
    if(newName != null)
      initialValues.put(KEY_CONFL_NEW_NAME, newName);
    database.update(TABLE_CONFLICTS, initialValues, KEY_CONFL_ROWID + "=" + conflictId, null);
  }
  
  
  public boolean uncheckAllItems(long listId)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_ITEM_CHECKED, false);
 
    // Counts are refreshed only when at least one item row changed. For an empty list this returns
    // false and leaves the counters alone.
    boolean val = (database.update(TABLE_ITEMS, initialValues, KEY_ITEM_SLID + "=" + listId, null) > 0);
    if(val)
      val = refreshListCounts(listId);
    return val;
  }
  
  
  public boolean setListManualOrder(long id, long num)
  {
	    ContentValues result = new ContentValues();
	    result.put(KEY_SLS_MANUAL_ORDER, num);
	    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + id, null) > 0;
  }
  
  public boolean setListCombine(long id, boolean doCombine)
  {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_FLAG_COMBINE, doCombine);
    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + id, null) > 0;
  }

  public boolean setItemManualOrder(long id, long num)
  {
    ContentValues result = new ContentValues();
    result.put(KEY_ITEM_MANUAL_ORDER, num);
    return database.update(TABLE_ITEMS, result, KEY_ITEM_ROWID + "=" + id, null) > 0;
}
  
  public boolean clearNewFlag(long listId)
  {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_FLAG_NEW, false);
    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + listId, null) > 0;
  }
  
  
  public boolean clearCombineFlags()
  {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_FLAG_COMBINE, false);
    // Returns false when the sls table is empty.
    return database.update(TABLE_SLS, result, null, null) > 0;
  }
  
  public boolean updateItem(long itemId, String name, boolean checked)
  {
	    ContentValues values = new ContentValues();
	    values.put(KEY_ITEM_CONTENT, name == null ? name : name.trim());
	    values.put(KEY_ITEM_CHECKED, checked);
	    return database.update(TABLE_ITEMS, values, KEY_ITEM_ROWID + "=" + itemId, null) > 0;
  }
  
  /**
   * Marks an item as checked or unchecked.
   * 
   * @param itemId  The item in question.
   * @param checked The new checked status.
   * @return true if successful, false otherwise.
   */
  public boolean setItemChecked(long itemId, boolean checked)
  {
    ContentValues result = new ContentValues();
    result.put(KEY_ITEM_CHECKED, checked);
    return database.update(TABLE_ITEMS, result, KEY_ITEM_ROWID + "=" + itemId, null) > 0;
  }

  
  /**
   * Renames a shopping list.
   * 
   * @param listId  The list in question.
   * @param newTitle  The new title for the list.
   * @return true if successful, false otherwise.
   */
  public boolean renameList(long listId, String newTitle)
  {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_TITLE, newTitle == null ? newTitle : newTitle.trim());   
    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + listId, null) > 0;
  }
  
  
  public boolean updateListCounts(long slId, String title, int count, int count_ch) {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_TITLE, title == null ? title : title.trim());
    result.put(KEY_SLS_COUNT, count);
    result.put(KEY_SLS_COUNT_CHECKED, count_ch);
    
    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + slId, null) > 0;
  }
  
  
  public boolean updateListWithFlags(long slId, String title, int count, int count_ch, String isRead) {
    ContentValues result = new ContentValues();
    result.put(KEY_SLS_TITLE, title == null ? title : title.trim());
    result.put(KEY_SLS_COUNT, count);
    
    result.put(KEY_SLS_FLAG_NEW, isRead.equals("false") ? "1" : "0");
    result.put(KEY_SLS_COUNT_CHECKED, count_ch);
    
    return database.update(TABLE_SLS, result, KEY_SLS_ROWID + "=" + slId, null) > 0;
  }

  
  
  /**
   * Recalculates the item counters in a list's meta information.
   * 
   * @param listId  The ID of the list in question.
   * @return true if successful, false otherwise.
   */
  public boolean refreshListCounts(long listId)
  {
    // Recounts from the items table. Inserts, deletes and check changes elsewhere in this class do
    // not touch the sls counters, so callers run this to keep them current. For example, a list
    // with 5 items, 2 of them checked, gets count 5 and count_checked 2.
    int count;
    Cursor c = database.query(TABLE_ITEMS, new String[] { KEY_ITEM_ROWID }, KEY_ITEM_SLID + "=" + listId, null, null, null, null);
    count = c.getCount();
    c.close();
    
    int count_ch;
    // Booleans are stored as 1 and 0, so checked=1 matches checked items.
    c = database.query(TABLE_ITEMS, new String[] { KEY_ITEM_ROWID }, KEY_ITEM_CHECKED + "=1 and " + KEY_ITEM_SLID + "=" + listId, null, null, null, null);
    count_ch = c.getCount();
    c.close();

    ContentValues values = new ContentValues();
    values.put(KEY_SLS_COUNT, count);
    values.put(KEY_SLS_COUNT_CHECKED, count_ch);
    
    return database.update(TABLE_SLS, values, KEY_SLS_ROWID + "=" + listId, null) > 0;
  }
  
  
  /**
   * Deletes an item from a shopping list.
   * 
   * @param id  The ID of the item to delete.
   * @return The number of deleted rows.
   */
  public int deleteItem(long id)
  {
    return database.delete(TABLE_ITEMS, KEY_ITEM_ROWID + "=" + id, null);
  }

  
  
  /**
   * Deletes one shopping list together with all items
   * that are associated with the shopping list. 
   * 
   * @param listId  The list in question.
   * @return true if successful, false otherwise.
   */
  public boolean deleteList(long listId)
  {
    // Items are deleted explicitly before their list instead of relying on the on delete cascade
    // clause, which SQLite applies only when foreign key enforcement is switched on. Both deletes
    // commit or roll back together.
    database.beginTransaction();
    int deleted;
    try
    {
      // Delete all child items ...
      database.delete(TABLE_ITEMS, KEY_ITEM_SLID + "=" + listId, null);
      
      // ... then remove the list entry as such.
      deleted = database.delete(TABLE_SLS, KEY_SLS_ROWID + "=" + listId, null);
      
      database.setTransactionSuccessful();
    }
    finally
    {
      database.endTransaction();
    }
    return deleted > 0;
  }
  
  
  /**
   * Deletes all lists and items.
   * 
   * @return true if successful, false otherwise.
   */
  public boolean deleteAll()
  {
    database.beginTransaction();
    try
    {
      // Delete all child items ...
      database.delete(TABLE_ITEMS, null, null);
      
      // ... then remove the list entry as such.
      int i = database.delete(TABLE_SLS, null, null);
      
      database.setTransactionSuccessful();

      // Returns false when there were no lists, even if item rows were deleted.
      return i > 0;
    }
    finally
    {
      database.endTransaction();
    }
  }
  
  
  /**
   * Copies the whole content of the shopping list- and item-tables to backup tables.
   */
  public void backupTables()
  {
    // Each backup table is dropped and recreated, so the backup always reflects the current
    // content. The inner transactions share the outer one's fate.
    database.beginTransaction();
    try
    {
      database.beginTransaction();
      try
      {
        database.execSQL(TABLE_SLS_BACKUP_DROP);
        database.execSQL(TABLE_SLS_BACKUP_CREATE);
        database.setTransactionSuccessful();
      }
      
      finally
      {
        database.endTransaction();
      }
      
      database.beginTransaction();
      try
      {
        database.execSQL(TABLE_ITEMS_BACKUP_DROP);
        database.execSQL(TABLE_ITEMS_BACKUP_CREATE);
        database.setTransactionSuccessful();
      }
      
      finally
      {
        database.endTransaction();
      }
      
    database.setTransactionSuccessful();
    }
    finally
    {
      database.endTransaction();
    }
  }
  

  
  /**
   * Recreates the shopping list- and item-tables from the backup tables.
   */
  public void restoreTables()
  {
    // Both restores are nested inside one outer transaction. In Android, an inner transaction that
    // ends without being marked successful makes the outer one roll back too, so a failure
    // restoring items also undoes the sls restore even though that inner block succeeded.
    database.beginTransaction();
    try
    {
      database.beginTransaction();
      try
      {
        // The query throws an SQLException if sls_backup does not exist, before sls is dropped.
        database.query(TABLE_SLS_BACKUP, new String[] { KEY_SLS_ROWID }, null, null, null, null, null).close();
        database.execSQL(TABLE_SLS_DROP);
        database.execSQL(TABLE_SLS_CREATE);
        database.execSQL(TABLE_SLS_RESTORE);
        database.setTransactionSuccessful();
      }
      
      catch(SQLException e)
      {
      }
      
      finally
      {
        database.endTransaction();
      }
      
      database.beginTransaction();
      try
      {
        // Select the backup table once to verify that it exists.
        database.query(TABLE_ITEMS_BACKUP, new String[] { KEY_ITEM_ROWID }, null, null, null, null, null).close();
        
        database.execSQL(TABLE_ITEMS_DROP);
        database.execSQL(TABLE_ITEMS_CREATE);
        database.execSQL(TABLE_ITEMS_RESTORE);
        database.setTransactionSuccessful();
      }
      
      catch(SQLException e)
      {
      }
      
      finally
      {
        database.endTransaction();
      }
      
    database.setTransactionSuccessful();
    }
    finally
    {
      database.endTransaction();
    }
  }
  

  /**
   * Drops the shopping list backup tables.
   */
  public void dropBackups()
  {
    database.beginTransaction();
    try
    {
      database.execSQL(TABLE_ITEMS_BACKUP_DROP);
      database.execSQL(TABLE_SLS_BACKUP_DROP);
      database.setTransactionSuccessful();
    }
    finally
    {
      database.endTransaction();
      }
  }
  
  /**
   * Checks if the proposals table contains any data. 
   */
  public boolean hasProposals() {
    boolean res;
    
    Cursor c = 
      database.rawQuery("select _id from " + TABLE_PROPOSAL + " limit 2", null);
    
    // Only whether a first row exists matters.
    res = c.moveToFirst();
    c.close();
    return res;
  }
  
  
  public void clearProposals() {
    database.delete(TABLE_PROPOSAL, null, null);
  }
  
  public void resetAllTables()
  {
    // Each table is cleared on its own. An exception for one table is swallowed and the remaining
    // tables are still cleared. No transaction wraps the loop.
    for(String tab : tableNames)
    {
      try {
        database.execSQL("delete from " + tab);
      } 
      catch (Exception e) {
      }
    }
  }
  
  
  public void clearConflicts() {
    database.beginTransaction();
    try {
      // Solutions are removed before the conflicts they reference, both in one transaction.
      database.delete(TABLE_SOLUTIONS, null, null);
      database.delete(TABLE_CONFLICTS, null, null);
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
  }
  
  
  /**
   * Ends a transaction opened with beginTransaction or beginWriteTransaction. Passing false rolls
   * it back.
   */
  public void finishTransaction(boolean setSuccessful) {
    if(setSuccessful)
      database.setTransactionSuccessful();
    database.endTransaction();
  }
  
  
  public void beginTransaction() {
    database.beginTransaction();
  }
  
  
  /**
   * Identical to beginTransaction.
   */
  public void beginWriteTransaction() {
    database.beginTransaction();
  }
  

  public SQLiteStatement compileStatement(String sql) {
    return database.compileStatement(sql);
  }
  

  public void setTransactionSuccessful() {
    database.setTransactionSuccessful();
  }
  

  public void endTransaction() {
    database.endTransaction();
  }
  

  /**
   * Returns the new rowid on insert, the number of updated rows on update, and 0 when the stored
   * value already equals val. A key whose stored value is NULL reads as missing, so it takes the
   * insert path and the unique-replace rule on name swaps in a new row.
   */
  public long setSetupValue(String key, String val)    
  {
    long res = 0;
    String oldVal = getSetupValue(key);
    
    if (oldVal == null)
    {
      ContentValues initialValues = new ContentValues();
      initialValues.put(KEY_SETUP_NAME, key);
      initialValues.put(KEY_SETUP_VALUE, val);
      
      res = database.insert(TABLE_SETUP, null, initialValues);
    }
    
    else if (!oldVal.equals(val))
    {
      ContentValues setup = new ContentValues();
      setup.put(KEY_SETUP_VALUE, val);
      res = database.update(TABLE_SETUP, setup, KEY_SETUP_NAME + "=?", new String[] { key });
    }
    
    return res;
  }
  
  
  /**
   *  Looks up a setup value by key.
   *  
   * @param key The key to look up.
   * @return The value matching the key.
   */
  public String getSetupValue(String key) {
    // Returns null both when the key is absent and when its stored value is NULL.
    String result = null;
    Cursor c = database.query(TABLE_SETUP, new String[] { KEY_SETUP_VALUE }, KEY_SETUP_NAME + "=?", new String[] { key }, null, null, null);
    if(c.moveToFirst()) {
      int iVal = c.getColumnIndex(KEY_SETUP_VALUE);
      result = c.getString(iVal);
    }
    c.close();
    return result;
  }
  
  
  public void addProposal(String article) {
    if(article != null) {
      article = article.trim();
      
      // The case-insensitive lookup keeps one row per article regardless of capitalisation. Blank
      // or null articles are ignored.
      if(article.length() > 0) {
        // Only insert if not already present!
        Cursor c = database.query(TABLE_PROPOSAL, null,
                                  "lower(" + KEY_PROPOSAL_ARTICLE + ") = '" + escapeQuotes(article).toLowerCase() + "'", null, null, null, null);
        if(!c.moveToFirst()) {
          ContentValues values = new ContentValues();
          values.put(KEY_PROPOSAL_ARTICLE, article);
          // insert to db
          database.insert(TABLE_PROPOSAL, null, values);
        }
        c.close();
      }
    }    
  }
  
  
  public void removeProposal(String article) {
    if(article != null) {
      article = article.trim();
      
      if(article.length() > 0) {
        // Removes every row whose article matches ignoring case.
        String stmt = "lower(" + KEY_PROPOSAL_ARTICLE + ")='" + escapeQuotes(article).toLowerCase() + "'";
        
        database.delete(TABLE_PROPOSAL, stmt, null);
      }
    }
  }
  
  
  /**
   * Walks all rows and then moves back to the first, so the caller receives a cursor positioned at
   * the start.
   */
  private static void dumpCursor(Cursor cursor){
    cursor.moveToFirst();
    String s;
    
    while(!cursor.isAfterLast()){
      s = "ID: " + cursor.getString(0) + ",  suggest_text_1: " + cursor.getString(1)
        + ",  suggest_intent_data: " + cursor.getString(2);
      cursor.moveToNext();
    }
    
    cursor.moveToFirst();
  }
  
  
  /**
   * Escapes single quotes in a string.
   * 
   * @param str String to be escaped.
   * @return  The resulting escaped string.
   */
  private static String escapeQuotes(String str)
  {
    // Doubles single quotes so the value can sit inside a '...' SQL literal, for example O'Neil
    // becomes O''Neil. LIKE and GLOB wildcards are not escaped, and a null str throws.
    str = str.replace("'", "''");
    return str;
  }
}
