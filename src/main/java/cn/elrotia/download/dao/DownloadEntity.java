/*
 * Models one download task as stored in the new_downloads table, together with the file checks
 * around it. RealDownloadDao fills it through the full constructor or the setters and writes it
 * back through the getters. attach links it to a session so that refresh, update and delete can
 * reach TaskDao. Local files are found by joining cachePath or savePath with fileName, and an
 * ".mzip" name marks an archive that moveFileToTarget unpacks into a folder. Completion checks
 * compare a sampled MD5 with checksum and, on a match, overwrite downloadedSize and taskSize with
 * the file length; identity is the pair taskId and groupId, matching the table's unique index.
 */
package cn.elrotia.download.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.download.DownloadUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class DownloadEntity implements Comparable<DownloadEntity> {

    private static final String TAG = "Download";
    private static final boolean DEBUG = false;
    /**
     * mzip文件后缀名
     */
    public static final String MZIP_SUFFIX = ".mzip";

    /**
     * 下载任务状态-等待下载
     */
    public static final int STATE_WAITING = 0x01;

    /**
     * 下载任务状态-下载中
     */
    public static final int STATE_DOWNLOADING = 0x02;

    /**
     * 下载任务状态-下载成功
     */
    public static final int STATE_COMPLETED = 0x03;

    /**
     * 下载任务状态-下载暂停
     */
    public static final int STATE_PAUSED = 0x04;

    /**
     * 下载任务状态-下载失败
     */
    public static final int STATE_FAILED = 0x05;

    /**
     * 下载任务状态-已取消
     */
    public static final int STATE_CANCELLED = 0x06;

    /**
     * 下载任务状态-校验
     */
    public static final int STATE_UNZIPPING = 0x07;

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;

    /**
     * 数据id
     */
    private Long id;

    /**
     * 组ID
     */
    private long groupId = 0L;

    /**
     * 组名称
     */
    private String groupName = "";
    /**
     * 组图标
     */
    private String groupIcon = "";

    /**
     * 组优先级
     */
    private Integer groupPriority = 1;

    /**
     * 文件id
     */
    private String taskId = "";
    /**
     * 下载文件名称
     */
    private String taskName = "";
    /**
     * 下载状态
     */
    private int taskState = STATE_WAITING;

    /**
     * 下载类型
     */
    private int taskType = 3;

    /**
     * 下载优先级
     */
    private Integer taskPriority = 1;
    /**
     * 下载路径
     */
    private String taskUrl = "";
    /**
     * 下载文件的大小
     */
    private long taskSize = 0;
    /**
     * 下载文件的校验码
     */
    private String checksum = "";
    /**
     * 文件名称
     */
    private String fileName = "";

    /**
     * 缓存文件路径
     */
    private String cachePath = "";
    /**
     * 保存文件路径
     */
    private String savePath = "";
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * Free-form JSON persisted in the desc column; the "ccsdk" sub-object holds https, userId,
     * apiKey and verificationCode as written by the setters below.
     */
    private JSONObject extras = new JSONObject();

    /**
     * Not persisted, because bindValues never writes it, so after loading it is recomputed from
     * files by updateDownloadedSize or isValidFile.
     */
    public long downloadedSize = 0L;

    public String getSavePath() {
        return savePath;
    }

    /**
     * Used to resolve relations
     */
    private transient DownloadDaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDao dao;

    /**
     * 判断是否是mzip文件
     *
     * @return true 是 false 否
     */
    public boolean isZipped() {
        // The suffix test is case-sensitive, so "a.MZIP" counts as a plain file; getTargetPath
        // relies on this to decide whether to strip the 5-character suffix.
        return fileName.endsWith(MZIP_SUFFIX);
    }

    /**
     * 验证文件是否存在且校验码一致
     *
     * @param pathToFile 文件路径
     * @return true 正确 false 错误
     */
    private boolean isValidFile(String pathToFile) {
        File file = new File(pathToFile);
        // The file must exist and its sampled MD5 must match checksum; on a match the method also
        // overwrites downloadedSize and taskSize with the file length, so a check changes the
        // progress figures.
        if (file.exists() && checkMd5(file, checksum)) {
            downloadedSize = file.length();
            taskSize = downloadedSize;
            return true;
        } else {
            return false;
        }
    }

    /**
     * md5 校验
     *
     * @param file     文件对象
     * @param checksum md5
     * @return false 失败 true 成功
     */
    private boolean checkMd5(File file, String checksum) {
        boolean result = false;
        // A null or empty checksum leaves nothing to compare against, so the file is treated as
        // invalid rather than accepted.
        if (TextUtils.isEmpty(checksum)) {
            return result;
        }
        try {
            String actualSha1 = sampledMd5(file);
            // Hex strings are compared case-insensitively, so an uppercase stored checksum still
            // matches; either caught exception leaves result false.
            result = checksum.equalsIgnoreCase(actualSha1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // MD5 over the file length and one 1 KB block, the block being the last one read
    // after (length / 1024) % 5 reads from the start of the file.
    private String sampledMd5(File f) throws IOException, NoSuchAlgorithmException {
        int chunks = 5;
        int sampleSize = 1024;

        long fileLength = f.length();
        // The cast binds before the modulo. Example: a 3000-byte file gives 3000 >>> 10 = 2 and 2
        // % 5 = 2, so two 1024-byte reads run and the buffer normally ends up holding bytes 1024
        // to 2047; a 5120-byte file gives 5 % 5 = 0, so no read runs and only the length and the
        // unread buffer are hashed.
        int skipDistance = (int) (fileLength >>> 10) % chunks;

        byte[] lengthBuffer = String.valueOf(fileLength).getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Hashing the decimal length first, for example the UTF-8 bytes of "3000", makes files of
        // different sizes differ even when the sampled block is the same.
        digest.update(lengthBuffer);
        FileInputStream stream = new FileInputStream(f);
        byte[] buf = new byte[sampleSize];

        try {
            for (int i = 0; i < skipDistance; i++) {
                stream.read(buf, 0, sampleSize);
            }
            // The whole 1024-byte buffer is hashed whatever count the last read returned.
            digest.update(buf);

        } catch (IOException e) {
            // Read errors are printed and swallowed, so the digest is still finished over whatever
            // the buffer holds.
            e.printStackTrace();
        } finally {
            DownloadUtils.closeQuietly(stream);
        }

        byte[] md5sum = digest.digest();
        // Formats the 16-byte digest as hex padded to 32 characters, the form that checkMd5
        // compares against checksum.
        String md5result = DownloadUtils.toHexPadded(md5sum, 32);

        return md5result;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // dao is set only after attach with a session, which happens when the entity is loaded or
        // inserted through the DAO; otherwise this throws DaoException.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.refresh(this);
    }

    /**
     * 设置是否是https请求
     */
    public void setHttps(boolean https) {
        // Reads "ccsdk" and then puts it back, so other keys already stored there are kept; the
        // put is needed because a freshly created object is not yet part of extras.
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            sdkObject = new JSONObject();
        }
        sdkObject.put("https", https);
        extras.put("ccsdk", sdkObject);
    }

    /**
     * 设置用户ID和apiKey
     *
     * @param userId 用户ID
     * @param apiKey apiKey
     */
    public void setCredentials(String userId, String apiKey) {
        // Same read-modify-write of "ccsdk" as setHttps; both values are written together.
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            sdkObject = new JSONObject();
        }

        sdkObject.put("userId", userId);
        sdkObject.put("apiKey", apiKey);
        extras.put("ccsdk", sdkObject);
    }

    /**
     * 设置校验码
     *
     * @param verificationCode 校验码
     */
    public void setVerificationCode(String verificationCode) {
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            sdkObject = new JSONObject();
        }

        sdkObject.put("verificationCode", verificationCode);
        extras.put("ccsdk", sdkObject);
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setExtras(JSONObject extras) {
        // Replaces the whole object, so it must not be null: every ccsdk accessor and bindValues
        // dereference extras.
        this.extras = extras;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPriority(Integer groupPriority) {
        this.groupPriority = groupPriority;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void attach(DownloadDaoSession daoSession) {
        this.daoSession = daoSession;
        // Attaching with a null session detaches the entity, after which refresh, update and
        // delete throw.
        dao = daoSession != null ? daoSession.getDownloadDao() : null;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean checkFile() {
        // Validates the cache copy, not the final target, with the same size side effects as
        // isValidFile.
        return isValidFile(getCacheFilePath());
    }

    public void setTaskPriority(Integer taskPriority) {
        this.taskPriority = taskPriority;
    }

    /**
     * 更新已下载大小
     */
    public void updateDownloadedSize() {
        // State 8 is handled on its own: the size is taken as complete from taskSize, then reset
        // to 0 if nothing exists at the target path.
        if (taskState == 8) {
            downloadedSize = taskSize;
            String filePath = getTargetPath();
            File destFile = new File(filePath);
            if (!destFile.exists()) {
                downloadedSize = 0L;
            }
        } else {
            // Any other state measures progress from the cache file's current length, e.g. a
            // 40000-byte partial file gives downloadedSize 40000.
            downloadedSize = 0L;
            File cacheFile = new File(getCacheFilePath());
            if (cacheFile.exists()) {
                downloadedSize = cacheFile.length();
            } else {
                // When no cache file exists yet, its parent folders are created so that a later
                // write into cachePath can open the file; the mkdirs result is not checked.
                File parentFolder = cacheFile.getParentFile();
                if (parentFolder != null) {
                    if (!parentFolder.exists() || !parentFolder.isDirectory()) {
                        parentFolder.mkdirs();
                    }
                }
            }
        }
    }

    public void setTaskSize(long taskSize) {
        this.taskSize = taskSize;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof DownloadEntity) {
            DownloadEntity downloadEntity = ((DownloadEntity) obj);
            // Equality ignores id and every other field, so two objects for different rows with
            // the same taskId and groupId are equal; the other entity's taskId must be non-null.
            if (downloadEntity.getTaskId().equals(taskId) && downloadEntity.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * 是否下载完成
     *
     * @return true 已完成 false 未完成
     */
    public boolean isCompleted() {
        //判断是否是解压后的文件夹或者是否是文件
        String targetPath = getTargetPath();
        boolean isZipped = isZipped();
        boolean isSaveFileExsits = false;
        // For an archive, completion means the unpacked folder exists, and the MD5 check is then
        // skipped.
        if (isZipped) {
            File file = new File(targetPath);
            isSaveFileExsits = file.isDirectory() && file.exists();
        }
        // Otherwise, or when that folder is missing, the target must pass isValidFile, which needs
        // a non-empty checksum and also resets downloadedSize and taskSize.
        if (isSaveFileExsits || isValidFile(targetPath)) {
            return true;
        } else {
            return false;
        }
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    @Override
    public int compareTo(@NonNull DownloadEntity another) {
        // Orders by taskPriority and then by groupPriority, both ascending, so (task 1, group 3)
        // sorts before (task 2, group 0); both Integer fields are unboxed, so a null priority on
        // either side throws NullPointerException.
        if (taskPriority > another.taskPriority) {
            return 1;
        } else if (taskPriority < another.taskPriority) {
            return -1;
        } else {
            if (groupPriority > another.groupPriority) {
                return 1;
            } else if (groupPriority < another.groupPriority) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int hashCode() {
        if (taskId != null) {
            // Uses only the fields that equals compares, so equal tasks always hash alike; when
            // taskId is null it falls back to the identity hash.
            return 31 * taskId.hashCode() + Long.valueOf(groupId).hashCode();
        }
        return super.hashCode();
    }

    /**
     * 删除
     */
    public void delete() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.delete(this);
    }

    /**
     * 移动文件到目标目录
     */
    public boolean moveFileToTarget() {
        File srcFile = new File(getCacheFilePath());
        if (!srcFile.exists()) {
            return false;
        }

        File targetFile = new File(getTargetPath());
        // Clears any earlier output before unpacking so stale files do not mix with new ones.
        DownloadUtils.deleteRecursively(targetFile);
        int i = 0;
        // Makes up to two unzip attempts and deletes the partial output after a failed one.
        // srcFile is passed to unzipFile whatever isZipped says. A break leaves i at 0 or 1, while
        // two failures leave i at 2, which the check below turns into false.
        while (i < 2) {
            if (DownloadUtils.unzipFile(srcFile, targetFile)) {
                break;
            } else {
                DownloadUtils.deleteRecursively(targetFile);
            }
            ++i;
        }
        if (i < 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除缓存文件
     */
    public void deleteSaveFile() {
        // Removes the cached download at getCacheFilePath, not the copy under savePath.
        DownloadUtils.deleteRecursively(new File(getCacheFilePath()));
    }

    /**
     * 更新
     */
    public void update() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(this);
    }

    /**
     * 删除文件
     */
    public void deleteFiles() {
        // Removes the final target, whether a file or an unpacked folder, and then the cache copy.
        DownloadUtils.deleteRecursively(new File(getTargetPath()));
        deleteSaveFile();
    }

    /**
     * 获取apikey
     *
     * @return apikey
     */
    public String getApiKey() {
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            return null;
        }
        return sdkObject.getString("apiKey");
    }

    /**
     * 是否是https
     *
     * @return 是否是https请求
     */
    public boolean isHttps() {
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            // A missing "ccsdk" object or a missing "https" value both default to true, so only an
            // explicit false turns HTTPS off; string or number values are converted by fastjson's
            // TypeUtils.
            return true;
        }
        Boolean https = TypeUtils.castToBoolean(sdkObject.get("https"));
        if (https == null) {
            return true;
        }
        return https.booleanValue();
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            return null;
        }
        return sdkObject.getString("userId");
    }

    /**
     * 获取校验码
     *
     * @return 校验码
     */
    public String getVerificationCode() {
        JSONObject sdkObject = extras.getJSONObject("ccsdk");
        if (sdkObject == null) {
            return null;
        }
        return sdkObject.getString("verificationCode");
    }

    public String getCacheFilePath() {
        // The cache location is cachePath, passed through DownloadUtils.appendSeparator, followed
        // by fileName.
        return DownloadUtils.appendSeparator(cachePath) + fileName;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getChecksum() {
        return checksum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPath() {
        // Example: fileName "pack.mzip" yields the separated savePath plus "pack", because the 5
        // characters of ".mzip" are cut, while "pack.zip" keeps its full name.
        if (isZipped()) {
            return DownloadUtils.appendSeparator(savePath) +
                    fileName.substring(0, fileName.length() - 5);
        }
        return DownloadUtils.appendSeparator(savePath) + fileName;
    }

    public Long getId() {
        return id;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getGroupPriority() {
        return groupPriority;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public Integer getTaskPriority() {
        return taskPriority;
    }

    public long getTaskSize() {
        return taskSize;
    }

    public int getTaskState() {
        return taskState;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public DownloadEntity(Long id, long groupId, String groupName, String groupIcon, Integer groupPriority,
            String taskId, String taskName, int taskState, int taskType, Integer taskPriority, String taskUrl,
            long taskSize, String checksum, String fileName, String cachePath, String savePath,
            Date createTime, Date updateTime, JSONObject extras) {
        // Used by RealDownloadDao.readEntity in column order; nothing is defaulted here, so nulls
        // read from the table replace the field defaults.
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
        this.groupPriority = groupPriority;
        this.taskId = taskId;
        this.taskName = taskName;
        this.taskState = taskState;
        this.taskType = taskType;
        this.taskPriority = taskPriority;
        this.taskUrl = taskUrl;
        this.taskSize = taskSize;
        this.checksum = checksum;
        this.fileName = fileName;
        this.cachePath = cachePath;
        this.savePath = savePath;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.extras = extras;
    }

    public DownloadEntity(Long id) {
        this.id = id;
    }

    /**
     * Keeps the field defaults: empty strings, both priorities 1, state STATE_WAITING, taskType 3
     * and an empty extras object.
     */
    public DownloadEntity() {
    }

}
