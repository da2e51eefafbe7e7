/*
 * Describes a file attached to a course by id, name, URL, remarks and an int status.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class FileInfo {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    /**
     * A primitive int that defaults to 0 when absent.
     */
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "remarks")
    public String remarks;
}
