/*
 * Stores and queries download rows through greenDAO, by group id, task id, task-id prefix,
 * group-id range and finished state, where state 8 marks a finished row. Six filters are built
 * once into queries held in private fields and reused through forCurrentThread, with callers
 * binding values by position before running them; the other lists build a fresh query on each
 * call. Deletion and existing-row lookup accept an entity with or without a database id, and fall
 * back to the group-id and task-id key when the id is missing or not positive.
 */
package cn.elrotia.download.dao;

import androidx.annotation.NonNull;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

//数据库的管理
public class TaskDao extends RealDownloadDao {
    private static final boolean debugEnabled = false;

    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns the single row matching both keys: index 0 of the key query is the group id and
     * index 1 the task id, in the order the conditions were built. unique() gives null when
     * nothing matches.
     */
    public DownloadEntity findByIdAndKey(long groupId, String taskId) {
        Query<DownloadEntity> q = findByKeyQuery();
        q.setParameter(0, groupId);
        q.setParameter(1, taskId);
        return q.unique();
    }

    /**
     * Deletes by id when the entity has a positive id, otherwise by looking up the row with the
     * same group id and task id. Either way the deleted object's id is cleared, so a later insert
     * makes a new row. Any exception is caught and dropped, so the caller gets no signal that a
     * delete failed.
     */
    public void deleteTask(@NonNull DownloadEntity download) {
        try {
            if (download.getId() != null && download.getId() > 0) {
                delete(download);
                download.setId(null);
            } else {
                DownloadEntity existing = findExisting(download);

                if (existing != null) {
                    delete(existing);
                    existing.setId(null);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With a positive id the passed object itself is reloaded in place and returned, so the
     * caller's instance ends up holding the stored values. Without one, a separate row object
     * found by key is returned, or null.
     */
    public DownloadEntity findExisting(@NonNull DownloadEntity download) {
        // Reload from db to make sure we have latest data
        if (download.getId() != null && download.getId() > 0) {
            refresh(download);

            return download;
        }

        Query<DownloadEntity> q = findByKeyQuery();
        q.setParameter(0, download.getGroupId());
        q.setParameter(1, download.getTaskId());
        return q.unique();
    }

    /**
     * The prefix becomes a SQL LIKE pattern, so a prefix of "ab" matches task ids "ab" and "ab-1".
     * Any % or _ inside the prefix also acts as a wildcard, and SQLite's LIKE ignores ASCII case
     * by default.
     */
    public List<DownloadEntity> listByIdAndPrefix(long groupId, String taskPrefix) {
        return queryBuilder()
                .where(Properties.GroupId.eq(groupId),
                        Properties.TaskId.like(taskPrefix + "%"))
                .list();
    }

    public List<DownloadEntity> listCompletedById(long groupId) {
        Query<DownloadEntity> q = completedByIdQuery();
        q.setParameter(0, groupId);
        return q.list();
    }

    public List<DownloadEntity> listUnfinishedById(long groupId) {
        Query<DownloadEntity> q = unfinishedByIdQuery();
        q.setParameter(0, groupId);
        return q.list();
    }

    /**
     * The argument is bound to parameter 0 of nullStateQuery, whose only condition is on the group
     * id, so rows are selected by group id.
     */
    public List<DownloadEntity> listByState(long taskState) {
        Query<DownloadEntity> q = nullStateQuery();
        q.setParameter(0, taskState);
        return q.list();
    }

    /**
     * BETWEEN includes both ends: listBetween(10, 20) returns rows with group ids 10 through 20.
     */
    public List<DownloadEntity> listBetween(long fromId, long toId) {
        return queryBuilder().where(Properties.GroupId.between(fromId, toId)).list();
    }

    public List<DownloadEntity> listNotFinishedBetween(long fromId, long toId) {
        return queryBuilder().where(Properties.TaskState.notEq(8),
                Properties.GroupId.between(fromId, toId))
                .list();
    }

    public List<DownloadEntity> listFinishedBetween(long fromId, long toId) {
        return queryBuilder().where(Properties.TaskState.eq(8),
                Properties.GroupId.between(fromId, toId))
                .list();
    }

    public List<DownloadEntity> listByNamePrefix(String taskPrefix) {
        return queryBuilder().where(Properties.TaskId.like(taskPrefix + "%"))
                .list();
    }

    public List<DownloadEntity> listFinishedByPrefix(String taskPrefix) {
        return queryBuilder().where(Properties.TaskState.eq(8),
                Properties.TaskId.like(taskPrefix + "%"))
                .list();
    }

    public List<DownloadEntity> listNotFinishedByPrefix(String taskPrefix) {
        return queryBuilder().where(Properties.TaskState.notEq(8),
                Properties.TaskId.like(taskPrefix + "%"))
                .list();
    }

    public List<DownloadEntity> listAll() {
        return queryBuilder().list();
    }

    public List<DownloadEntity> listNotFinished() {
        return notFinishedQuery().list();
    }

    public List<DownloadEntity> listFinished() {
        return finishedQuery().list();
    }

    // Cached query; callers bind the group id and the task id
    public Query<DownloadEntity> findByKeyQuery() {
        // Built lazily on first use. The eq(0) values are placeholders that setParameter replaces.
        // forCurrentThread gives each thread its own copy, so parameters bound on one thread do
        // not reach another.
        if (unfinishedByKeyQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.GroupId.eq(0), Properties.TaskId.eq(0));
            unfinishedByKeyQuery = queryBuilder.build();
        }
        return unfinishedByKeyQuery.forCurrentThread();
    }

    // Cached query; callers bind the group id
    public Query<DownloadEntity> nullStateQuery() {
        // Same lazy build. The null placeholder is replaced when listByState binds parameter 0.
        if (nullStateQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.GroupId.eq(null));
            nullStateQuery = queryBuilder.build();
        }
        return nullStateQuery.forCurrentThread();
    }

    /**
     * Callers rebind only parameter 0, the group id. The state value 8 stays as built, so this
     * returns the finished rows of one group.
     */
    public Query<DownloadEntity> completedByIdQuery() {
        if (completedByIdQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.GroupId.eq(0), Properties.TaskState.eq(8));
            completedByIdQuery = queryBuilder.build();
        }
        return completedByIdQuery.forCurrentThread();
    }

    /**
     * Same shape as completedByIdQuery but with notEq, selecting a group's rows in any state other
     * than 8.
     */
    public Query<DownloadEntity> unfinishedByIdQuery() {
        if (unfinishedByIdQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.GroupId.eq(0), Properties.TaskState.notEq(8));
            unfinishedByIdQuery = queryBuilder.build();
        }
        return unfinishedByIdQuery.forCurrentThread();
    }

    /**
     * No parameters are bound by callers; the built condition is used as is.
     */
    public Query<DownloadEntity> notFinishedQuery() {
        if (notFinishedQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.TaskState.notEq(8));
            notFinishedQuery = queryBuilder.build();
        }
        return notFinishedQuery.forCurrentThread();
    }

    public Query<DownloadEntity> finishedQuery() {
        if (finishedQuery == null) {
            QueryBuilder<DownloadEntity> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.TaskState.eq(8));
            finishedQuery = queryBuilder.build();
        }
        return finishedQuery.forCurrentThread();
    }

    /**
     * Each cache field stays null until its builder method first runs. This one holds the key
     * query returned by findByKeyQuery.
     */
    private Query<DownloadEntity> unfinishedByKeyQuery;
    private Query<DownloadEntity> nullStateQuery;
    private Query<DownloadEntity> completedByIdQuery;
    private Query<DownloadEntity> unfinishedByIdQuery;
    private Query<DownloadEntity> notFinishedQuery;
    private Query<DownloadEntity> finishedQuery;
}
