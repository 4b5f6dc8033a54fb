/*
 * Holds one DownloadReportDao bound to a per-session copy of the master's config, so each session
 * keeps its own identity scope and clear() empties only that cache.
 */
package com.melrevik.os.download.logreport.dao;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadReportDaoSession extends AbstractDaoSession {

    private final DaoConfig downloadReportDaoConfig;

    private final DownloadReportDao downloadReportDao;

    public DownloadReportDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope and clearIdentityScope act on this session's cache, not
        // on the config shared through the master's map.
        downloadReportDaoConfig = daoConfigMap.get(DownloadReportDao.class).clone();
        downloadReportDaoConfig.initIdentityScope(type);

        downloadReportDao = new DownloadReportDao(downloadReportDaoConfig, this);
        registerDao(DownloadReport.class, downloadReportDao);
    }
    
    public void clear() {
        downloadReportDaoConfig.clearIdentityScope();
    }

    public DownloadReportDao getDownloadReportDao() {
        return downloadReportDao;
    }

}
