/*
 * Holds one activity-list entry: the activity items and qualification items that the fragment
 * shows in nested lists. Each ProgrammeItem carries its own programmeList, so programmes can nest
 * to any depth.
 */
package cn.elrotia.vocation.careermap.model;

import java.io.Serializable;
import java.util.List;

public class CareerMapInfo implements Serializable {

    public List<ActivityItem> activityList;

    public List<QualificationItem> qualificationList;

    public static class ActivityItem implements Serializable{
        public String id;
        public String name;
        public String code;
        public String duration;
        public List<ProgrammeItem> programmeList;
        public String text;
    }

    public static class ProgrammeItem implements Serializable{
        public String name;
        public String duration;
        public List<ProgrammeItem> programmeList;
    }

}
