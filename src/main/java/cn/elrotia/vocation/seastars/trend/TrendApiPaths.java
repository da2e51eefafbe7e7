/*
 * Holds the relative endpoint paths that TrendApi's Retrofit annotations reference. Each {name}
 * segment must match a @Path argument of the method that uses it. Because the paths have no
 * leading slash, each one resolves against the base URL of the Retrofit service that
 * TrendRepository creates.
 */
package cn.elrotia.vocation.seastars.trend;

public class TrendApiPaths {

    public static final String TOPIC_LIST = "v1/trend/topic/list";
    /**
     * Same string as TOPIC_LIST; searchTopics uses it and adds a name query.
     */
    public static final String TOPIC_LIST_ALIAS = "v1/trend/topic/list";

    public static final String TOPIC_HOT_LIST = "v1/trend/topic/hotlist";

    public static final String TREND_REPORT_ADD = "v1/trend/report/add";

    public static final String TREND_ADD = "v1/trend/add";
    public static final String TREND_IMAGE_ADD = "app/trend/image/add";

    public static final String TOPIC_DETAIL = "v1/topic/detail/{topicId}";

    public static final String TREND_MESSAGE_NOREAD = "v1/trend/message/noread";

    /**
     * The trailing slash is kept, so postComment POSTs to v1/comment/ itself.
     */
    public static final String COMMENT_PREFIX = "v1/comment/";
    public static final String COMMENT_DETAIL = "v1/comment/{id}";

    /**
     * Used with POST by joinTopic and with DELETE by leaveTopic.
     */
    public static final String TOPIC_HAND = "v1/topic-hand/{topicId}";

    public static final String TREND_LIST_HOT = "v1/trend/listhot";
    public static final String TREND_LIST_BY_ID = "v1/trend/list/{id}";
    public static final String TREND_DELETE = "v1/trend/delete/{trendId}";

    public static final String TOPIC_TYPE_LIST = "v1/trend/topic/topictype";
    public static final String TOPIC_TYPE_DETAIL = "v1/trend/topic/{topicTypeId}";

    public static final String APP_TREND_LIST = "app/trend/list";
    public static final String APP_TREND_LIST_BY_TOPIC = "app/trend/list/{topicId}";
    public static final String APP_MY_TREND_LIST = "app/trend/my/list/{uid}";
    public static final String APP_TREND_DETAIL = "app/trend/detail/{id}";
    public static final String APP_APPROVE_LIST = "app/approveList/{trendId}";
}
