/*
 * Reads a creator's avatar, id, name, expert flag and content from JSON; expert defaults to false
 * when its key is absent.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserContentInfo {
    // 创建的用户头像
    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "name")
    public String name;

    //创建用户是否为专家
    @JSONField(name = "expert")
    public boolean expert;

    @JSONField(name = "content")
    public String content;
}
