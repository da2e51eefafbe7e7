/*
 * Serializable tree of procedure items, in which each ProcedureItem can nest further items in its
 * groups, procedures and assembleGroupProcedures lists. ProcedureItem orders itself by sort, so a
 * list of items sorts in ascending sort order.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;
import java.util.List;

public class ProcedureGroup implements Serializable {
    public static class ProcedureItem implements Comparable<ProcedureItem>,Serializable {
        public String id;
        public String chapterId;
        public String name;
        public String icon;
        public int sort;
        public int type;
        public String target;
        public String detail;
        public String curr_score;
        public String total_score;
        public int status;
        public int taskType;
        public boolean sortLock;
        public boolean inviteLock;
        public int actionType;
        public String bindCourseId;
        public String videoId;
        public String courseId;
        public List<ProcedureItem> groups;
        public List<ProcedureItem> procedures;
        public List<ProcedureItem> assembleGroupProcedures;

        /**
         * Compares instead of subtracting, so extreme sort values cannot overflow. For example,
         * sort 2 against 5 gives -1, and equal sort values give 0, which leaves their order to the
         * sorting routine.
         */
        @Override
        public int compareTo(ProcedureItem o) {
            if (this.sort > o.sort) {
                return 1;
            } else if (this.sort < o.sort){
                return -1;
            } else {
                return 0;
            }
        }
    }
    public int type;
    public String sectionId;
    public String classId;
    public List<ProcedureItem> groups;
    public List<ProcedureItem> procedures;
    /**
     * models exists only at the top level; ProcedureItem has no such list.
     */
    public List<ProcedureItem> models;
    public List<ProcedureItem> assembleGroupProcedures;

}
