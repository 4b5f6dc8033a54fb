/*
 * Holds one unit of work over the download table: it takes the master's config map, clones the
 * Downloads entry, gives that copy the requested identity scope and builds the one DownloadsDao
 * from it. clearCaches and getDownloadsDao both act only on this session's copy.
 */
package com.melrevik.os.download.dao;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final DownloadsDao downloadsDao;

    public DaoSession(Database database, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(database);
        // Cloning keeps this session's identity cache separate from the master's map and from
        // other sessions.
        DaoConfig clone = map.get(DownloadsDao.class).clone();
        this.daoConfig = clone;
        clone.initIdentityScope(identityScopeType);
        DownloadsDao downloadsDao = new DownloadsDao(this.daoConfig, this);
        this.downloadsDao = downloadsDao;
        registerDao(Downloads.class, downloadsDao);
    }

    public void clearCaches() {
        // Only this session's cached entities are dropped; the rows in the database stay
        // unchanged.
        this.daoConfig.clearIdentityScope();
    }

    public DownloadsDao getDownloadsDao() {
        return this.downloadsDao;
    }
}
