// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): edits the rows an adapter shows and refreshes it.
package com.baozi.treerecyclerview.manager;

import java.util.List;

public abstract class ItemManager<T> {

    /** Position of {@code item} among the rows shown, or -1. */
    public abstract int getItemPosition(T item);

    /** Inserts {@code items} at {@code position}. */
    public abstract void addItems(int position, List<T> items);

    /** Removes {@code items} from the rows shown. */
    public abstract void removeItems(List<T> items);

    /** Replaces every row with {@code items} (and the rows they show in turn). */
    public abstract void replaceAllItem(List<T> items);

    public abstract void notifyDataChanged();
}
