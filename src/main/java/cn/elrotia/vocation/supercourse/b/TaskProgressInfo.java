/*
 * Serializable fastjson model for the project progress header that CourseNodeAdapter binds on its
 * first activity row. Most values are strings and are shown as received, while teamNumber is an
 * int that the adapter converts to text. It also carries the position in project, activity, task
 * and section and nested lesson data.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.vocation.practice.bean.CourseLessonBean;

import java.io.Serializable;

public class TaskProgressInfo implements Serializable {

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

    // 百分比值 如 "7", 然后人为添加百分比符号
    @JSONField(name = "procedurePercentage")
    public String procedurePercentage;

    // 团队成员
    @JSONField(name = "teamNumber")
    public int teamNumber;

    // 积分
    @JSONField(name = "integral")
    public String integral;

    // 完成章节
    @JSONField(name = "completeClass")
    public String completeClass;

    // 总课程数
    @JSONField(name = "totalCountClass")
    public String totalCountClass;

    /**
     * Formatted with NumberFormatUtil.formatNumericString and then placed in the
     * course_learn_count text.
     */
    @JSONField(name = "learnNumber")
    public String learnNumber;


    // 团队收获
    @JSONField(name = "teamResult")
    public String teamResult;

    //学习图标
    @JSONField(name = "studyImage")

    public String studyImage;

    /**
     * Read from the isShowButton key, which is set explicitly so the field keeps its is prefix.
     */
    @JSONField(name = "isShowButton")
    public boolean isShowButton;

    /**
     * Nested lesson data under the procedureExcuteData key, spelled as the JSON has it.
     */
    @JSONField(name = "procedureExcuteData")
    public CourseLessonBean procedureExcuteData;

}
