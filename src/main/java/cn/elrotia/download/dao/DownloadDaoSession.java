/*
 * Per-session holder of the download DAO: it copies the master's RealDownloadDao config, gives the
 * copy its own identity scope of the requested type, and builds a TaskDao over it, registered for
 * DownloadEntity.
 */
package cn.elrotia.download.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class  DownloadDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;
    private final TaskDao downloadDao;

    public DownloadDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions that share the
        // master's config map.
        daoConfig = daoConfigMap.get(RealDownloadDao.class).clone();
        daoConfig.initIdentityScope(type);

        downloadDao = new TaskDao(daoConfig, this);

        registerDao(DownloadEntity.class, downloadDao);
    }

    public void clearIdentityScope() {
        // Drops the cached entities so later loads re-read their rows from the database.
        daoConfig.getIdentityScope().clear();
    }

    public TaskDao getDownloadDao() {
        return downloadDao;
    }

}
