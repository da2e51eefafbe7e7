// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): a RecyclerView adapter showing tree rows; a click opens or closes a group.
package com.baozi.treerecyclerview.adpater;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final TreeRecyclerType type;
    private final List<TreeItem> rows = new ArrayList<>();
    private final ItemManager<TreeItem> itemManager = new RowManager();

    public TreeRecyclerAdapter() {
        this(TreeRecyclerType.SHOW_DEFUTAL);
    }

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type;
    }

    public ItemManager<TreeItem> getItemManager() {
        return itemManager;
    }

    /** Each of {@code items} followed by the rows it shows under this adapter's type. */
    private List<TreeItem> withShownRows(List<TreeItem> items) {
        List<TreeItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (TreeItem item : items) {
            result.add(item);
            if (item instanceof TreeItemGroup) {
                TreeItemGroup group = (TreeItemGroup) item;
                if (type == TreeRecyclerType.SHOW_ALL) {
                    result.addAll(ItemHelperFactory.getChildItemsWithType(group, TreeRecyclerType.SHOW_ALL));
                } else if (type == TreeRecyclerType.SHOW_EXPAND && group.isExpand()) {
                    result.addAll(ItemHelperFactory.getChildItemsWithType(group, TreeRecyclerType.SHOW_EXPAND));
                }
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        View view = layoutId == 0 ? new View(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (position < 0 || position >= rows.size()) {
                    return;
                }
                TreeItem item = rows.get(position);
                TreeItemGroup parentItem = item.getParentItem();
                if (parentItem != null && parentItem.onInterceptClick(item)) {
                    return;
                }
                item.onClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        rows.get(position).onBindViewHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0 && position < rows.size()) {
                    rows.get(position).getItemOffsets(outRect, (RecyclerView.LayoutParams) view.getLayoutParams(), position);
                }
            }
        });
    }

    private final class RowManager extends ItemManager<TreeItem> {

        @Override
        public int getItemPosition(TreeItem item) {
            return rows.indexOf(item);
        }

        @Override
        public void addItems(int position, List<TreeItem> items) {
            if (items == null) {
                return;
            }
            for (TreeItem item : items) {
                item.setItemManager(this);
            }
            rows.addAll(Math.max(0, Math.min(position, rows.size())), items);
        }

        @Override
        public void removeItems(List<TreeItem> items) {
            if (items != null) {
                rows.removeAll(items);
            }
        }

        /** The new rows are {@code items}, each followed by the rows it shows under the adapter's type. */
        @Override
        public void replaceAllItem(List<TreeItem> items) {
            rows.clear();
            addItems(0, withShownRows(items));
            notifyDataChanged();
        }

        @Override
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }
    }
}
