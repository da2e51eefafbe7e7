/*
 * Serializable holder for an activity: its reward, percentage and status plus a task list. Each
 * ActivityTask in turn lists ActivityRef name and id pairs. Both the activity and each task carry
 * an open flag, and the class has only public fields and no logic.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {

    public static class ActivityRef implements Serializable {
        public String name;
        public String id;
    }
    public static class ActivityTask implements Serializable {
        public String name;
        public String id;

        public String score;
        public String procedurePercentage;
        public int taskStatus;

        public List<ActivityRef> taskBeanList;

        public boolean open;
    }

    public String id;
    public String name;
    public String rewardIntegral;
    public String activityPercentage;
    public List<ActivityTask> taskBeanList;
    public int activityStatus;

    public boolean open;

}
