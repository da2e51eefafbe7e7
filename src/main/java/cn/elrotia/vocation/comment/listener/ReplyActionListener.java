/*
 * Callbacks for actions on a reply: opening a large image by position and URL, replayHand and
 * cancelReplyHand keyed by id and source, and the reply menu.
 */
package cn.elrotia.vocation.comment.listener;

import cn.elrotia.vocation.api.bean.CommentParams;

public interface ReplyActionListener {

    void onClickReplyOpenLargePic(int position, String url);

    void replayHand(String id, String source, int position);

    void cancelReplyHand(String id, String resource);

    void onClickReplyMore(CommentParams filterReplayForDelete, String content, boolean isCommentAuthor);
}
