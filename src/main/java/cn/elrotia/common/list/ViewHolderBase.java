/*
 * Caches the child views of one row by id and offers setters that skip ids the row does not
 * contain. Every setter goes through getView. The first call for an id runs findViewById, and
 * later calls read the SparseArray. A missing id makes a setter do nothing instead of throwing.
 */
package cn.elrotia.common.list;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view lookups of {@link ListViewHolder}. Kept in a class without type parameters so that they
 * keep their own types when a ListViewHolder is used raw.
 */
abstract class ViewHolderBase extends RecyclerView.ViewHolder {

    /**
     * Id-to-view cache. Only views that were found are stored, so a missing id is searched for
     * again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolderBase(View itemView) {
        super(itemView);
    }

    /** The view with the given id inside this row (cached), or null when the row has none. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked here. If the view has the wrong type, the ClassCastException
        // surfaces where the caller assigns the result.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        // Only a missing id is tolerated. An id naming a view that is not a TextView throws
        // ClassCastException on this assignment.
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /** Shows the view, or hides it with GONE. */
    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            // Unlike INVISIBLE, GONE also gives up the view's space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public void setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setAlpha(int viewId, float alpha) {
        View view = getView(viewId);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public void setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // instanceof is false for null too, so a missing view and a view that is not Checkable are
        // both ignored.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

}
