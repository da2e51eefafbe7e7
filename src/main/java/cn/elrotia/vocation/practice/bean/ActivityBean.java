/*
 * Holds one activity as parsed by fastjson, with its tasks nested as a list of ActivityTaskBean;
 * each field is bound to the JSON key in its JSONField annotation rather than to the Java name.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 活动
 *      status [0:未开始；1:进行中；2:已结束] activityPercentage 活动进度
 *
 * 任务
 *
 *      status [0:未开始；1:进行中；2:审核中；3:已通过；4:未通过 过程数字：例如 2/6]
 *      procedurePercentage 任务进度
 *
 */
public class ActivityBean {

    /**
     * 活动Id
     */
    @JSONField(name = "id")
    public String id;

    //活动名称
    @JSONField(name = "name")
    public String name;

    //积分奖励
    @JSONField(name = "rewardIntegral")
    public String rewardIntegral;

    //活动进度
    @JSONField(name = "activityPercentage")
    public String activityPercentage;

    // 活动状态
    @JSONField(name = "activityStatus")
    public int activityStatus;

    // 活动列表是否展开
    @JSONField(name = "open")
    public boolean open;

    /**
     * Filled from the key industryBeanList, not industryBeans, so renaming the field leaves the
     * wire key unchanged; it stays null when the key is absent.
     */
    @JSONField(name = "industryBeanList")
    public List<ActivityTaskBean> industryBeans;

    /**
     * Static, so instances need no enclosing ActivityBean.
     */
    public static class ActivityTaskBean {

        /**
         * 任务Id
         */
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "taskStatus")
        public int taskStatus;

        //任务执行过程
        @JSONField(name = "procedurePercentage")
        public String procedurePercentage;

        //积分奖励
        @JSONField(name = "score")
        public String score;
    }
}
