/*
 * Opens the local translation history database, which holds two tables with identical columns: one
 * for common/online history and one for real-time (sign) history. The table names are not fixed.
 * initUserIdentity writes them into the static TABLE_NAME fields of the nested table classes, and
 * the DAOs read those fields, so a DBHelper must be constructed before any DAO uses a name. The
 * constructor itself creates both tables with "if not exists", so they exist even when onCreate
 * and onUpgrade do not run for an already existing file.
 */
package com.drarorel.android.mobiledictionary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 语音翻译 和在线翻译记录 创建数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "extra_cnkidict_database.db";
    /**
     * Files created at version 1 are taken to 2 through onUpgrade, which adds the sign table.
     */
    private static final int VERSION = 2;
    private String mIdentity;



    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        // This call must come before the create calls, because they read the TABLE_NAME fields it
        // sets.
        initUserIdentity();
        // The first getWritableDatabase call also runs onCreate or onUpgrade when needed; the
        // second call reuses the helper's open database.
        createMessageTable(getWritableDatabase());
        createSignTable(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMessageTable(db);
        createSignTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only newVersion is checked, so any upgrade that reaches 2 adds the sign table; "if not
        // exists" keeps a repeat run harmless.
        if (newVersion == 2) {
            createSignTable(db);
        }
    }

    private void createMessageTable(SQLiteDatabase db) {
        // Every data column is TEXT, and id is the autoincrement key that the DAOs never read
        // back.
        String sql = "create table if not exists " + HistoryContentTable.TABLE_NAME
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, fromlanguage TEXT , fromtrans TEXT , tolanguage TEXT , totrans TEXT , type TEXT , time TEXT , modified TEXT , delid TEXT )";
        db.execSQL(sql);
    }

    private void createSignTable(SQLiteDatabase db) {
        String sql = "create table if not exists " + HistorySignTable.TABLE_NAME
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, fromlanguage TEXT , fromtrans TEXT , tolanguage TEXT , totrans TEXT , type TEXT , time TEXT , modified TEXT , delid TEXT )";
        db.execSQL(sql);
    }

    // mIdentity 未赋值，表名后缀为 "null"
    private void initUserIdentity() {
        HistoryContentTable.TABLE_NAME = HistoryContentTable.TABLE_NAME_COMMON + "_" + mIdentity;
        HistorySignTable.TABLE_NAME = HistorySignTable.TABLE_NAME_COMMON + "_" + mIdentity;
    }

    public static class HistoryContentTable {
        /**
         * This is a mutable static that stays empty until a DBHelper is built, and it is shared
         * process-wide, so the most recently built helper decides the name.
         */
        public static String TABLE_NAME = "";
        public static final String TABLE_NAME_COMMON = "table_message_content";
        public static final String COLUMN_FROMLANGUAGE = "fromlanguage";
        public static final String COLUMN_FROMTRANS = "fromtrans";
        public static final String COLUMN_TOLANGUAGE = "tolanguage";
        public static final String COLUMN_TOTRANS = "totrans";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_MODIFIED = "modified";
        public static final String COLUMN_DELID = "delid";
    }

    public static class HistorySignTable {
        /**
         * Like HistoryContentTable.TABLE_NAME, it is set by initUserIdentity and read by whichever
         * code needs the sign table.
         */
        public static String TABLE_NAME = "";
        public static final String TABLE_NAME_COMMON = "table_sign_content";
        public static final String COLUMN_FROMLANGUAGE = "fromlanguage";
        public static final String COLUMN_FROMTRANS = "fromtrans";
        public static final String COLUMN_TOLANGUAGE = "tolanguage";
        public static final String COLUMN_TOTRANS = "totrans";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_MODIFIED = "modified";
        public static final String COLUMN_DELID = "delid";
    }
}
