/*
 * Lets FlowTagLayout ignore taps on tags for which isSelectable returns false.
 */
package cn.elrotia.vocation.widget.flowtag;

/**
 * Implemented by a FlowTagLayout's adapter to tell which tags react to a tap.
 */
public interface FlowTagCallback {
    boolean isSelectable(int position);
}
