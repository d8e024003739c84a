/*
 * Registers the DAOs of three tables with greenDAO, creates or drops those tables together, and
 * opens sessions over one database. DicApplication builds it from a DevOpenHelper's writable
 * database and keeps one session.
 */
package com.drarorel.android.mobiledictionary.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the local database: creates the three history tables and opens DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it makes an existing database run onUpgrade, which in
     * DevOpenHelper drops every table and its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, existing tables are left alone. OpenHelper passes false because
     * onCreate runs only on a new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BrowsingHistoryBeanDao.createTable(db, ifNotExists);
        LanguageBeanDao.createTable(db, ifNotExists);
        QueryHistoryBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BrowsingHistoryBeanDao.dropTable(db, ifExists);
        LanguageBeanDao.dropTable(db, ifExists);
        QueryHistoryBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO must be registered here to get a config in daoConfigMap, which newSession hands to
        // DaoSession.
        registerDaoClass(BrowsingHistoryBeanDao.class);
        registerDaoClass(LanguageBeanDao.class);
        registerDaoClass(QueryHistoryBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables when the schema version changes. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops all three tables, losing the saved rows, then recreates them empty through
            // onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
