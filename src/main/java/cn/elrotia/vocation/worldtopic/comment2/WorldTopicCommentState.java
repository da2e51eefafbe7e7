/*
 * Mutable holder for one comment-related state. It has five public string constants, and the
 * fields are set through two partial constructors and plain setters. One constructor fills a list
 * position and tag, the other a type, content and source id. Every field that neither constructor
 * nor a setter touches keeps its Java default: 0, false or null.
 */
package cn.elrotia.vocation.worldtopic.comment2;

public class WorldTopicCommentState {

    public static final String REFRESH_COMMENT = "refresh_world_topic_comment";

    public static final String REFRESH_COLLECT_COMMENT = "refresh_collect_world_topic_comment";

    public static final String REFRESH_HOME_COMMENT = "refresh_home_world_topic_comment";

    public static final String REFRESH_DETAIL_COMMENT = "refresh_world_topic_detail_comment";

    public static final String REFRESH_HAND_COMMENT = "refresh_world_topic_comment_hand";

    private int type;
    private String tag;
    private int position;

    private int count;
    private String title;
    /**
     * The initializers only restate the defaults. loading and refreshing begin false, and count
     * begins at 0 unless setCount runs.
     */
    private boolean loading = false;
    private boolean refreshing = false;

    private String sourceId; // 评论主体id
    private String content; // 评论主体内容

    /**
     * extra is untyped, so a reader must cast it back to whatever type the writer stored.
     */
    private Object extra;

    /**
     * States built this way keep type at 0 and leave content and sourceId null.
     */
    public WorldTopicCommentState(int position, String tag) {
        this.position = position;
        this.tag = tag;
    }

    /**
     * States built this way keep position at 0 and tag null, so getTag returns null until setTag
     * is called.
     */
    public WorldTopicCommentState(int type, String content, String sourceId) {
        this.type = type;
        this.content = content;
        this.sourceId = sourceId;
    }

    public String getContent() {
        return content;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public Object getExtra() {
        return extra;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
