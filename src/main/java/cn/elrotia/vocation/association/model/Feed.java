/*
 * Holds one feed post as mapped by fastjson: author details, text, images, counters and status
 * flags. The timestamps createTime and updateTime are long values, and every primitive field reads
 * as 0 or false when its key is absent. The class is Serializable, so a whole post can be written
 * by Java serialization.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Feed implements Serializable {
    @JSONField(name = "clubId")
    public String clubId;

    @JSONField(name = "createUid")
    public String createUid;

    /**
     * Two image lists are kept side by side, thumbnailFileUrlList and imageList, and imageNum is a
     * separate count that nothing here derives from either list.
     */
    @JSONField(name = "thumbnailFileUrlList")
    public List<String> thumbnailFileUrlList;

    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    @JSONField(name = "updateTime")
    public long updateTime;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "jurisdiction")
    public int jurisdiction;

    @JSONField(name = "realName")
    public String realName;

    @JSONField(name = "status")
    public boolean status;

    @JSONField(name = "commentCount")
    public int commentCount;

    @JSONField(name = "createSchool")
    public String createSchool;

    @JSONField(name = "imageNum")
    public int imageNum;

    @JSONField(name = "topicName")
    public String topicName;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "imageList")
    public List<String> imageList;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "updateUid")
    public String updateUid;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "flag")
    public boolean flag;

    @JSONField(name = "content")
    public String content;

    /**
     * sex is an int here, while ClubMember and MemberProfile keep it as a String.
     */
    @JSONField(name = "sex")
    public int sex;

    @JSONField(name = "approveCount")
    public int approveCount;

    @JSONField(name = "position")
    public String position;

    @JSONField(name = "myIdentity")
    public int myIdentity;

    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "hot")
    public boolean hot;

    @JSONField(name = "followStatus")
    public int followStatus;
}
