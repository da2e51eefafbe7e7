/*
 * Implemented by the picker; a CascadeDataSource calls one of the show methods after filling that
 * level, or hideSubLists.
 */
package cn.elrotia.vocation.widget.popup;

/**
 * The cascading picker as its data source sees it: the source calls back once a level's items are
 * ready to show.
 */
public interface SelectorView {

    void showFirstList();

    void showSecondList();

    void showThirdList();

    /**
     * The chosen first-level row has nothing below it, such as an 'All' entry.
     */
    void hideSubLists();
}
