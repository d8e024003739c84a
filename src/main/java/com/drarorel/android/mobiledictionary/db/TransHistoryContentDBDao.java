/*
 * Reads and writes the common/online translation history table whose name DBHelper builds. The
 * constructor creates a DBHelper, which sets the static name and creates the tables, and then
 * copies HistoryContentTable.TABLE_NAME into this class's static field.
 * updateTransHistoryContentBean acts as the upsert: isExist checks for a matching row, and then
 * either updateTimeLocal refreshes its time or addTransHistoryContentBean inserts it. These are
 * separate opens of the database, not one transaction. Each method opens the database, runs one
 * statement and closes it.
 */
package com.drarorel.android.mobiledictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录
 */
public class TransHistoryContentDBDao {

	private DBHelper mDbHelper;
	/**
	 * This static copy is shared by all instances and is overwritten by each constructor.
	 */
	private static String TABLE_NAME;
	private static final String COLUMN_FROMLANGUAGE = "fromlanguage";
	private static final String COLUMN_FROMTRANS = "fromtrans";
	private static final String COLUMN_TOLANGUAGE = "tolanguage";
	private static final String COLUMN_TOTRANS = "totrans";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_TIME = "time";
	private static final String COLUMN_MODIFIED = "modified";
	private static final String COLUMN_DELID = "delid";
	private int mDBVersion;

	public int getDBVersion() {
		return mDBVersion;
	}

	public TransHistoryContentDBDao(Context context) {
		mDbHelper = new DBHelper(context);
		TABLE_NAME = DBHelper.HistoryContentTable.TABLE_NAME;
	}

	public void updateTransHistoryContentBean(TransHistoryBean transHistoryBean) {
		String fromlanguage = transHistoryBean.fromLanguage;
		String fromtrans = transHistoryBean.fromTrans;
		String tolanguage = transHistoryBean.toLanguage;
		String type = transHistoryBean.type;
		String totrans = transHistoryBean.toTrans;
		String time = transHistoryBean.time;
		// The match key is the two languages, the two texts and the type; modified and delid are
		// left out, so saving the same translation again only changes the time. For example,
		// saving "hello" en→zh twice leaves one row holding the later time.
		if (isExist(fromlanguage,fromtrans,tolanguage,totrans,type)){
			updateTimeLocal(fromlanguage,fromtrans,tolanguage,totrans,type,time);
		}else {
			addTransHistoryContentBean(transHistoryBean);
		}
	}

	public void addTransHistoryContentBean(TransHistoryBean transHistoryBean) {
		String sql = "insert into " + TABLE_NAME
				+ " (fromlanguage,fromtrans,tolanguage,totrans,type,time,modified,delid) values (?,?,?,?,?,?,?,?)";
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		database.execSQL(sql, new String[] {transHistoryBean.fromLanguage,
				transHistoryBean.fromTrans, transHistoryBean.toLanguage, transHistoryBean.toTrans,
				transHistoryBean.type,transHistoryBean.time,transHistoryBean.modified,transHistoryBean.delid });
		database.close();
	}

	public List<TransHistoryBean> queryAll() {
		List<TransHistoryBean> transHistoryBeens = new ArrayList<>();
		// time is TEXT, so the order is by text: in descending order "9" comes before "10".
		String sql = "select * from " + TABLE_NAME + " order by time desc";
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			TransHistoryBean transHistoryBean = new TransHistoryBean();
			fillData(transHistoryBean, cursor);
			transHistoryBeens.add(transHistoryBean);
		}
		cursor.close();
		database.close();
		return transHistoryBeens;
	}

	public boolean isExist(String fromLanguage,String fromtrans,String toLanguage,
						   String totrans,String type) {
		String sql = "select * from " + TABLE_NAME + " where fromlanguage =? and fromtrans =? and tolanguage =? and totrans =? and type =?";
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] {
				fromLanguage,
				fromtrans,
				toLanguage,
				totrans,
				type
		});
		// moveToNext returns true when at least one row matched, which is all this method reports.
		boolean found = cursor.moveToNext();
		cursor.close();
		database.close();
		if(found){
			return true;
		}else{
			return false;
		}
	}

	public void updateTimeLocal(String fromlanguage,String fromtrans,String tolanguage,String totrans,String type,String time) {
		// Every row matching all five fields gets the new time, and modified and delid stay as
		// they were.
		String sql = "update " + TABLE_NAME + " set time = ? where fromlanguage = ? and fromtrans =? and tolanguage =? and totrans =? and type =?";
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		database.execSQL(sql, new String[] { time,fromlanguage,fromtrans,tolanguage,totrans,type});
		database.close();
	}

	public void deleteLocal(String fromlanguage,String fromtrans,String tolanguage,String totrans) {
		// type is not part of the condition, so matching rows of every type are removed.
		String sql = "delete from " + TABLE_NAME + " where fromlanguage = ? and fromtrans =? and tolanguage =? and totrans =?";
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		database.execSQL(sql, new String[] {fromlanguage,fromtrans,tolanguage,totrans});
		database.close();
	}

	public void deleteLocalWithTime(String fromlanguage,String time) {
		// This removes rows by source language and exact time string only, whatever their texts.
		String sql = "delete from " + TABLE_NAME + " where fromlanguage = ? and time =?";
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		database.execSQL(sql, new String[] {fromlanguage,time});
		database.close();
	}

	public void deleteAllData(){
		String sql = "delete from " + TABLE_NAME ;
		// It runs the same statement as deleteAllLocal, but obtains the database through
		// getReadableDatabase.
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		database.execSQL(sql);
		database.close();
	}

	public void deleteAllLocal(){
		String sql = "DELETE FROM " + TABLE_NAME;
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		database.execSQL(sql);
		database.close();
	}

	/**
	 * Columns are looked up by name, so the column order of "select *" does not matter, and id is
	 * not read.
	 */
	private void fillData(TransHistoryBean transHistoryBean, Cursor cursor) {
		transHistoryBean.fromLanguage = cursor.getString(cursor
				.getColumnIndex(COLUMN_FROMLANGUAGE));
		transHistoryBean.fromTrans = cursor.getString(cursor
				.getColumnIndex(COLUMN_FROMTRANS));
		transHistoryBean.toLanguage = cursor.getString(cursor
				.getColumnIndex(COLUMN_TOLANGUAGE));
		transHistoryBean.toTrans = cursor.getString(cursor
				.getColumnIndex(COLUMN_TOTRANS));
		transHistoryBean.type = cursor.getString(cursor
				.getColumnIndex(COLUMN_TYPE));
		transHistoryBean.time = cursor.getString(cursor
				.getColumnIndex(COLUMN_TIME));
		transHistoryBean.modified = cursor.getString(cursor
				.getColumnIndex(COLUMN_MODIFIED));
		transHistoryBean.delid = cursor.getString(cursor
				.getColumnIndex(COLUMN_DELID));
	}


}
