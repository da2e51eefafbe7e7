/*
 * Immutable event whose two flags are set together in the constructor and only read afterwards. A
 * receiver sees exactly the values the sender chose.
 */
package cn.elrotia.vocation.masterMatrix.model;

/**
 * Posted on the EventBus after a question is created or an industry page is pulled to refresh:
 * question lists reload, and the Q&A screens switch to the expert tab when expertTab is set.
 * fromDetail marks events from MasterMatrixDetailActivity: lists reload only inside that screen,
 * and MasterMatrixListActivity keeps its tab.
 */
public class ForumRefreshEvent {
    private final boolean expertTab;
    private final boolean fromDetail;

    /**
     * The flags are independent: new ForumRefreshEvent(true, false) asks for the expert tab from
     * outside the detail screen.
     */
    public ForumRefreshEvent(boolean expertTab, boolean fromDetail) {
        this.expertTab = expertTab;
        this.fromDetail = fromDetail;
    }

    public boolean isExpertTab() {
        return expertTab;
    }

    public boolean isFromDetail() {
        return fromDetail;
    }
}
