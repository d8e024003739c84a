/*
 * greenDAO mapping between BrowsingHistoryBean and table BROWSING_HISTORY_BEAN. createTable and
 * dropTable manage the schema, and the bindValues pair copies entity fields into insert and update
 * statements. readKey and the two readEntity methods turn cursor rows back into keys and entities.
 * Every method uses the same column positions, 0 to 8, in the order _id, HEAD, LANGUAGE,
 * SNAPSHOTDIGEST, ITEMID, INTERPRELANG, TIME, USERNAME, ID, so a change to one column order must
 * be made in all of them. DaoSession builds this DAO with its own cloned DaoConfig.
 */
package com.drarorel.android.mobiledictionary.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BROWSING_HISTORY_BEAN".
*/
public class BrowsingHistoryBeanDao extends AbstractDao<BrowsingHistoryBean, Long> {

    /**
     * Must equal the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "BROWSING_HISTORY_BEAN";

    /**
     * Properties of entity BrowsingHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position used by the cursor reads. Statement
         * bind indexes are that number plus one, so _id is bound at 1.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property Head = new Property(1, String.class, "head", false, "HEAD");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property Snapshotdigest = new Property(3, String.class, "snapshotdigest", false, "SNAPSHOTDIGEST");
        public final static Property Itemid = new Property(4, String.class, "itemid", false, "ITEMID");
        public final static Property Interprelang = new Property(5, String.class, "interprelang", false, "INTERPRELANG");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        public final static Property Username = new Property(7, String.class, "username", false, "USERNAME");
        /**
         * The int id field maps to column "ID", a different column from the _id primary key.
         */
        public final static Property Id = new Property(8, int.class, "id", false, "ID");
    }


    /**
     * Constructor without a session; DaoSession uses the two-argument form.
     */
    public BrowsingHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BrowsingHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS
        // "BROWSING_HISTORY_BEAN", so a second call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite assigns a row id when it is bound as
        // NULL. ID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSING_HISTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: ID
                "\"HEAD\" TEXT," + // 1: head
                "\"LANGUAGE\" TEXT," + // 2: language
                "\"SNAPSHOTDIGEST\" TEXT," + // 3: snapshotdigest
                "\"ITEMID\" TEXT," + // 4: itemid
                "\"INTERPRELANG\" TEXT," + // 5: interprelang
                "\"TIME\" TEXT," + // 6: time
                "\"USERNAME\" TEXT," + // 7: username
                "\"ID\" INTEGER NOT NULL );"); // 8: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSING_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BrowsingHistoryBean entity) {
        // Statements can be bound again for a later entity. Clearing first means a null field that
        // is skipped below goes in as SQL NULL instead of keeping an earlier value.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // A null ID leaves parameter 1 as NULL, so the database generates the key.
            // updateKeyAfterInsert then copies it back.
            stmt.bindLong(1, ID);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(2, head);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
 
        String snapshotdigest = entity.getSnapshotdigest();
        if (snapshotdigest != null) {
            stmt.bindString(4, snapshotdigest);
        }
 
        String itemid = entity.getItemid();
        if (itemid != null) {
            stmt.bindString(5, itemid);
        }
 
        String interprelang = entity.getInterprelang();
        if (interprelang != null) {
            stmt.bindString(6, interprelang);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(8, username);
        }
        // The primitive id has no null case and is always bound, which satisfies the NOT NULL
        // constraint.
        stmt.bindLong(9, entity.getId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BrowsingHistoryBean entity) {
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(2, head);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
 
        String snapshotdigest = entity.getSnapshotdigest();
        if (snapshotdigest != null) {
            stmt.bindString(4, snapshotdigest);
        }
 
        String itemid = entity.getItemid();
        if (itemid != null) {
            stmt.bindString(5, itemid);
        }
 
        String interprelang = entity.getInterprelang();
        if (interprelang != null) {
            stmt.bindString(6, interprelang);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(8, username);
        }
        stmt.bindLong(9, entity.getId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BrowsingHistoryBean readEntity(Cursor cursor, int offset) {
        BrowsingHistoryBean entity = new BrowsingHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // head
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // language
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // snapshotdigest
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // itemid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // interprelang
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // username
            cursor.getInt(offset + 8) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BrowsingHistoryBean entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHead(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSnapshotdigest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInterprelang(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setId(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BrowsingHistoryBean entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BrowsingHistoryBean entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BrowsingHistoryBean entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
