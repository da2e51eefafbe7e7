/*
 * Maps DownloadEntity onto the new_downloads table for greenDAO. createTable and dropTable are the
 * static schema steps that the master's open helper calls. bindValues and the two readEntity
 * methods translate between entity fields and the 19 columns by position, and Properties names
 * each column for queries. Binding uses 1-based statement indexes while reading uses 0-based
 * cursor offsets, so column N is bound at N+1; a new column must be added in the CREATE statement,
 * both read paths, bindValues and Properties alike. Loaded or inserted entities are attached to
 * the session so their own update, refresh and delete work.
 */
package cn.elrotia.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class RealDownloadDao extends AbstractDao<DownloadEntity, Long> {
    /**
     * dropTable builds its SQL from this constant, while createTable spells the name out in its
     * literals, so a rename must touch both.
     */
    public static final String TABLENAME = "new_downloads";

     /**
      * Stays null when the config-only constructor is used; entities attached then get no DAO, and
      * their refresh, update and delete throw.
      */
     private DownloadDaoSession daoSession;

    public RealDownloadDao(DaoConfig config) {
        super(config);
    }

    public RealDownloadDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it
        // NULL. Only the priorities and dates may be NULL, and the dates are stored as epoch
        // milliseconds. The unique index on (group_id, task_id) mirrors DownloadEntity.equals, so
        // inserting a second row with the same pair fails with a constraint error; ifNotExists
        // applies to the index too.
        db.execSQL("CREATE TABLE " + constraint +"\"new_downloads\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"group_id\" INTEGER NOT NULL ," + // 1: groupId
                "\"group_name\" TEXT NOT NULL ," + // 2: groupName
                "\"group_icon\" TEXT NOT NULL ," + // 3: groupIcon
                "\"group_priority\" INTEGER," + // 4: groupPriority
                "\"task_id\" TEXT NOT NULL ," + // 5: taskId
                "\"task_name\" TEXT NOT NULL ," + // 6: taskName
                "\"task_state\" INTEGER NOT NULL ," + // 7: taskState
                "\"task_type\" INTEGER NOT NULL ," + // 8: taskType
                "\"task_riority\" INTEGER," + // 9: taskPriority
                "\"task_url\" TEXT NOT NULL ," + // 10: taskUrl
                "\"task_size\" INTEGER NOT NULL ," + // 11: taskSize
                "\"checksum\" TEXT NOT NULL ," + // 12: checksum
                "\"file_name\" TEXT NOT NULL ," + // 13: fileName
                "\"cache_path\" TEXT NOT NULL ," + // 14: cachePath
                "\"save_path\" TEXT NOT NULL ," + // 15: savePath
                "\"create_time\" INTEGER," + // 16: createTime
                "\"update_time\" INTEGER," + // 17: updateTime
                "\"desc\" TEXT NOT NULL);"); // 18: extras
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_downloads_group_id_task_id ON new_downloads" +
                " (\"group_id\",\"task_id\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The table name is quoted, and IF EXISTS avoids an error when the table is missing;
        // SQLite drops the table's index with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(DownloadEntity entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so that its dao field is set whenever AbstractDao
        // attaches a loaded or inserted entity.
        entity.attach(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadEntity entity) {
        // The statement is reused, so clearing first makes a null id, priority or date leave its
        // slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id the slot stays NULL, which lets SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        // bindString rejects null, so the text fields for these NOT NULL columns must be non-null
        // when written; the entity's "" defaults satisfy that.
        stmt.bindString(3, entity.getGroupName());
        stmt.bindString(4, entity.getGroupIcon());

        Integer groupPriority = entity.getGroupPriority();
        if (groupPriority != null) {
            stmt.bindLong(5, groupPriority);
        }
        stmt.bindString(6, entity.getTaskId());
        stmt.bindString(7, entity.getTaskName());
        stmt.bindLong(8, entity.getTaskState());
        stmt.bindLong(9, entity.getTaskType());

        Integer taskPriority = entity.getTaskPriority();
        if (taskPriority != null) {
            stmt.bindLong(10, taskPriority);
        }
        stmt.bindString(11, entity.getTaskUrl());
        stmt.bindLong(12, entity.getTaskSize());
        stmt.bindString(13, entity.getChecksum());
        stmt.bindString(14, entity.getFileName());
        stmt.bindString(15, entity.getCachePath());
        stmt.bindString(16, entity.getSavePath());
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are written as getTime() milliseconds and rebuilt on read with new Date(long).
            stmt.bindLong(17, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(18, updateTime.getTime());
        }
        // extras is serialized to JSON text in the desc column, so it must be non-null here.
        stmt.bindString(19, entity.getExtras().toJSONString());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DownloadEntity entity) {
        // The key is the row id, which stays null for an entity that has never been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public DownloadEntity readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its position in the CREATE statement; nullable columns
        // are checked with isNull first so NULL becomes a null Integer or Date rather than a
        // number.
        DownloadEntity entity = new DownloadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getString(offset + 2), // groupName
            cursor.getString(offset + 3), // groupIcon
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // groupPriority
            cursor.getString(offset + 5), // taskId
            cursor.getString(offset + 6), // taskName
            cursor.getInt(offset + 7), // taskState
            cursor.getInt(offset + 8), // taskType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // taskPriority
            cursor.getString(offset + 10), // taskUrl
            cursor.getLong(offset + 11), // taskSize
            cursor.getString(offset + 12), // checksum
            cursor.getString(offset + 13), // fileName
            cursor.getString(offset + 14), // cachePath
            cursor.getString(offset + 15), // savePath
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // createTime
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updateTime
            cursor.isNull(offset + 18) ? new JSONObject() : JSON.parseObject(cursor.getString(offset + 18)) // extras
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DownloadEntity entity, int offset) {
        // Same mapping as the constructor path, but fills an existing instance in place, as
        // refresh needs.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setGroupName(cursor.getString(offset + 2));
        entity.setGroupIcon(cursor.getString(offset + 3));
        entity.setGroupPriority(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTaskId(cursor.getString(offset + 5));
        entity.setTaskName(cursor.getString(offset + 6));
        entity.setTaskState(cursor.getInt(offset + 7));
        entity.setTaskType(cursor.getInt(offset + 8));
        entity.setTaskPriority(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTaskUrl(cursor.getString(offset + 10));
        entity.setTaskSize(cursor.getLong(offset + 11));
        entity.setChecksum(cursor.getString(offset + 12));
        entity.setFileName(cursor.getString(offset + 13));
        entity.setCachePath(cursor.getString(offset + 14));
        entity.setSavePath(cursor.getString(offset + 15));
        entity.setCreateTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdateTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        // A NULL desc becomes an empty object, so the ccsdk getters always have an extras object
        // to read.
        entity.setExtras(cursor.isNull(offset + 18) ? new JSONObject() : JSON.parseObject(cursor.getString(offset + 18)));
    }
     
    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DownloadEntity entity, long rowId) {
        // Copies the SQLite row id into the entity so that later update and delete calls target
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column, at offset + 0, is needed to identify a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to existing rows back through update.
        return true;
    }
     

    /** Properties of entity DownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and is one less than the bind index used in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "group_id");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "group_name");
        public final static Property GroupIcon = new Property(3, String.class, "groupIcon", false, "group_icon");
        public final static Property GroupPriority = new Property(4, Integer.class, "groupPriority", false, "group_priority");
        public final static Property TaskId = new Property(5, String.class, "taskId", false, "task_id");
        public final static Property TaskName = new Property(6, String.class, "taskName", false, "task_name");
        public final static Property TaskState = new Property(7, int.class, "taskState", false, "task_state");
        public final static Property TaskType = new Property(8, int.class, "taskType", false, "task_type");
        /**
         * The column name must stay "task_riority", exactly as createTable spells it, or queries
         * on this property fail.
         */
        public final static Property TaskPriority = new Property(9, Integer.class, "taskPriority", false, "task_riority");
        public final static Property TaskUrl = new Property(10, String.class, "taskUrl", false, "task_url");
        public final static Property TaskSize = new Property(11, long.class, "taskSize", false, "task_size");
        public final static Property Checksum = new Property(12, String.class, "checksum", false, "checksum");
        public final static Property FileName = new Property(13, String.class, "fileName", false, "file_name");
        public final static Property CachePath = new Property(14, String.class, "cachePath", false, "cache_path");
        public final static Property SavePath = new Property(15, String.class, "savePath", false, "save_path");
        public final static Property CreateTime = new Property(16, java.util.Date.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(17, java.util.Date.class, "updateTime", false, "update_time");
        /**
         * Refers to the desc column that holds extras; it is typed String here while the entity
         * keeps a JSONObject.
         */
        public final static Property Desc = new Property(18, String.class, "desc", false, "desc");
    }
}
