/*
 * Holds public string constants that act as keys for task, step, team, plan and origin values.
 * Each value carries the "intent_" prefix, and no two keys share a value. The class has no state
 * or behavior of its own, so callers only read these shared constants.
 */
package cn.elrotia.vocation.practice.share;

public class IntentKeys {
    /**
     * The constants are named in camelCase, so callers refer to them as IntentKeys.taskName and so
     * on.
     */
    public static final String taskName = "intent_task_name";
    public static final String taskStepId = "intent_task_step_id";
    public static final String taskStepName = "intent_task_step_name";
    /**
     * 任务id
     */
    public static final String taskId = "intent_task_id";
    public static final String templateImg = "intent_template_img";
    /**
     * 团队类型
     */
    public static final String teamType = "intent_team_type";

    /**
     * 任务介绍
     */
    public static final String taskIntro = "intent_task_intro";
    public static final String taskStepVideoCode = "intent_task_step_video_code";
    public static final String taskStepVideoEncrypt = "intent_task_step_video_encrypt";

    // 行业经验
    public static final String industryExperience = "intent_industry_experience";

    public static final String planId = "intent_plan_id";

    public static final String fromType = "intent_from_type";

}
