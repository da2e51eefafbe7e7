/*
 * Flattens groups and their children into one adapter position space. Groups and per-group child
 * lists are kept in parallel lists, and expanded group indices in a set. flatPosition and locate
 * convert between group/child indices and adapter positions by walking the groups in order, so
 * each lookup costs time in the number of groups. Expanding and collapsing change only the set and
 * send the matching change, insert or remove notifications.
 */
package cn.elrotia.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RecyclerView adapter for a two-level list: groups, each followed by its children while it is
 * expanded. Groups start collapsed.
 *
 * @param <G> the group type
 * @param <C> the child type
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseExpandableAdapter<G, C> extends RecyclerView.Adapter<ListViewHolder> {

    private final List<G> groups = new ArrayList<>();
    // children.get(i) belongs to groups.get(i), and setData keeps the two lists the same length.
    private final List<List<C>> children = new ArrayList<>();
    // Holds group indices, so it is cleared whenever the groups are replaced; otherwise old
    // indices would expand unrelated groups.
    private final Set<Integer> expanded = new HashSet<>();

    public BaseExpandableAdapter() {
    }

    // ---------------------------------------------------------------- hooks

    public abstract int getGroupLayoutId(int groupPosition);

    // Only the group is given, so all child rows of one group share a layout.
    public abstract int getChildLayoutId(int groupPosition);

    public abstract void onBindGroup(ListViewHolder<G> holder, int groupPosition);

    public abstract void onBindChild(ListViewHolder<C> holder, int groupPosition, int childPosition);

    // ---------------------------------------------------------------- data

    /**
     * Shows the groups, each with the children the map holds for it (none when the map or its entry
     * is null). Expansion state is cleared.
     */
    public void setData(List<G> groupList, Map<G, List<C>> childMap) {
        groups.clear();
        children.clear();
        expanded.clear();
        if (groupList != null) {
            for (G group : groupList) {
                groups.add(group);
                List<C> list = childMap != null ? childMap.get(group) : null;
                // Children are copied, so later changes to the caller's lists cannot change row
                // counts without a notification.
                children.add(list != null ? new ArrayList<>(list) : new ArrayList<C>());
            }
        }
        notifyDataSetChanged();
    }

    public List<G> getGroups() {
        return groups;
    }

    public G getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    public C getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= children.size()) {
            return null;
        }
        List<C> list = children.get(groupPosition);
        return childPosition >= 0 && childPosition < list.size() ? list.get(childPosition) : null;
    }

    public boolean isGroupExpanded(int groupPosition) {
        return expanded.contains(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        // Set.add returns false for a group that is already expanded, which ends the call without
        // duplicate notifications.
        if (groupPosition < 0 || groupPosition >= groups.size() || !expanded.add(groupPosition)) {
            return;
        }
        int start = flatPosition(groupPosition);
        // The group row is redrawn for its new state, then its children are inserted right after
        // it.
        notifyItemChanged(start);
        notifyItemRangeInserted(start + 1, children.get(groupPosition).size());
    }

    public void collapseGroup(int groupPosition) {
        // Only indices that were once expanded are in the set, so out-of-range or collapsed groups
        // return here.
        if (!expanded.remove(groupPosition)) {
            return;
        }
        int start = flatPosition(groupPosition);
        notifyItemChanged(start);
        notifyItemRangeRemoved(start + 1, children.get(groupPosition).size());
    }

    /** Redraws the group row and, when expanded, its child rows. */
    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        // Example: an expanded group with 3 children redraws 4 rows, starting at its group row.
        int count = 1 + (isGroupExpanded(groupPosition) ? children.get(groupPosition).size() : 0);
        notifyItemRangeChanged(flatPosition(groupPosition), count);
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (isGroupExpanded(groupPosition) && childPosition >= 0
                && childPosition < children.get(groupPosition).size()) {
            notifyItemChanged(flatPosition(groupPosition) + 1 + childPosition);
        }
    }

    // ---------------------------------------------------------------- positions

    /** Adapter position of the group row. */
    private int flatPosition(int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            // Each earlier group takes one row, plus its children when expanded. Example: A has 2
            // children and is expanded, B has 3 and is collapsed, C has 1 and is expanded; A is at
            // 0, B at 3 and C at 4.
            position += 1 + (isGroupExpanded(g) ? children.get(g).size() : 0);
        }
        return position;
    }

    /** {group, child} for an adapter position; child is -1 for a group row. */
    private int[] locate(int position) {
        // Walks the same layout as flatPosition. With the example above, position 5 passes A's 3
        // rows and B's 1 row, steps past C's row to remaining 0, and gives {2, 0}, C's first
        // child.
        int remaining = position;
        for (int g = 0; g < groups.size(); g++) {
            if (remaining == 0) {
                return new int[]{g, -1};
            }
            remaining--;
            if (isGroupExpanded(g)) {
                int size = children.get(g).size();
                if (remaining < size) {
                    return new int[]{g, remaining};
                }
                remaining -= size;
            }
        }
        // Reached only for a position past the last row.
        return new int[]{-1, -1};
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // The flat position one past the last group equals the row count; in the example, 6.
        return flatPosition(groups.size());
    }

    /** The view type is the row's layout id. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // The row's layout id doubles as its view type, so onCreateViewHolder can inflate it
        // directly.
        return at[1] < 0 ? getGroupLayoutId(at[0]) : getChildLayoutId(at[0]);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            // The holder's item is set before the hook runs, so the hook can read it.
            holder.setItem(getGroup(at[0]));
            onBindGroup(holder, at[0]);
        } else {
            holder.setItem(getChild(at[0], at[1]));
            onBindChild(holder, at[0], at[1]);
        }
    }
}
