package cn.elrotia.vocation.supercourse.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, e.g. while a guide overlay
 * points at rows that must stay where they are.
 */
public class CLinerLayoutManager extends LinearLayoutManager {

    private boolean scrollable = true;

    public CLinerLayoutManager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }
}
