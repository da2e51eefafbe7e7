/*
 * Receives the layout that was tapped and the text of the tapped item, or null.
 */
package cn.elrotia.vocation.widget.flowtag;

/**
 * Told the text of the tag tapped in a FlowTagLayout.
 */
public interface OnTagSelectListener {
    void onTagSelect(FlowTagLayout parent, String item);
}
