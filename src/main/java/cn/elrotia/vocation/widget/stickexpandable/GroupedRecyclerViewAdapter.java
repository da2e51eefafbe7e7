/*
 * getItemCount recounts every group into structure, and all position mapping reads that snapshot
 * instead of asking the subclass again, so it relies on RecyclerView calling getItemCount before
 * binding. Each row type is inflated from the subclass's layout for that type. The notifyChildren
 * methods compare the snapshot with the subclass's new child count, issue an exact range insert or
 * removal and then refresh the group's header.
 */
package cn.elrotia.vocation.widget.stickexpandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a list of groups: each group is a header row, its child rows and a
 * footer row. Subclasses say how many groups and children there are, whether a group has a header
 * or footer, which layout each kind of row uses and how to bind it; this class maps adapter
 * positions to (group, child) and back. A tap on a header goes to the OnGroupClickListener, a tap
 * on a child to the OnChildClickListener.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    /**
     * These values double as RecyclerView view types; judgeType returns -1 for a position past the
     * end.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected final Context context;
    private OnGroupClickListener onGroupClickListener;
    private OnChildClickListener onChildClickListener;

    /**
     * Shape of every group as last counted: [hasHeader, childCount, hasFooter]. Kept so that a
     * change can be reported with the counts from before it.
     */
    private final List<int[]> structure = new ArrayList<>();

    public GroupedRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public interface OnGroupClickListener {
        void onGroupClick(GroupedRecyclerViewAdapter adapter, GroupViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, GroupViewHolder holder, int groupPosition, int childPosition);
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(GroupViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(GroupViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition);

    public boolean hasHeader(int groupPosition) {
        return true;
    }

    /**
     * Compares with the subclass's current group count, not with the snapshot.
     */
    public boolean isLastGroup(int groupPosition) {
        return groupPosition == getGroupCount() - 1;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    // ---- structure ----

    private void countStructure() {
        // Rebuilt from scratch, so groups added or removed since the last count are picked up.
        structure.clear();
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            structure.add(new int[]{hasHeader(g) ? 1 : 0, getChildrenCount(g), hasFooter(g) ? 1 : 0});
        }
    }

    private static int size(int[] group) {
        // Rows one group takes: 0 or 1 header, its children, then 0 or 1 footer; e.g. [1, 3, 0] is
        // 4 rows.
        return group[0] + group[1] + group[2];
    }

    @Override
    public int getItemCount() {
        // Recounting here keeps the snapshot current for the position lookups that follow during
        // layout.
        countStructure();
        int count = 0;
        for (int[] group : structure) {
            count += size(group);
        }
        return count;
    }

    /**
     * The group that the row at this adapter position belongs to, or -1.
     */
    public int getGroupPositionForPosition(int position) {
        // Adds up group sizes until the running end passes the position; with groups of 4 and 3
        // rows, position 5 stops at g=1 because 5 < 7.
        int start = 0;
        for (int g = 0; g < structure.size(); g++) {
            start += size(structure.get(g));
            if (position < start) {
                return g;
            }
        }
        // Reached for positions at or beyond the total row count.
        return -1;
    }

    /**
     * Adapter position of the first row of a group (its header when it has one).
     */
    public int getPositionForGroupStart(int groupPosition) {
        int position = 0;
        // Indices beyond the snapshot stop the sum, so an index that is too large yields the total
        // row count.
        for (int g = 0; g < groupPosition && g < structure.size(); g++) {
            position += size(structure.get(g));
        }
        return position;
    }

    /**
     * Adapter position of a group's header, or -1 when it has none.
     */
    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= structure.size() || structure.get(groupPosition)[0] == 0) {
            return -1;
        }
        return getPositionForGroupStart(groupPosition);
    }

    /**
     * Which child of its group the row at this adapter position is, or -1 for a header or footer.
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= structure.size()) {
            return -1;
        }
        int[] group = structure.get(groupPosition);
        // Subtracts the group's start and its header row. E.g. a group starting at 4 with a header
        // and 3 children maps position 6 to child 1; its footer at 8 maps to 3, which is out of
        // range and gives -1.
        int child = position - getPositionForGroupStart(groupPosition) - group[0];
        return child >= 0 && child < group[1] ? child : -1;
    }

    public int judgeType(int position) {
        int g = getGroupPositionForPosition(position);
        if (g < 0) {
            return -1;
        }
        int[] group = structure.get(g);
        int offset = position - getPositionForGroupStart(g);
        // For a group [1, 3, 1] starting at 5: offset 0 (position 5) is the header, offsets 1 to 3
        // are children because offset - 1 < 3, and offset 4 (position 9) is the footer.
        if (group[0] == 1 && offset == 0) {
            return TYPE_HEADER;
        }
        if (offset - group[0] < group[1]) {
            return TYPE_CHILD;
        }
        return TYPE_FOOTER;
    }

    public boolean isHeader(int position) {
        return judgeType(position) == TYPE_HEADER;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Any type other than header or footer, including -1, gets the child layout.
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, int position) {
        int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            bindHeader(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            holder.itemView.setOnClickListener(null);
            onBindFooterViewHolder(holder, groupPosition);
        } else if (type == TYPE_CHILD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at tap time because rows may have moved since
                    // binding, e.g. after notifyChildrenInserted on an earlier group.
                    int now = holder.getAdapterPosition();
                    if (now == RecyclerView.NO_POSITION || onChildClickListener == null) {
                        return;
                    }
                    int g = getGroupPositionForPosition(now);
                    int c = getChildPositionForPosition(g, now);
                    // A tap is dropped when the row no longer maps to a child of its group.
                    if (c >= 0) {
                        onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, g, c);
                    }
                }
            });
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    /**
     * Binds a header row of groupPosition; also used for the sticky copy of a header, which is not
     * a row of the list.
     */
    void bindHeader(final GroupViewHolder holder, final int groupPosition) {
        // The group index is fixed when the header is bound, unlike the child listener, which
        // looks up its position on each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGroupClickListener != null) {
                    onGroupClickListener.onGroupClick(GroupedRecyclerViewAdapter.this, holder, groupPosition);
                }
            }
        });
        onBindHeaderViewHolder(holder, groupPosition);
    }

    // ---- change notices ----

    public void notifyDataChanged() {
        // Only notifies; the snapshot is rebuilt when RecyclerView next calls getItemCount.
        notifyDataSetChanged();
    }

    /**
     * All children of a group were added (for example when it was expanded).
     */
    public void notifyChildrenInserted(int groupPosition) {
        notifyChildCountChanged(groupPosition, true);
    }

    /**
     * All children of a group were taken away (for example when it was collapsed).
     */
    public void notifyChildrenRemoved(int groupPosition) {
        notifyChildCountChanged(groupPosition, false);
    }

    /**
     * Stores the group's new child count and notifies the rows added (inserted) or taken away
     * (otherwise) at the end of its children, then its header; an unknown group redraws all.
     */
    private void notifyChildCountChanged(int groupPosition, boolean inserted) {
        // An index outside the snapshot cannot be mapped to rows, so the whole list is redrawn
        // instead.
        if (groupPosition < 0 || groupPosition >= structure.size()) {
            notifyDataChanged();
            return;
        }
        // Position of the group's first child: the group's start, plus one when it has a header.
        int start = getPositionForGroupStart(groupPosition) + structure.get(groupPosition)[0];
        int oldCount = structure.get(groupPosition)[1];
        int newCount = getChildrenCount(groupPosition);
        // The snapshot is updated before notifying, so lookups during the resulting layout see the
        // new count; e.g. a group starting at 2 with a header that goes from 0 to 3 children
        // inserts rows 3 to 5.
        structure.get(groupPosition)[1] = newCount;
        // When the count moved the other way or did not change, no range is notified, only the
        // header.
        if (inserted && newCount > oldCount) {
            notifyItemRangeInserted(start + oldCount, newCount - oldCount);
        } else if (!inserted && oldCount > newCount) {
            notifyItemRangeRemoved(start + newCount, oldCount - newCount);
        }
        // The header is rebound after every call, whether or not any rows changed.
        notifyHeaderChanged(groupPosition);
    }

    private void notifyHeaderChanged(int groupPosition) {
        // A group without a header has nothing to refresh.
        int header = getPositionForGroupHeader(groupPosition);
        if (header >= 0) {
            notifyItemChanged(header);
        }
    }
}
