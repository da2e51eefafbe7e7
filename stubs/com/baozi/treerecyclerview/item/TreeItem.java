// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): one row of the tree: its data, layout, binding and click.
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.manager.ItemManager;

public abstract class TreeItem<D> {

    protected D data;
    private TreeItemGroup parentItem;
    private ItemManager itemManager;

    public D getData() {
        return data;
    }

    /** Sets the data, then calls {@link #init()}. */
    public void setData(D data) {
        this.data = data;
        init();
    }

    @Nullable
    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    /** The manager of the adapter showing this row; null before the row is shown. */
    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    /** Called when the item gets its data (its parent is already set when ItemHelperFactory makes it). */
    protected void init() {
    }

    /** The row's layout. */
    public int getLayoutId() {
        return 0;
    }

    /** Space around the row, as RecyclerView.ItemDecoration.getItemOffsets. */
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }

    public abstract void onBindViewHolder(@NonNull ViewHolder viewHolder);

    public void onClick(ViewHolder viewHolder) {
    }
}
