/*
 * Creates the single DownloadsExtraDao for one session. It gives the DAO its own copy of the
 * schema's DaoConfig, so the DAO's identity scope (the cache of loaded entities by key) belongs to
 * this session alone.
 */
package com.melrevik.os.download.dao.extra;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadsExtraDaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final DaoConfig downloadsExtraDaoConfig;

    private final DownloadsExtraDao downloadsExtraDao;

    public DownloadsExtraDaoSession(Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        downloadsExtraDaoConfig = daoConfigMap.get(DownloadsExtraDao.class).clone();
        downloadsExtraDaoConfig.initIdentityScope(type);

        downloadsExtraDao = new DownloadsExtraDao(downloadsExtraDaoConfig, this);

        registerDao(DownloadsExtra.class, downloadsExtraDao);
    }

    /**
     * Empties that per-session cache, so later loads read fresh rows instead of returning
     * previously cached objects.
     */
    public void clearDaoCache() {
        downloadsExtraDaoConfig.clearIdentityScope();
    }

    public DownloadsExtraDao getDownloadsExtraDao() {
        return downloadsExtraDao;
    }

}
