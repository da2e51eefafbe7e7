/*
 * Serializable record of a node's id, status and type, plus its indexes at the course, task and
 * small task levels.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;

/**
 * 任务节点位置信息
 */
public class NodePosition implements Serializable {
    public String id;
    public int status;
    public int type;
    public boolean hasChild;    // 是否有子数据
    public int courseIndex;     // 项目或活动索引
    public int taskIndex;       // 任务组索引
    public int smallTaskIndex;  // 小任务索引

    /**
     * The argument order differs from the field order: status and type come before id, then
     * hasChild and the three indexes.
     */
    public NodePosition(int status, int type, String id, boolean hasChild, int courseIndex, int taskIndex, int smallTaskIndex) {
        this.id = id;
        this.status = status;
        this.type = type;
        this.hasChild = hasChild;
        this.courseIndex = courseIndex;
        this.taskIndex = taskIndex;
        this.smallTaskIndex = smallTaskIndex;
    }

}
