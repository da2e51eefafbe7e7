/*
 * Three-level tree model for the course screen, filled from JSON by fastjson: activities hold
 * tasks and tasks hold sections. TreeDataType annotations tell the tree library which adapter
 * renders each level, so the adapters can turn these lists into rows through the factory. Each
 * level implements SuperCourseNode and reports a fixed type, 1 for activities, 2 for tasks and 3
 * for sections, together with its status and id.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.vocation.supercourse.adapter.CourseNodeAdapter;
import cn.elrotia.vocation.supercourse.adapter.SuperCourseTaskAdapter;
import cn.elrotia.vocation.supercourse.adapter.TaskNodeAdapter;

import java.util.List;

public class CourseTreeData {

    /**
     * 小任务
     */
    @com.baozi.treerecyclerview.annotation.TreeDataType(iClass = SuperCourseTaskAdapter.class)
    public static class SectionItem implements SuperCourseNode {
        @JSONField(name = "id")
        public String sectionId;

        @JSONField(name = "name")
        public String sectionName;

        @JSONField(name = "sectionStatus")
        public int status;


        public int index;

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getId() {
            return sectionId;
        }

        /**
         * A fixed 3 marks a section, the deepest level.
         */
        @Override
        public int getType() {
            return 3;
        }
    }

    /**
     * 任务
     */
    @com.baozi.treerecyclerview.annotation.TreeDataType(iClass = TaskNodeAdapter.class)
    public static class TaskGroupItem implements SuperCourseNode {
        @JSONField(name = "id")
        public String taskGroupId;

        @JSONField(name = "name")
        public String taskGroupName;

        /**
         * Read from the taskStatus key; TaskNodeAdapter draws status 1, 2 and 3 differently.
         */
        @JSONField(name = "taskStatus")
        public int status;
        /**
         * 下级小任务列表
         */
        @JSONField(name = "sectionList")
        public List<SectionItem> sections;

        /** 列表中的位置类型(0-3)，决定背景样式 */
        public int index;


        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getId() {
            return taskGroupId;
        }

        @Override
        public int getType() {
            return 2;
        }
    }


    @com.baozi.treerecyclerview.annotation.TreeDataType(bindField = "type", iClass = CourseNodeAdapter.class)
    public static class ActivityNode implements SuperCourseNode {
        @JSONField(name = "id")
        public String activityId;

        @JSONField(name = "name")
        public String activityName;

        /**
         * The key is lowercase activitystatus. CourseNodeAdapter draws status 3 grey and any other
         * value red.
         */
        @JSONField(name = "activitystatus")
        public int status;

        /**
         * 下级任务列表
         */
        @JSONField(name = "taskList")
        public List<TaskGroupItem> tasks;

        /**
         * 封面图
         */
        @JSONField(name = "coverMap")
        public String coverUrl;

        /**
         * Header data read only by the row at position 0 in CourseNodeAdapter; when it is null
         * that row hides its header.
         */
        public TaskProgressInfo taskInfo;

        // 为true时隐藏左侧底部连线
        public boolean selected = false;

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getId() {
            return activityId;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Root list; each entry becomes a top-level CourseNodeAdapter row.
     */
    @JSONField(name = "activityList")
    public List<ActivityNode> activities;
}
