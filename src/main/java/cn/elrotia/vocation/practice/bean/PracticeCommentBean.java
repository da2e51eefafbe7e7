/*
 * A comment posted on a practice task, with author uid, name and avatar, text, image list, task
 * name and creation time.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PracticeCommentBean {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "images")
    public List<String> images;

    @JSONField(name = "taskName")
    public String taskName;

    /**
     * A long, so epoch-style timestamps fit without overflow.
     */
    @JSONField(name = "createTime")
    public long createTime;

}
