/*
 * Callbacks for the report and delete actions on one comment, each receiving that comment's
 * CommentParams.
 */
package cn.elrotia.vocation.comment.listener;

import cn.elrotia.vocation.api.bean.CommentParams;

public interface CommentMoreListener {

    void onCommentReport(CommentParams commentParams);

    void onCommentDelete(CommentParams commentParams);
}
