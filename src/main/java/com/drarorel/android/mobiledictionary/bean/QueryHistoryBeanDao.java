/*
 * Maps QueryHistoryBean objects to the QUERY_HISTORY_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema, and bindValues
 * copies an entity into a prepared statement. readEntity and readKey rebuild an entity or key from
 * a cursor row, and updateKeyAfterInsert stores the new row id back on the entity. Properties
 * fixes the column order _id, USERNAME, WORD, TIME, and every bind index (1 to 4) and cursor
 * offset (0 to 3) in this class depends on that order.
 */
package com.drarorel.android.mobiledictionary.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class QueryHistoryBeanDao extends AbstractDao<QueryHistoryBean, Long> {


  public static final String TABLENAME = "QUERY_HISTORY_BEAN";
  
  public static class Properties {
    /**
     * Ordinal 0 marks the primary key, kept in the _id column; each ordinal equals the cursor
     * offset the column is read from.
     */
    public final static Property Id       = new Property(0, Long.class, "id", true, "_id");
    public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
    public final static Property Word     = new Property(2, String.class, "word", false, "WORD");
    public final static Property Time     = new Property(3, String.class, "time", false, "TIME");
  }

  public QueryHistoryBeanDao(DaoConfig config) {
    super(config);
  }

  public QueryHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // Every non-key column is nullable TEXT, so each field is null-checked on write and read; TIME
    // holds whatever string the entity carries, with no date format enforced by the schema.
    db.execSQL("CREATE TABLE " + constraint + "\"QUERY_HISTORY_BEAN\" (" +
        "\"_id\" INTEGER PRIMARY KEY ," + 
        "\"USERNAME\" TEXT," + 
        "\"WORD\" TEXT," + 
        "\"TIME\" TEXT);"); 
  }

  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUERY_HISTORY_BEAN\"";
    db.execSQL(sql);
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, QueryHistoryBean entity) {
    // Clearing bindings first means a null field stays unbound and is stored as NULL, instead of
    // reusing a value left on this statement by the previous entity; a null id lets SQLite assign
    // the rowid.
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String username = entity.getUsername();
    if (username != null) {
      stmt.bindString(2, username);
    }
 
    String word = entity.getWord();
    if (word != null) {
      stmt.bindString(3, word);
    }
 
    String time = entity.getTime();
    if (time != null) {
      stmt.bindString(4, time);
    }
  }

  /**
   * Binds the same way as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
   * two must be changed together.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, QueryHistoryBean entity) {
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String username = entity.getUsername();
    if (username != null) {
      stmt.bindString(2, username);
    }
 
    String word = entity.getWord();
    if (word != null) {
      stmt.bindString(3, word);
    }
 
    String time = entity.getTime();
    if (time != null) {
      stmt.bindString(4, time);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is the first column of this entity in the cursor; e.g. with offset 4 the key is read
    // from column 4.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  @Override
  public QueryHistoryBean readEntity(Cursor cursor, int offset) {
    QueryHistoryBean entity = new QueryHistoryBean( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // word
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // time
    );
    return entity;
  }
   
  @Override
  public void readEntity(Cursor cursor, QueryHistoryBean entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
  }
    
  @Override
  protected final Long updateKeyAfterInsert(QueryHistoryBean entity, long rowId) {
    // The new rowId becomes the entity's id, so later calls to getKey and hasKey see this row's
    // key.
    entity.setId(rowId);
    return rowId;
  }
  
  @Override
  public Long getKey(QueryHistoryBean entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(QueryHistoryBean entity) {
    // Dereferences entity, so it must not be null, unlike getKey.
    return entity.getId() != null;
  }

  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
  
}
