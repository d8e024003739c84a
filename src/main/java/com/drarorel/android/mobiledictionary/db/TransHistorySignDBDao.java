/*
 * Keeps a translation history in one SQLite table reached through DBHelper, and maps its rows to
 * and from TransHistoryBean. updateTransHistoryContentBean first calls isExist on five key
 * columns, then either refreshes the stored time with updateTimeLocal or inserts a full row with
 * addTransHistoryContentBean. queryAll reads every row newest first and copies each one into a
 * bean through fillData. Each write and query opens its own database handle and closes it
 * afterwards, so no connection is shared between calls.
 */
package com.drarorel.android.mobiledictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 翻译历史
 */
public class TransHistorySignDBDao {

    private static final String COLUMN_FROMLANGUAGE = "fromlanguage";
    private static final String COLUMN_FROMTRANS = "fromtrans";
    private static final String COLUMN_TOLANGUAGE = "tolanguage";
    private static final String COLUMN_TOTRANS = "totrans";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_MODIFIED = "modified";
    private static final String COLUMN_DELID = "delid";

    private DBHelper mDbHelper;
    /**
     * Static, but set in the constructor. Every instance writes the same
     * DBHelper.HistorySignTable.TABLE_NAME value, so the SQL that any instance method builds
     * already has a table name.
     */
    private static String TABLE_NAME;

    private int mDBVersion;

    public TransHistorySignDBDao(Context context) {
        mDbHelper = new DBHelper(context);
        TABLE_NAME = DBHelper.HistorySignTable.TABLE_NAME;
    }

    public int getDBVersion() {
        return mDBVersion;
    }


    /**
     * 已存在则更新时间，否则增加一条翻译记录
     */
    public void updateTransHistoryContentBean(TransHistoryBean transHistoryBean) {
        String fromLanguage = transHistoryBean.fromLanguage;
        String fromTrans = transHistoryBean.fromTrans;
        String toLanguage = transHistoryBean.toLanguage;
        String type = transHistoryBean.type;
        String toTrans = transHistoryBean.toTrans;
        String time = transHistoryBean.time;
        //本地是否已经存在对应数据
        boolean isExist = isExist(fromLanguage, fromTrans, toLanguage, toTrans, type);
        // The key is source language, source text, target language, target text and type; time,
        // modified and delid are not part of it. Translating "hello" from en to zh a second time
        // therefore only moves that row's time instead of adding a duplicate. The check and the
        // write run as separate calls, not in one transaction.
        if (isExist) {
            updateTimeLocal(fromLanguage, fromTrans, toLanguage, toTrans, type, time);
        } else {
            addTransHistoryContentBean(transHistoryBean);
        }
    }

    /**
     * 增加一条记录
     */
    public void addTransHistoryContentBean(TransHistoryBean transHistoryBean) {
        // The column order here must match the bind array below: there are eight placeholders for
        // eight values, including modified and delid taken from the bean.
        String sql = "insert into " + TABLE_NAME + " (" + COLUMN_FROMLANGUAGE + "," + COLUMN_FROMTRANS + "," + COLUMN_TOLANGUAGE + "," + COLUMN_TOTRANS + "," + COLUMN_TYPE + "," + COLUMN_TIME + "," + COLUMN_MODIFIED + "," + COLUMN_DELID + ")" + " values (?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The values are passed as bind arguments rather than joined into the SQL, so quotes
        // inside translated text do not alter the statement.
        db.execSQL(sql, new String[]{transHistoryBean.fromLanguage, transHistoryBean.fromTrans, transHistoryBean.toLanguage, transHistoryBean.toTrans, transHistoryBean.type, transHistoryBean.time, transHistoryBean.modified, transHistoryBean.delid});
        db.close();
    }

    /**
     * 返回所有的翻译历史
     */
    public List<TransHistoryBean> queryAll() {
        List<TransHistoryBean> transHistoryBeans = new ArrayList<>();
        // Sorts by the time column in descending order, so the row with the greatest time value
        // comes first in the returned list.
        String sql = "select * from " + TABLE_NAME + " order by time desc";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // The cursor starts before the first row. On an empty table the loop never runs and an
        // empty list is returned, not null.
        while (cursor.moveToNext()) {
            TransHistoryBean transHistoryBean = new TransHistoryBean();
            fillData(transHistoryBean, cursor);
            transHistoryBeans.add(transHistoryBean);
        }
        cursor.close();
        db.close();
        return transHistoryBeans;
    }

    /**
     * 本地是否存在对应的翻译记录
     */
    public boolean isExist(String fromLanguage, String fromTrans, String toLanguage, String toTrans, String type) {
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_FROMLANGUAGE + " =? and " + COLUMN_FROMTRANS + " =? and " + COLUMN_TOLANGUAGE + " =? and " + COLUMN_TOTRANS + " =? and " + COLUMN_TYPE + " =?";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{fromLanguage, fromTrans, toLanguage, toTrans, type});
        // This is true when at least one row matches. Only existence matters, so the selected
        // columns are never read.
        boolean next = cursor.moveToNext();
        cursor.close();
        return next;
    }


    /**
     *  根据源语言，源内容，目标语言，目标内容，类型，更新时间
     */
    public void updateTimeLocal(String fromLanguage, String fromTrans, String toLanguage, String toTrans, String type,String time) {
        // The bind order puts time first, then the five key values in the order of the where
        // clause. Every matching row gets the new time.
        String sql = "update " + TABLE_NAME + " set " + COLUMN_TIME + " = ? where " + COLUMN_FROMLANGUAGE + " = ? and " + COLUMN_FROMTRANS + " =? and " + COLUMN_TOLANGUAGE + " =? and " + COLUMN_TOTRANS + " =? and " + COLUMN_TYPE + " =?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql,new String[]{time,fromLanguage, fromTrans, toLanguage, toTrans, type});
        db.close();
    }

    /**
     * 删除一条记录
     */
    public void deleteLocal(String fromLanguage, String fromTrans, String toLanguage, String toTrans) {
        // Matches four columns but not type, so it removes rows of every type for that language
        // and text pair.
        String sql = "delete from " + TABLE_NAME + " where " + COLUMN_FROMLANGUAGE + " = ? and " + COLUMN_FROMTRANS + " =? and " + COLUMN_TOLANGUAGE + " =? and " + COLUMN_TOTRANS + " =?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql,new String[]{fromLanguage, fromTrans, toLanguage, toTrans});
        db.close();
    }

    /**
     * 删除指定源语言和时间的记录
     */
    public void deleteLocalWithTime(String fromLanguage, String time) {
        // Both values must match exactly as stored strings. Every row with that source language
        // and time is removed.
        String sql = "delete from " + TABLE_NAME + " where " + COLUMN_FROMLANGUAGE + " = ? and " + COLUMN_TIME + " =?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql,new String[]{fromLanguage,time});
        db.close();
    }


    /**
     * 删除所有记录
     */
    public void deleteAllLocal() {
        // Removes all rows but keeps the table itself.
        String sql = "DELETE FROM " + TABLE_NAME ;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }


    /**
     * Each column is looked up by name, so the column order of the "select *" result does not
     * matter here.
     */
    private void fillData(TransHistoryBean transHistoryBean, Cursor cursor) {
        transHistoryBean.fromLanguage = cursor.getString(cursor.getColumnIndex(COLUMN_FROMLANGUAGE));
        transHistoryBean.fromTrans = cursor.getString(cursor.getColumnIndex(COLUMN_FROMTRANS));
        transHistoryBean.toLanguage = cursor.getString(cursor.getColumnIndex(COLUMN_TOLANGUAGE));
        transHistoryBean.toTrans = cursor.getString(cursor.getColumnIndex(COLUMN_TOTRANS));
        transHistoryBean.type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        transHistoryBean.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
        transHistoryBean.modified = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIED));
        transHistoryBean.delid = cursor.getString(cursor.getColumnIndex(COLUMN_DELID));
    }


}
