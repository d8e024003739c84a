/*
 * greenDAO session that owns one DAO per entity: BrowsingHistoryBean, LanguageBean and
 * QueryHistoryBean. The constructor clones each DaoConfig from the given map, gives it an identity
 * scope of the requested type, builds the DAO on it and registers the DAO under its entity class.
 * clear() empties those per-session identity scopes. The getters hand out the single DAO instance
 * held for each type.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs. Each holds that DAO's identity scope, which
     * clear() empties.
     */
    private final DaoConfig browsingHistoryBeanDaoConfig;
    private final DaoConfig languageBeanDaoConfig;
    private final DaoConfig queryHistoryBeanDaoConfig;

    private final BrowsingHistoryBeanDao browsingHistoryBeanDao;
    private final LanguageBeanDao languageBeanDao;
    private final QueryHistoryBeanDao queryHistoryBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The database is passed to the base session before any DAO is built.
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions that use the same
        // map. If the map has no entry for the DAO class, get returns null and the clone call
        // throws a NullPointerException.
        browsingHistoryBeanDaoConfig = daoConfigMap.get(BrowsingHistoryBeanDao.class).clone();
        browsingHistoryBeanDaoConfig.initIdentityScope(type);

        languageBeanDaoConfig = daoConfigMap.get(LanguageBeanDao.class).clone();
        languageBeanDaoConfig.initIdentityScope(type);

        queryHistoryBeanDaoConfig = daoConfigMap.get(QueryHistoryBeanDao.class).clone();
        queryHistoryBeanDaoConfig.initIdentityScope(type);

        // Each DAO is built after its config has an identity scope and receives this session.
        browsingHistoryBeanDao = new BrowsingHistoryBeanDao(browsingHistoryBeanDaoConfig, this);
        languageBeanDao = new LanguageBeanDao(languageBeanDaoConfig, this);
        queryHistoryBeanDao = new QueryHistoryBeanDao(queryHistoryBeanDaoConfig, this);

        // Registering maps each entity class to its DAO so the base session can route entity
        // operations to it.
        registerDao(BrowsingHistoryBean.class, browsingHistoryBeanDao);
        registerDao(LanguageBean.class, languageBeanDao);
        registerDao(QueryHistoryBean.class, queryHistoryBeanDao);
    }
    
    /**
     * Empties the three identity scopes so cached entities are dropped. Rows in the database are
     * left untouched.
     */
    public void clear() {
        browsingHistoryBeanDaoConfig.clearIdentityScope();
        languageBeanDaoConfig.clearIdentityScope();
        queryHistoryBeanDaoConfig.clearIdentityScope();
    }

    public BrowsingHistoryBeanDao getBrowsingHistoryBeanDao() {
        return browsingHistoryBeanDao;
    }

    public LanguageBeanDao getLanguageBeanDao() {
        return languageBeanDao;
    }

    public QueryHistoryBeanDao getQueryHistoryBeanDao() {
        return queryHistoryBeanDao;
    }

}
