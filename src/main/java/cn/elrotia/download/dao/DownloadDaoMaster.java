/*
 * Sets up the SQLite database that holds the download records. It owns the schema version, creates
 * or drops the single table through RealDownloadDao's static helpers, and hands out sessions. A
 * caller normally goes through newMaster, which has DevOpenHelper open or create "new_download.db"
 * and build the table on first open. The master then registers RealDownloadDao's config, and
 * newSession passes that config map to a DownloadDaoSession. Any database whose stored version
 * differs upward from SCHEMA_VERSION is rebuilt empty by DevOpenHelper, so stored rows are lost.
 */
package cn.elrotia.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 数据库配置
 */
public class DownloadDaoMaster extends AbstractDaoMaster {

    //数据库名称
    private static final String DATABASE_NAME = "new_download.db";
    //数据库版本
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RealDownloadDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RealDownloadDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DownloadDaoMaster newMaster(Context context) {
        // Asking for the writable database here is what runs the helper's onCreate or onUpgrade
        // before the master is built.
        SQLiteOpenHelper helper = newDevOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return new DownloadDaoMaster(db);
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, and every session looks up RealDownloadDao.class in it,
        // so session construction fails without this entry.
        registerDaoClass(RealDownloadDao.class);
    }

    @Override
    public DownloadDaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row twice
        // yields the same object until the scope is cleared.
        return new DownloadDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadDaoSession newSession(IdentityScopeType type) {
        return new DownloadDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in
     * {@link SQLiteOpenHelper#onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Drops with IF EXISTS so the upgrade works even if the table is already gone, then
            // onCreate recreates it empty through createAllTables(db, false).
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static SQLiteOpenHelper newDevOpenHelper(Context context) {
        // Passes the application context so the helper does not keep an Activity or other
        // short-lived context alive.
        return new DevOpenHelper(context.getApplicationContext(), DATABASE_NAME, null);
    }
}
