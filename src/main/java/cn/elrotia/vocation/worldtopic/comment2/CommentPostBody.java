/*
 * Fastjson-mapped request body for posting a comment. It carries the text, an optional image, the
 * id of the item being commented on and its poster, and the commenting user's id and name.
 */
package cn.elrotia.vocation.worldtopic.comment2;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentPostBody {

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "content")
    public String content; //	评论正文

    @JSONField(name = "imageUrl")
    public String imageUrl; //	评论图片

    @JSONField(name = "sourceId")
    public String sourceId; //	评论主体id

    @JSONField(name = "uid")
    public String uid; //	用户id

    @JSONField(name = "userName")
    public String userName; //	用户姓名

    @JSONField(name = "sourceOwnerId")
    public String sourceOwnerId; //	发帖人id
}
