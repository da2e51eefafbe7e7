/*
 * Fastjson bean whose public fields are mapped by their JSONField names. It is Serializable, so a
 * whole post, with its two string lists, can be written into a Bundle or Intent extra.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A question ("post") of the older industry pages: the rows of MasterMatrixDetailsNewActivity and
 * the question quoted in a reply or like message (mmQuestionDTO). The counts and the like flag are
 * boxed, so a missing key stays null.
 */
public class ForumPost implements Serializable {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "content")
    public String content;

    // 所属领域
    @JSONField(name = "lableId")
    public String lableId;

    @JSONField(name = "lableName")
    public String lableName;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "createNickName")
    public String createNickName;

    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    // 是否精华
    @JSONField(name = "essence")
    public boolean essence;

    @JSONField(name = "imageNum")
    public Integer imageNum;

    @JSONField(name = "imageList")
    public List<String> imageList;

    @JSONField(name = "thumbnailFileUrlList")
    public List<String> thumbnailFileUrlList;

    /**
     * Unlike commentCount, this is a primitive: a missing key leaves 0 rather than null, so null
     * checks are needed only for the boxed fields.
     */
    @JSONField(name = "approveCount")
    public int approveCount;

    @JSONField(name = "commentCount")
    public Integer commentCount;

    /**
     * Null when the key is absent, and unboxing a null into a boolean throws NullPointerException.
     */
    @JSONField(name = "alreadyApproveQuestion")
    public Boolean alreadyApproveQuestion;
}
