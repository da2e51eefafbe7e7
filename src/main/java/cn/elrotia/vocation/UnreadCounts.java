package cn.elrotia.vocation;

/**
 * The unread message counts last read from the server, kept for the whole process so that every
 * screen's badges show the same numbers. The message-centre screens copy them from
 * messageCenter.model.CommentStats; total is the sum shown on the main tab.
 */
public final class UnreadCounts {

    // comments, by module
    public static int answerCommentCount;
    public static int companyCommentCount;
    public static int industryCommentCount;
    public static int knowledgeCommentCount;
    public static int worldTopCommentCount;
    public static int startSeaCommentCount;
    public static int industrySpaceCommentCount;
    public static int questionCommentCount;
    public static int analysisCommentCount;

    // likes, by module
    public static int companyApproveCount;
    public static int industryApproveCount;
    public static int industrySpaceApproveCount;
    public static int knowledgeApproveCount;
    public static int startSeaApproveCount;
    public static int worldTopApproveCount;
    public static int superApproveCount;
    public static int questionLikeCount;
    public static int analysisLikeCount;

    // clubs
    public static int clubCommentCount;
    public static int clubApproveCount;
    public static int clubSystemCount;

    // message centre, by kind
    public static int messageCount;
    public static int commentCount;
    public static int replyCount;
    public static int likeCount;
    public static int followCount;
    public static int noticeCount;
    public static int systemCount;
    public static int courseCount;
    public static int liveCount;
    public static int taskCount;
    public static int activityCount;
    public static int articleCount;
    public static int circleCount;
    public static int questionCount;
    public static int answerCount;
    public static int invitationCount;

    public static int total;

    private UnreadCounts() {
    }
}
