/*
 * Stores organisation login entries in the per-user table that OrganDBHelper names. The
 * constructor builds the helper, which sets the static table name and creates the table, and then
 * copies that name into this class's static TABLE_NAME, which every statement uses. Each method
 * opens a database from the helper, runs one statement with bound string arguments and closes the
 * database before returning; fillData maps rows back into OrganBean. The row whose lastChecked is
 * 1 marks the last organisation used: updateLastChecked clears all flags and then sets one, and
 * queryLastCheck reads it back. Rows are picked out by their time value.
 */
package com.drarorel.android.mobiledictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.mobiledictionary.bean.OrganBean;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import java.util.ArrayList;

public class OrganDBDao{

	private OrganDBHelper mOrganDBHelper;
	/**
	 * This static copy is shared by all instances and is overwritten by each constructor.
	 */
	private static String TABLE_NAME;
	private static final String COLUMN_ACCOUNT = "account";
	private static final String COLUMN_ORGNAME = "orgname";
	private static final String COLUMN_ORGPWD = "orgpwd";
	private static final String COLUMN_ISCHECKED = "isChecked";
	private static final String COLUMN_LASTCHECKED = "lastChecked";
	private static final String COLUMN_TIME = "time";
	private static final String COLUMN_ISRELEVANCE = "isRelevance";
	private int mDBVersion;

	public int getDBVersion() {
		return mDBVersion;
	}

	public OrganDBDao(Context context) {
		mOrganDBHelper = new OrganDBHelper(context);
		// This line must follow the helper's construction, because the helper's constructor is
		// what fills OrganContentTable.TABLE_NAME.
		TABLE_NAME = OrganDBHelper.OrganContentTable.TABLE_NAME;
		LogSuperUtil.i("Tag", "table="+TABLE_NAME);
	}

	public void addOrganContentBean(OrganBean organBean) {
		// All seven bean fields are bound as strings in the listed column order; id is left to
		// autoincrement.
		String sql = "insert into " + TABLE_NAME
				+ " (account,orgname,orgpwd,isChecked,lastChecked,time,isRelevance) values (?,?,?,?,?,?,?)";
		SQLiteDatabase database = mOrganDBHelper.getWritableDatabase();
		database.execSQL(sql, new String[] {organBean.account,
				organBean.orgname, organBean.orgpwd, organBean.isChecked,organBean.lastChecked,organBean.time,organBean.isRelevance});
		database.close();
	}

	public ArrayList<OrganBean> queryAll() {
		ArrayList<OrganBean> organBeans = new ArrayList<>();
		// time is a TEXT column, so the order is by text, not by number: in descending order "9"
		// comes before "10".
		String sql = "select * from " + TABLE_NAME + " order by time desc";
		SQLiteDatabase database = mOrganDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			OrganBean organBean = new OrganBean();
			fillData(organBean, cursor);
			organBeans.add(organBean);
		}
		cursor.close();
		database.close();
		return organBeans;
	}


	public void updateLastChecked(String time, String lastChecked) {//保存上次登陆的组织机构
		// Clearing every flag first means that only rows matching the given time carry the new
		// value afterwards.
		String sql1 = "update " + TABLE_NAME + " set lastChecked =0" ;
		SQLiteDatabase database = mOrganDBHelper.getWritableDatabase();
		database.execSQL(sql1);
		// The second argument, time, is compared against the time column, not the orgname
		// column.
		database.execSQL("update " + TABLE_NAME + " set lastChecked = ? where time =?", new String[] {
				lastChecked,
				time,
		});
		database.close();
	}

	public ArrayList<OrganBean> queryLastCheck() {
		ArrayList<OrganBean> organBeans = new ArrayList<>();
		// The column has TEXT affinity, so the literal 1 is compared as the text "1"; a row is
		// found only when lastChecked was stored as "1".
		String sql = "select * from " + TABLE_NAME + " where lastChecked =1 order by time desc";
		SQLiteDatabase database = mOrganDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			OrganBean organBean = new OrganBean();
			fillData(organBean, cursor);
			organBeans.add(organBean);
		}
		cursor.close();
		database.close();
		return organBeans;
	}

	public void deleteLocalWithTime(String time) {
		// Every row with that exact time string is removed, which can be more than one row.
		String sql = "delete from " + TABLE_NAME + " where time =?";
		SQLiteDatabase database = mOrganDBHelper.getWritableDatabase();
		database.execSQL(sql, new String[] {
				time
		});
		database.close();
	}

	public void deleteAllLocal(){
		// This removes all rows but keeps the table.
		String sql = "DELETE FROM " + TABLE_NAME;
		SQLiteDatabase database = mOrganDBHelper.getWritableDatabase();
		database.execSQL(sql);
		database.close();
	}

	/**
	 * Columns are looked up by name, so the column order of "select *" does not matter, and the id
	 * column is not read.
	 */
	private void fillData(OrganBean organBean, Cursor cursor) {
		organBean.account = cursor.getString(cursor
				.getColumnIndex(COLUMN_ACCOUNT));
		organBean.orgname = cursor.getString(cursor
				.getColumnIndex(COLUMN_ORGNAME));
		organBean.orgpwd = cursor.getString(cursor
				.getColumnIndex(COLUMN_ORGPWD));
		organBean.isChecked = cursor.getString(cursor
				.getColumnIndex(COLUMN_ISCHECKED));
		organBean.lastChecked = cursor.getString(cursor
				.getColumnIndex(COLUMN_LASTCHECKED));
		organBean.time = cursor.getString(cursor
				.getColumnIndex(COLUMN_TIME));
		organBean.isRelevance = cursor.getString(cursor
				.getColumnIndex(COLUMN_ISRELEVANCE));
	}


}
