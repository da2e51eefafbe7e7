/*
 * Holds one adapter row: the item bound to it through setItem, and click forwarding that reports
 * the row's adapter position at click time rather than at bind time. View lookups and view setters
 * come from ViewHolderBase.
 */
package cn.elrotia.common.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the list adapters: finds (and caches) the views of its row and carries the item it
 * is bound to.
 *
 * @param <T> the item type of the adapter
 */
public class ListViewHolder<T> extends ViewHolderBase {

    /** Click on a row: the clicked view and the adapter position of the row. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Long click on a row; returns true when the click was consumed. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    private T item;

    public ListViewHolder(View itemView) {
        super(itemView);
    }

    /** The item bound to this row, or null for header, empty and footer rows. */
    public T getItem() {
        return item;
    }

    /**
     * Package-private, so only code in cn.elrotia.common.list can bind an item to a row.
     */
    void setItem(T item) {
        this.item = item;
    }

    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Forwards clicks on the whole row to the listener, with the row's current adapter position. */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // A null listener removes any click handler set on the row before.
        if (listener == null) {
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read on each click so that a row that has moved reports where it
                // is now. A row being removed or not yet laid out gives NO_POSITION, and that
                // click is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }
}
