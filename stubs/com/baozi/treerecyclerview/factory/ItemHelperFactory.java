// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): makes tree rows from data objects annotated with @TreeDataType.
package com.baozi.treerecyclerview.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public final class ItemHelperFactory {

    private ItemHelperFactory() {
    }

    public static List<TreeItem> createItems(@Nullable List<?> list) {
        return createItems(list, null);
    }

    /** One row per object of {@code list}, of the class its @TreeDataType names, under {@code parent}. */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createItems(@Nullable List<?> list, @Nullable TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            if (data == null) {
                continue;
            }
            TreeDataType type = data.getClass().getAnnotation(TreeDataType.class);
            if (type == null) {
                throw new IllegalArgumentException(data.getClass() + " has no @TreeDataType");
            }
            TreeItem item;
            try {
                item = type.iClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.iClass(), e);
            }
            item.setParentItem(parent);
            item.setData(data);
            items.add(item);
        }
        return items;
    }

    /**
     * The rows under {@code group}: its children, each followed by its own rows if it is a group
     * that is expanded (SHOW_EXPAND) or always (SHOW_ALL).
     */
    @NonNull
    public static List<TreeItem> getChildItemsWithType(@NonNull TreeItemGroup group, @NonNull TreeRecyclerType type) {
        List<TreeItem> result = new ArrayList<>();
        List<TreeItem> children = group.getChild();
        if (children == null) {
            return result;
        }
        for (TreeItem child : children) {
            result.add(child);
            if (child instanceof TreeItemGroup) {
                TreeItemGroup childGroup = (TreeItemGroup) child;
                if (type == TreeRecyclerType.SHOW_ALL || (type == TreeRecyclerType.SHOW_EXPAND && childGroup.isExpand())) {
                    result.addAll(getChildItemsWithType(childGroup, type));
                }
            }
        }
        return result;
    }
}
