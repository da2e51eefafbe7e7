package cn.elrotia.vocation.data.cache;

import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *<p>NAME: 课堂学习记录缓存 </p>
 * Holds, per course, the learning records of the current user in memory, and stores the last
 * studied item through UserCache.
 */
public class ClassroomCache {

    private final Map<String, List<FamousService.ChapterProgress>> records = new HashMap<>();

    private static class InstanceHolder {
        private static final ClassroomCache INSTANCE = new ClassroomCache();
    }

    public static ClassroomCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClassroomCache() {
    }

    /**
     * 记录最后学习的条目
     */
    public void saveCourseDetail(FamousService.ContainerItem item) {
        UserCache.saveRecord(JSON.toJSONString(item));
    }

    /**
     * Replaces the records of a course. A null list clears them.
     */
    public synchronized void saveRecords(String courseId, List<FamousService.ChapterProgress> list) {
        records.put(courseId, list == null ? new ArrayList<FamousService.ChapterProgress>() : new ArrayList<>(list));
    }

    /**
     * The records of a course keyed by container id, children included, in list order. Null when
     * none were saved for the course.
     */
    public synchronized Map<String, FamousService.ChapterProgress> getRecordMap(String courseId) {
        List<FamousService.ChapterProgress> list = records.get(courseId);
        if (list == null) {
            return null;
        }
        Map<String, FamousService.ChapterProgress> map = new LinkedHashMap<>();
        putAll(map, list);
        return map;
    }

    private void putAll(Map<String, FamousService.ChapterProgress> map, List<FamousService.ChapterProgress> list) {
        for (FamousService.ChapterProgress progress : list) {
            if (progress == null) {
                continue;
            }
            if (progress.containerId != null) {
                map.put(progress.containerId, progress);
            }
            if (progress.children != null) {
                putAll(map, progress.children);
            }
        }
    }

    /**
     * Records that a container was studied: its old record, top-level or nested in a chapter, is
     * dropped and the new one goes last, so it becomes the latest record of its course.
     */
    public synchronized void updateProgress(FamousService.ChapterProgress progress) {
        List<FamousService.ChapterProgress> list = records.get(progress.courseId);
        if (list == null) {
            list = new ArrayList<>();
            records.put(progress.courseId, list);
        }
        removeRecords(list, progress.containerId);
        list.add(progress);
    }

    /**
     * Drops the records of a container from a list of records and their children, at any depth.
     */
    private void removeRecords(List<FamousService.ChapterProgress> list, String containerId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            FamousService.ChapterProgress old = list.get(i);
            if (old != null && old.containerId != null && old.containerId.equals(containerId)) {
                list.remove(i);
            } else if (old != null && old.children != null) {
                removeRecords(old.children, containerId);
            }
        }
    }
}
