/*
 * Keeps chapter play records in a process-wide map keyed by course id and then chapter id, filled
 * from the server or from the copy CourseRecordPrefs saved. getCourseChapters reads it; while the
 * map is empty it starts an asynchronous fetch, and putChapters installs and persists the list
 * that fetch returns. updateChapter saves the record locally and makes sure the course has a map,
 * fetching one if needed. It then hands off to storeChapter, which inserts, persists and uploads.
 * After clear(), the old instance drops late results.
 */
package cn.elrotia.vocation.course.util;

import android.text.TextUtils;

import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.NetMaybeObserver;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.ChapterRecord;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 课程播放记录缓存
 */
public class CourseRecordCache {
    
    /**
     * Created on the first getInstance call and set back to null by clear, so the next getInstance
     * builds a fresh instance with an empty map.
     */
    private static CourseRecordCache instance;
    private Map<String, Map<String, ChapterRecord>> chapterCache = new HashMap<>();
    
    public static CourseRecordCache getInstance() {
        if (instance == null) {
            instance = new CourseRecordCache();
        }
        return instance;
    }
    
    /**
     * Returns the first record whose chapterId equals container. Returns null when the course has
     * no map, nothing matches or anything throws. It goes through getInstance rather than this, so
     * an instance kept past clear() reads the new singleton's cache.
     */
    public ChapterRecord findChapter(String courseId, String container) {
        try {
            final Map<String, ChapterRecord> mMap =
                    CourseRecordCache.getInstance().getCourseChapters(courseId);
            if (mMap == null) {
                return null;
            }
            for (Object obj : mMap.values()) {
                if (obj == null) {
                    continue;
                }
                ChapterRecord record;
                // Values that arrive as fastjson JSONObject become ChapterRecord by serialising
                // and parsing again; other values are cast directly.
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    record = JSON.parseObject(json.toString(),ChapterRecord.class);
                } else {
                    record = (ChapterRecord) obj;
                }
                // TextUtils.equals treats two nulls as equal, so a null container matches a record
                // whose chapterId is null.
                if (TextUtils.equals(container, record.chapterId)) {
                    return record;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Nulling the map makes putChapters and storeChapter on this instance discard whatever arrives
     * later.
     */
    public void clear() {
        if(chapterCache != null) {
            chapterCache.clear();
            chapterCache = null;
        }
        if (instance != null){
            instance = null;
        }
    }
    
    /**
     * The fetch started by loadCourseChapters is asynchronous. When the map is empty, this call
     * answers from the locally saved records, and the server list replaces that course's entry
     * later.
     */
    public Map<String, ChapterRecord> getCourseChapters(String courseId) {
        try {
            loadCourseChapters(courseId);
            if (chapterCache == null || chapterCache.isEmpty() || chapterCache.size() == 0) {
                // 从本地恢复数据
                chapterCache = CourseRecordPrefs.getInstance().getAllCourseRecords();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterCache.get(courseId);
    }
    
    /**
     * Fetches only while the map is null or empty; once any course is cached, no request is made
     * here. A failed request, or an exception while subscribing, replaces the map with the saved
     * copy.
     */
    public void loadCourseChapters(String courseId) {
        if (chapterCache == null || chapterCache.isEmpty()) {
            // 从服务器加载
            try {
                CourseRepository.getInstance().getCourseComments(courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<ChapterRecord>>() {
                            @Override
                            public void onNext(List<ChapterRecord> list) {
                                putChapters(courseId, list);
                            }
                            
                            @Override
                            public void onError(Throwable t) {
                                // 从本地恢复数据
                                chapterCache = CourseRecordPrefs.getInstance().getAllCourseRecords();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // 从本地恢复数据
                chapterCache = CourseRecordPrefs.getInstance().getAllCourseRecords();
            }
        }
    }

    /**
     * 持久化存储
     *
     * @param newRecord 数据
     */
    public void saveRecord(ChapterRecord newRecord) {
        // Stores just this one record under a single key, overwriting the previously saved one.
        CourseRecordPrefs.getInstance().saveCourseRecord(JSON.toJSONString(newRecord));
    }

    /**
     * Serialises the whole two-level map under the account's list key, which getAllCourseRecords
     * reads back.
     */
    public void persistCache() {
        try {
            //持久化保存
            CourseRecordPrefs.getInstance().saveCourseRecordList(JSON.toJSONString(chapterCache));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putChapters(String courseId, List<ChapterRecord> list) {
        if (chapterCache == null) {
            // clear() (sign-out) ran while the request was in flight: the answer belongs to the
            // session that ended and is dropped.
            return;
        }
        // Replaces the course's entry rather than merging. Null entries are skipped, a repeated
        // chapterId keeps the later record, and a null or empty list stores an empty map. Example:
        // records for chapters 1, 2, 1 leave two entries, with chapter 1 holding the third record.
        Map<String, ChapterRecord> records = new HashMap<>();
        if (list != null && !list.isEmpty()) {
            for (ChapterRecord record : list) {
                if (record == null) {
                    continue;
                }
                records.put(record.chapterId, record);
            }
        }

        chapterCache.put(courseId, records);

        persistCache();
    }

    /**
     * 更新播放记录数据：缓存中已有该课程的记录则直接更新，
     * 否则先从服务器拉取该课程的记录，成功后再更新
     * @param newRecord 待更新的播放记录
     */
    public void updateChapter(ChapterRecord newRecord) {
        if(null == newRecord) return;
        try {
            // The local save needs both courseId and containerId; the cache update below runs
            // either way.
            if(newRecord.courseId != null && newRecord.containerId != null) {
                saveRecord((newRecord));
            }

            Map<String, ChapterRecord> oldDatas = getCourseChapters(newRecord.courseId);
            // An empty map counts as missing, so the course list is fetched before the record is
            // stored.
            if (oldDatas == null || oldDatas.isEmpty()) {
                CourseRepository.getInstance().getCourseComments(newRecord.courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<ChapterRecord>>() {
                            @Override
                            public void onNext(List<ChapterRecord> list) {
                                putChapters(newRecord.courseId, list);
                                // putChapters must come first: it creates the course map that
                                // storeChapter requires, and adding the new record afterwards
                                // keeps the server list from overwriting it.
                                storeChapter(newRecord);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // On failure, the record is neither cached nor uploaded here.
                                super.onError(t);
                            }
                        });
            } else {
                storeChapter(newRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void storeChapter(ChapterRecord newRecord) {
        // Needs a map for this course in chapterCache, which updateChapter or putChapters provides
        // first. After clear() (sign-out) there is none and the record is dropped.
        if (chapterCache == null || chapterCache.get(newRecord.courseId) == null) {
            return;
        }
        Map<String, ChapterRecord> records = chapterCache.get(newRecord.courseId);
        // Replaces any earlier record with the same chapterId.
        records.put(newRecord.chapterId, newRecord);

        persistCache();

        List<ChapterRecord> mList = new ArrayList();
        mList.add(newRecord);
        // The upload runs after the local persist; its result is not inspected here.
        CourseRepository.getInstance().saveStudyRecords(newRecord.courseId, mList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetMaybeObserver<>());
    }

}
