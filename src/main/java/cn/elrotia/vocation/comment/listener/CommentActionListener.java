/*
 * Callback contract for a comment list: a loaded item count, follow, menu and image taps with
 * their list position, and the commentHand and cancelCommentHand actions keyed by id.
 */
package cn.elrotia.vocation.comment.listener;

import cn.elrotia.vocation.api.bean.CommentParams;

import cn.elrotia.vocation.studycircle.model.CommentReply;

public interface CommentActionListener {

    void onDataLoad(int count);

    void cancelCommentHand(String id);

    void onClickFollow(String userId, int position);

    void onClickMore(CommentParams commentParams, String sourceKey, boolean subComment);

    void onClickReplyMore(String sourceKey, String replyId, CommentReply reply);

    void onClickOpenLargePic(int position, String url);

    void commentHand(String id, int position);
}
