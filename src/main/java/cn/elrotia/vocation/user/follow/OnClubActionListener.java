/*
 * Callback interface reporting an action code for the item at a position, with that item's id.
 */
package cn.elrotia.vocation.user.follow;

public interface OnClubActionListener {

    void onAction(int position, int action, String id);
}
