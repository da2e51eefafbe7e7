/*
 * Serializable fastjson model of one reply under a comment. CommentReplyAdapter2 reads it to draw
 * a row and writes approve and likeCount back when a like is toggled.
 */
package cn.elrotia.vocation.studycircle.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CommentReply implements Serializable {
   @JSONField(name = "avatar")
   public String avatar;
   @JSONField(name = "commentReplayTotal")
   public int commentReplayTotal;
   /**
    * Nested replies use the same type, so a reply can carry its own reply list.
    */
   @JSONField(name = "commentReplays")
   public List<CommentReply> commentReplays;
   @JSONField(name = "isTeacher")
   public boolean isTeacher;
   /**
    * likeCount is the count the adapter shows and changes. likeNum below is a separate key that
    * the adapter does not read.
    */
   @JSONField(name = "likeCount")
   public int likeCount;
   @JSONField(name = "schoolName")
   public String schoolName;
   @JSONField(name = "total")
   public int total;
   @JSONField(name = "parentCommentId")
   public String parentCommentId;
   @JSONField(name = "replayCommentId")
   public String replayCommentId;
   @JSONField(name = "receiverUid")
   public String receiverUid;
   @JSONField(name = "receiverName")
   public String receiverName;
   @JSONField(name = "receiverIdentity")
   public String receiverIdentity;
   @JSONField(name = "receiverProfilePhoto")
   public String receiverProfilePhoto;
   @JSONField(name = "id")
   public String id;
   @JSONField(name = "alreadyRead")
   public boolean alreadyRead;
   @JSONField(name = "content")
   public String content;
   @JSONField(name = "createTime")
   public long createTime;
   @JSONField(name = "followStatus")
   public int followStatus;
   /**
    * jurisdiction and myIdentity feed the adapter's type-10 permission check together with
    * senderUid.
    */
   @JSONField(name = "jurisdiction")
   public int jurisdiction;
   @JSONField(name = "myIdentity")
   public int myIdentity;
   @JSONField(name = "senderUid")
   public String senderUid;
   @JSONField(name = "senderName")
   public String senderName;
   @JSONField(name = "senderIdentity")
   public String senderIdentity;
   @JSONField(name = "senderSchoolName")
   public String senderSchoolName;
   @JSONField(name = "senderProfilePhoto")
   public String senderProfilePhoto;
   @JSONField(name = "resourceUid")
   public String resourceUid;
   /**
    * approve, not like, is the flag the adapter treats as liked.
    */
   @JSONField(name = "approve")
   public boolean approve;
   @JSONField(name = "likeNum")
   public int likeNum;
   @JSONField(name = "likeId")
   public String likeId;
   @JSONField(name = "top")
   public boolean top;
   @JSONField(name = "userIdentity")
   public int userIdentity;
   @JSONField(name = "like")
   public boolean like;
   /**
    * The JSON key userId fills createUid, so this field's Java name differs from its key.
    */
   @JSONField(name = "userId")
   public String createUid;
   @JSONField(name = "userName")
   public String userName;
   /**
    * The adapter shows and opens only the first URL of this list.
    */
   @JSONField(name = "imageList")
   public List<String> imageList;

   
}
