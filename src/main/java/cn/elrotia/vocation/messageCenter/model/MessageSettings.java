/*
 * Holds the message-center switches returned by getStudentInfo: two booleans and an int
 * receiveComment, which matches the int that setCommentSwitch sends.
 */
package cn.elrotia.vocation.messageCenter.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageSettings {
    @JSONField(name = "receiveMessage")
    public boolean receiveMessage;
    @JSONField(name = "receiveComment")
    public int receiveComment;
    @JSONField(name = "receiveApprove")
    public boolean receiveApprove;
}
