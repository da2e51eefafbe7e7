/*
 * Caches the views it finds by id in a SparseArray, so later binds of a recycled row skip
 * findViewById. setText returns the holder so that calls can be chained.
 */
package cn.elrotia.vocation.widget.stickexpandable;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the header, child and footer rows of a GroupedRecyclerViewAdapter; it finds the
 * row's views by id once and keeps them.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id in the row, or null.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Misses are not stored, so an absent id is looked up again on every call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    public GroupViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        // Views that are not TextViews, and ids that are not found, are ignored silently.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }
}
