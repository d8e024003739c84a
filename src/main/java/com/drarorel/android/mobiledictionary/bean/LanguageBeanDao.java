/*
 * Maps LanguageBean objects to rows of the LANGUAGE_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. The static createTable and dropTable build and remove the
 * schema. bindValues writes an entity into an insert or update statement, while readEntity and
 * readKey turn a cursor row back into an entity or key. The column order declared in Properties
 * (_id, LANGUAGE, POSITION) must match the 1-based bind indices and the 0-based cursor offsets
 * used throughout; changing one without the others would put values in the wrong columns.
 */
package com.drarorel.android.mobiledictionary.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LanguageBeanDao extends AbstractDao<LanguageBean, Long> {


  public static final String TABLENAME = "LANGUAGE_BEAN";
  
  public static class Properties {
    /**
     * Ordinal 0 marks the primary key, stored in the _id column; ordinals 0 to 2 are also the
     * cursor offsets read back in readEntity.
     */
    public final static Property Id            = new Property(0, Long.class, "id", true, "_id");
    
    public final static Property Language      = new Property(1, String.class, "language", false, "LANGUAGE");
    
    /**
     * Position is a primitive int, so its column is NOT NULL and it is bound and read with no null
     * check.
     */
    public final static Property Position      = new Property(2, int.class, "position", false, "POSITION");
  }

  public LanguageBeanDao(DaoConfig config) {
    super(config);
  }

  public LanguageBeanDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // _id is INTEGER PRIMARY KEY, so a row inserted with _id left NULL gets its id from SQLite's
    // rowid.
    db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE_BEAN\" (" +
        "\"_id\" INTEGER PRIMARY KEY ," + 
        "\"LANGUAGE\" TEXT," + 
        "\"POSITION\" INTEGER NOT NULL );"); 
  }

  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE_BEAN\"";
    db.execSQL(sql);
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, LanguageBean entity) {
    // Clearing first matters because the statement may be reused: a null id or language is then
    // left unbound and stored as NULL, instead of keeping the previous entity's value.
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String language = entity.getLanguage();
    if (language != null) {
      stmt.bindString(2, language);
    }
    stmt.bindLong(3, entity.getPosition());
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, LanguageBean entity) {
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String language = entity.getLanguage();
    if (language != null) {
      stmt.bindString(2, language);
    }
    stmt.bindLong(3, entity.getPosition());
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  @Override
  public LanguageBean readEntity(Cursor cursor, int offset) {
    LanguageBean entity = new LanguageBean( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
        cursor.getInt(offset + 2) // position
    );
    return entity;
  }
   
  @Override
  public void readEntity(Cursor cursor, LanguageBean entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setPosition(cursor.getInt(offset + 2));
  }
    
  @Override
  protected final Long updateKeyAfterInsert(LanguageBean entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  @Override
  public Long getKey(LanguageBean entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(LanguageBean entity) {
    // Dereferences entity, so unlike getKey it requires a non-null argument.
    return entity.getId() != null;
  }

  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
  
}
