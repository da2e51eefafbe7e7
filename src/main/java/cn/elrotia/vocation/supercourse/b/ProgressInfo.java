/*
 * Plain fastjson model of a learner's place in a project, activity, task and section, together
 * with progress counts. It repeats most TaskProgressInfo keys but holds integral, completeClass
 * and teamResult as ints. Unlike that class, it does not implement Serializable.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

public class ProgressInfo{
    @JSONField(name = "projectId")
    public String projectId;

    @JSONField(name = "projectName")
    public String projectName;

    @JSONField(name = "activityId")
    public String activityId;

    @JSONField(name = "activityName")
    public String activityName;

    @JSONField(name = "taskId")
    public String taskId;

    @JSONField(name = "taskName")
    public String taskName;

    @JSONField(name = "sectionId")
    public String sectionId;

    @JSONField(name = "sectionName")
    public String sectionName;


    /**
     * The percentage is kept as a string, as in TaskProgressInfo.
     */
    @JSONField(name = "procedurePercentage")
    public String procedurePercentage;

    // 团队成员
    @JSONField(name = "teamNumber")
    public int teamNumber;

    // 积分
    @JSONField(name = "integral")
    public int integral;

    // 完成章节
    @JSONField(name = "completeClass")
    public int completeClass;

    // 完成任务
    @JSONField(name = "completeCount")
    public int completeCount;

    // 团队收获
    @JSONField(name = "teamResult")
    public int teamResult;

    @JSONField(name = "studyImage")
    public String studyImage;

}
