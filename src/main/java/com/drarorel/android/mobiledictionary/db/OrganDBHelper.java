/*
 * Opens a second database file that holds one organisation table per user. The table name is a
 * fixed prefix, "_", and DicApplication.username; it is written to the static
 * OrganContentTable.TABLE_NAME, which OrganDBDao then reads. The username "u1", for example, gives
 * table_organmessage_content_u1. The constructor creates the table with "if not exists" itself,
 * because onCreate runs only once per file while each new username needs its own table in that
 * same file.
 */
package com.drarorel.android.mobiledictionary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

public class OrganDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "extra_cnkidict_database_2.db";
	private static final int VERSION = 1;
	private static final int VERSION1 = 2;
	private String mIdentity;
	
	public OrganDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		initUserIdentity();
		// This has to run after initUserIdentity, otherwise the table name would still be the
		// empty default.
		createMessageTable(getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createMessageTable(SQLiteDatabase db) {
		String sql = "create table if not exists " + OrganContentTable.TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT , orgname TEXT , orgpwd TEXT , isChecked TEXT , lastChecked TEXT , time TEXT , isRelevance TEXT )";
		db.execSQL(sql);
	}

	private void initUserIdentity() {
		// The username is read once, when the helper is constructed, so after a login change a new
		// helper is needed to point at the right table.
		mIdentity = DicApplication.username;
		LogSuperUtil.i("Tag", "mIdentity"+mIdentity);
		OrganContentTable.TABLE_NAME = OrganContentTable.TABLE_NAME_COMMON + "_" + mIdentity;
		LogSuperUtil.i("Tag", "table="+OrganContentTable.TABLE_NAME);
	}
	
	public static class OrganContentTable {
		/**
		 * This is a process-wide static, so the most recently constructed helper decides which
		 * user's table the DAO uses.
		 */
		public static String TABLE_NAME = "";
		public static final String TABLE_NAME_COMMON = "table_organmessage_content";
		public static final String COLUMN_ACCOUNT = "account";
		public static final String COLUMN_ORGNAME = "orgname";
		public static final String COLUMN_ORGPWD = "orgpwd";
		public static final String COLUMN_ISCHECKED = "isChecked";
		public static final String COLUMN_LASTCHECKED = "lastChecked";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_ISRELEVANCE = "isRelevance";
	}
	
}
