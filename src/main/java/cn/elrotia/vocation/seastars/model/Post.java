/*
 * Carries one post's data: author details, text, images, topic, counters, timestamps and flags.
 * Each member is a plain getter or setter over its own field, so nothing here derives a value,
 * validates one or keeps one consistent with another. The class is Serializable and declares no
 * serialVersionUID, so the runtime computes one from the class shape, and adding, removing or
 * retyping a field changes it.
 */
package cn.elrotia.vocation.seastars.model;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

    private boolean alreadyApproveQuestion;
    /**
     * approveCount and commentCount are stored as given; no code here keeps them at or above zero
     * or ties approveCount to the two approval flags.
     */
    private int approveCount;
    /**
     * avatar is the only public field, so it can be written directly as well as through setAvatar;
     * avatarUrl is a separate field, and nothing keeps the two in step.
     */
    public String avatar;
    private String avatarUrl;
    private int commentCount;
    private String content;
    private String createNickName;
    private String createSchool;
    /**
     * createTime and updateTime are raw long values that this class never converts or compares.
     */
    private long createTime;
    private String createUid;
    private boolean deleted;
    /**
     * followStatus is an int code stored without a range check.
     */
    private int followStatus;
    private boolean hot;
    private String id;
    private String image;
    /**
     * imageList, image, imageNum and thumbnailFileUrlList are set independently, so imageNum need
     * not match either list's size, and each list stays null until its setter runs.
     */
    private List<String> imageList;
    private int imageNum;
    /**
     * loginUserApprove and alreadyApproveQuestion are separate flags; setting one never changes
     * the other.
     */
    private boolean loginUserApprove;
    private List<String> thumbnailFileUrlList;
    private String topicId;
    private String topicName;
    private long updateTime;
    private String updateUid;

    public int getApproveCount() {
        return approveCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public String getCreateSchool() {
        return createSchool;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUid() {
        return createUid;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        // Returns the held list itself, so a caller that edits it changes this Post.
        return imageList;
    }

    public int getImageNum() {
        return imageNum;
    }

    public List<String> getThumbnailFileUrlList() {
        return thumbnailFileUrlList;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUid() {
        return updateUid;
    }

    public boolean isAlreadyApproveQuestion() {
        return alreadyApproveQuestion;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isLoginUserApprove() {
        return loginUserApprove;
    }

    public void setAlreadyApproveQuestion(boolean alreadyApproveQuestion) {
        this.alreadyApproveQuestion = alreadyApproveQuestion;
    }

    public void setApproveCount(int approveCount) {
        this.approveCount = approveCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public void setCreateSchool(String createSchool) {
        this.createSchool = createSchool;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageList(List<String> imageList) {
        // Keeps the caller's list reference rather than copying it.
        this.imageList = imageList;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setLoginUserApprove(boolean loginUserApprove) {
        this.loginUserApprove = loginUserApprove;
    }

    public void setThumbnailFileUrlList(List<String> thumbnailFileUrlList) {
        this.thumbnailFileUrlList = thumbnailFileUrlList;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUid(String updateUid) {
        this.updateUid = updateUid;
    }
}
