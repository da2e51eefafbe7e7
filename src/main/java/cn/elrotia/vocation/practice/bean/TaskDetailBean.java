/*
 * Details of one task from JSON: status and section type codes, names and targets for the task and
 * its current step, an integral value and a url.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskDetailBean {

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "taskId")
    public String taskId;

    /**
     * Bound to the key mTaskStepName, which differs from the field name.
     */
    @JSONField(name = "mTaskStepName")
    public String taskStepName;

    @JSONField(name = "classOrSectionType")
    public int classOrSectionType;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "target")
    public String target;

    @JSONField(name = "integral")
    public String integral;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "currentName")
    public String currentName;

    @JSONField(name = "currentTarget")
    public String currentTarget;
}
