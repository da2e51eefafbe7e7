// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): a row with child rows, which it shows when expanded.
package com.baozi.treerecyclerview.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> child;
    private boolean isExpand;

    public boolean isCanExpand() {
        return true;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Expands (true) or collapses (false); does nothing if it cannot expand or is already so. */
    public final void setExpand(boolean expand) {
        if (!isCanExpand() || expand == isExpand) {
            return;
        }
        isExpand = expand;
        if (expand) {
            onExpand();
        } else {
            onCollapse();
        }
    }

    /** Shows the children (and theirs, where expanded) under this row. */
    @SuppressWarnings("unchecked")
    protected void onExpand() {
        ItemManager manager = getItemManager();
        if (manager == null || getChildCount() == 0) {
            return;
        }
        manager.addItems(manager.getItemPosition(this) + 1, getExpandChild());
        manager.notifyDataChanged();
    }

    /** Hides the rows shown under this one. */
    @SuppressWarnings("unchecked")
    protected void onCollapse() {
        ItemManager manager = getItemManager();
        if (manager == null || getChildCount() == 0) {
            return;
        }
        manager.removeItems(getExpandChild());
        manager.notifyDataChanged();
    }

    /** The children, each followed by its own shown rows if it is an expanded group. */
    @NonNull
    public List<TreeItem> getExpandChild() {
        return ItemHelperFactory.getChildItemsWithType(this, TreeRecyclerType.SHOW_EXPAND);
    }

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChild(data);
    }

    @Nullable
    public List<TreeItem> getChild() {
        return child;
    }

    public int getChildCount() {
        return child == null ? 0 : child.size();
    }

    /** Makes the child rows for {@code data}; called by setData. */
    @Nullable
    protected abstract List<TreeItem> initChild(D data);

    /** Return true to take a child's click, so the child's onClick is not called. */
    public boolean onInterceptClick(TreeItem child) {
        return false;
    }

    /** A click opens or closes the group. */
    @Override
    public void onClick(ViewHolder viewHolder) {
        super.onClick(viewHolder);
        setExpand(!isExpand());
    }
}
