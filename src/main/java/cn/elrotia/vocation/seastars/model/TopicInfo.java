/*
 * Serializable topic record with plain getters and setters over each field and no JSON
 * annotations. It adds an imageUrl, a numeric create time and a creator id beyond what TopicDetail
 * holds, and like the other models it checks none of its values.
 */
package cn.elrotia.vocation.seastars.model;

import java.io.Serializable;

public class TopicInfo implements Serializable {
    private String backgroundImage;
    /**
     * createTime is a raw long with no conversion here, unlike TopicFilterItem, which holds its
     * createTime as a String.
     */
    private long createTime;
    private String createUid;
    /**
     * hot stays false until setHot runs.
     */
    private boolean hot;
    private String id;
    /**
     * image and imageUrl are separate fields; neither setter updates the other.
     */
    private String image;
    private String imageUrl;
    private String introduction;
    private String topicName;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUid() {
        return createUid;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isHot() {
        return hot;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
