// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): which rows of a tree an adapter shows.
package com.baozi.treerecyclerview.adpater;

public enum TreeRecyclerType {
    /** Only the given items; groups open on click. */
    SHOW_DEFUTAL,
    /** The given items and the children of every expanded group. */
    SHOW_EXPAND,
    /** Every item of the tree. */
    SHOW_ALL
}
