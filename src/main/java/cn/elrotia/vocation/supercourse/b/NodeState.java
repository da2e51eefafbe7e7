/*
 * Serializable event describing a tree node at the moment it is tapped: its expand state, status,
 * id, type, child count and list position. TaskNodeAdapter builds one per tap and posts it on the
 * EventBus. Every field has both a getter and a setter, so a receiver can adjust the event before
 * passing it on.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;

/**
 * node展开或者 关闭时候的事件
 */
public class NodeState implements Serializable {
    private boolean expanded;
    private int status;
    private String id;
    private int type;
    private int childCount;
    private int itemPosition;
    private boolean expandClick;

    /**
     * The parameters come in the order childCount, expand, status, id, type, expandClick,
     * itemPosition, which is unlike the field order. Both booleans sit in the list, so swapping
     * them compiles silently.
     */
    public NodeState(int childCount, boolean expand, int status, String id, int type, boolean expandClick, int itemPosition) {
        this.childCount = childCount;
        this.expanded = expand;
        this.status = status;
        this.id = id;
        this.type = type;
        this.expandClick = expandClick;
        this.itemPosition = itemPosition;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getId() {
        return id;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * In events from TaskNodeAdapter this is true when the task has at least one section.
     */
    public boolean isExpandClick() {
        return expandClick;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setExpandClick(boolean expandClick) {
        this.expandClick = expandClick;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
