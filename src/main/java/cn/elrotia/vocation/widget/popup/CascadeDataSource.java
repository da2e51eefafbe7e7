/*
 * Addresses lower-level rows by the chosen indices of the levels above, so every second-level
 * method takes the first index and every third-level method takes both. Only the first level is
 * abstract; a one-level source needs just its four abstract methods. The selection callbacks get
 * the SelectorView so the source can fill the next level, even later, and then call the matching
 * show method or hideSubLists.
 */
package cn.elrotia.vocation.widget.popup;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a cascading picker (CustomPopupWindow) with up to three levels. A source fills its
 * first level in loadFirstLevel and the lower levels when a row above is chosen, then tells the
 * SelectorView which list to show. Sources with fewer levels keep the defaults of the levels they
 * lack: no rows, one view type, every row enabled, ids equal to positions.
 */
public abstract class CascadeDataSource {

    public abstract void loadFirstLevel(SelectorView view);

    public abstract int getFirstCount();

    public abstract Object getFirstItem(int firstIndex);

    /**
     * Takes both the selected index and the row being drawn, so the view can mark the selected
     * row.
     */
    public abstract View getFirstView(int selectedFirstIndex, int firstIndex, View convertView, ViewGroup parent);

    /**
     * Ids default to the index, so they stay tied to a row only while the order of rows does not
     * change.
     */
    public long getFirstItemId(int firstIndex) {
        return firstIndex;
    }

    public int getFirstItemViewType(int firstIndex) {
        return 0;
    }

    public int getFirstViewTypeCount() {
        return 1;
    }

    public boolean isFirstEnabled(int selectedFirstIndex, int firstIndex) {
        return true;
    }

    /**
     * Empty by default, so choosing a first-level row shows nothing further unless a subclass
     * fills the second level and tells the SelectorView.
     */
    public void onFirstItemSelected(int firstIndex, SelectorView selectorView) {
    }

    public int getSecondCount(int firstIndex) {
        return 0;
    }

    public Object getSecondItem(int firstIndex, int secondIndex) {
        return null;
    }

    public long getSecondItemId(int firstIndex, int secondIndex) {
        return secondIndex;
    }

    public int getSecondItemViewType(int firstIndex, int secondIndex) {
        return 0;
    }

    public int getSecondViewTypeCount(int firstIndex) {
        return 1;
    }

    /**
     * Returns the view it was given, which may be null, so a source that reports second-level rows
     * has to override it; getThirdView follows the same rule.
     */
    public View getSecondView(int firstIndex, int selectedSecondIndex, int secondIndex, View convertView, ViewGroup parent) {
        return convertView;
    }

    public boolean isSecondEnabled(int firstIndex, int selectedSecondIndex, int secondIndex) {
        return true;
    }

    public void onSecondItemSelected(int firstIndex, int secondIndex, SelectorView selectorView) {
    }

    public int getThirdCount(int firstIndex, int secondIndex) {
        return 0;
    }

    public Object getThirdItem(int firstIndex, int secondIndex, int thirdIndex) {
        return null;
    }

    public long getThirdItemId(int firstIndex, int secondIndex, int thirdIndex) {
        return thirdIndex;
    }

    public int getThirdItemViewType(int firstIndex, int secondIndex, int thirdIndex) {
        return 0;
    }

    public int getThirdViewTypeCount(int firstIndex, int secondIndex) {
        return 1;
    }

    public View getThirdView(int firstIndex, int secondIndex, int selectedThirdIndex, int thirdIndex, View convertView, ViewGroup parent) {
        return convertView;
    }

    public boolean isThirdEnabled(int firstIndex, int secondIndex, int selectedThirdIndex, int thirdIndex) {
        return true;
    }
}
