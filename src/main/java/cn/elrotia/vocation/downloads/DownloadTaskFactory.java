/*
 * Turns a stream of video ids into download entities for one chapter. createDownloadFlow maps each
 * emitted id through buildDownloadItem. That method resolves the save and cache directories
 * through DownloadPaths, packs course and session details into a JSON extras object, and chooses
 * the file name and task type from the media type. A storage failure becomes an error on the
 * returned Observable.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DownloadTaskFactory {

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALT_VIDEO = 3;
    public static final int TYPE_ALT_AUDIO = 4;


    public static final String ACCOUNT_UID = "account_uid";
    public static final String COURSE_OUTDATE = "course_outdate";
    public static final String COURSE_TYPE = "course_type";
    public static final String COURSE_CHAPTER_ID = "COURSE_CHAPTER_ID";
    public static final String VID = "vid";
    public static final String TOKEN = "token";
    public static final String ROOM_ID = "roomId";
    public static final String SESSION_ID = "sessionId";
    public static final String IS_ENCRYPT = "isEncrypt";
    public static final String HANDOUT_URL = "handoutUrl";

    /**
     * Called positionally with courseName as taskName and downloadFileName as groupName. Both path
     * lookups pass quiet false, so low space throws before any field other than group id and name
     * is set.
     */
    private DownloadEntity buildDownloadItem(
            String vid,
            long groupId,
            String taskName,
            String chapterId,
            String courseType,
            String courseChapterId,
            String groupName,
            boolean isEncrypt,
            int type,
            String token,
            Long courseOutdate,
            String sessionId,
            String roomId,
            String handoutUrl
    ) throws DownloadException {

        DownloadEntity taskItem = new DownloadEntity();
        taskItem.setGroupId(groupId);
        taskItem.setGroupName(groupName);
        taskItem.setSavePath(DownloadPaths.getInternalVideosDir(groupId, false));
        taskItem.setCachePath(DownloadPaths.getVideosDir(groupId, false));
        // String.valueOf turns a null chapter id into the text "null", so the task id is never
        // null; taskName below is handled the same way.
        taskItem.setTaskId(String.valueOf(chapterId));

        JSONObject object = new JSONObject();
        // The account id is read from UserCache at build time, so the entity records whichever
        // user is current when the stream emits.
        object.put(ACCOUNT_UID, UserCache.getAccountId());
        object.put(COURSE_OUTDATE, courseOutdate);
        object.put(COURSE_TYPE, courseType);
        object.put(COURSE_CHAPTER_ID, courseChapterId);
        object.put(VID, vid);
        object.put(TOKEN, token);
        object.put(ROOM_ID, roomId);
        object.put(SESSION_ID, sessionId);
        object.put(IS_ENCRYPT, isEncrypt);
        object.put(HANDOUT_URL, handoutUrl);
        taskItem.setExtras(object);
        taskItem.setTaskName(String.valueOf(taskName));

        // The video id itself is stored as the task URL.
        taskItem.setTaskUrl(vid);
        if (type == TYPE_VIDEO) {
            // Example: group 7 and chapter "c3" give the file name 7__c3 for video and 7__c3.pcm
            // for audio.
            final String cacheFile = groupId + "__" + chapterId;
            taskItem.setFileName(cacheFile);
            taskItem.setTaskType(5);
        } else if (type == TYPE_AUDIO) {
            final String cacheFile = groupId + "__" + chapterId + DownloadPaths.PCM_EXT;
            taskItem.setFileName(cacheFile);
            // The audio task type depends on the encryption flag; the video branch uses that flag
            // only in the extras.
            if (isEncrypt) {
                taskItem.setTaskType(2);
            } else {
                taskItem.setTaskType(4);
            }
        } else if (type == TYPE_ALT_VIDEO) {
            // The alternate types replace the save path with a per-chapter subdirectory and set no
            // file name. Any type outside 1 to 4 leaves both file name and task type unset.
            taskItem.setSavePath(DownloadPaths.getInternalVideosDir(groupId, false) + "/" + chapterId);
            taskItem.setTaskType(6);
        } else if (type == TYPE_ALT_AUDIO) {
            taskItem.setSavePath(DownloadPaths.getInternalVideosDir(groupId, false) + "/" + chapterId);
            taskItem.setTaskType(7);
        }
        return taskItem;
    }

    private String appendVideoSuffix(String name) {
        return name + "-"+"视频";
    }


    public Observable<DownloadEntity> createDownloadFlow(
            Observable<String> vidFlowable,
            long courseId,
            String courseName,
            String chapterId,
            String courseType,
            String courseChapterId,
            String downloadFileName,
            boolean isEncrypt,
            int type,
            String token,
            Long courseOutdate,
            String sessionId,
            String roomId,
            String handoutUrl
    ) {
        // flatMap yields exactly one entity or one error per emitted id, and the first error ends
        // the stream.
        return vidFlowable.flatMap(new Function<String, Observable<DownloadEntity>>() {
            @Override
            public Observable<DownloadEntity> apply(String vid) {
                DownloadEntity entity = null;
                try {
                    entity = buildDownloadItem(
                            vid,
                            courseId,
                            courseName,
                            chapterId,
                            courseType,
                            courseChapterId,
                            downloadFileName,
                            isEncrypt,
                            type,
                            token,
                            courseOutdate,
                            sessionId,
                            roomId,
                            handoutUrl
                    );
                } catch (DownloadException ex) {
                    ex.printStackTrace();
                    // This apply declares no checked exceptions, so the failure is printed and
                    // then returned as an error Observable.
                    return Observable.error(ex);
                }
                return Observable.just(entity);
            }
        });
    }
}
