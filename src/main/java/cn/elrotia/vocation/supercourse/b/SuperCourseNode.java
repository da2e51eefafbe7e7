/*
 * Common view of every course tree level: its status, a fixed type number and its id.
 */
package cn.elrotia.vocation.supercourse.b;

public interface SuperCourseNode {
    /**
     * 节点状态
     */
    public int getStatus();

    /**
     * node 类型
     */
    public int getType();

    /**
     * 节点ID
     */
    public String getId();


}
