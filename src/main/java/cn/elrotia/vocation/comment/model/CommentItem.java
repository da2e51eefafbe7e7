/*
 * Mutable holder that pairs a comment's CommentParams with its list position and a reply count.
 * The constructor sets the position and params. replyCount stays 0 until setReplyCount is called.
 */
package cn.elrotia.vocation.comment.model;

import cn.elrotia.vocation.api.bean.CommentParams;

public class CommentItem {

    private CommentParams params;

    private int replyCount;

    private int position;

    public CommentItem(int position, CommentParams params) {
        this.position = position;
        this.params = params;
    }

    public CommentParams getParams() {
        return params;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getPosition() {
        return position;
    }

    public void setParams(CommentParams params) {
        this.params = params;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
