/*
 * Reply of AccountService.fetchWeChatToken, read under the lowercase keys "tokeninfo" and
 * "userinfo". AccountManager.fetchWeChatInfo stores the tokens only when tokenInfo is present and
 * userInfo is absent; otherwise it passes the whole object on unchanged.
 */
package cn.elrotia.vocation.account.auth;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WeChatLoginResult {

    /**
     * Reuses TokenInfo, so the same token, uid and refreshToken keys apply inside this object.
     */
    @JSONField(name = "tokeninfo")
    public TokenInfo tokenInfo;
    @JSONField(name = "userinfo")
    public WeChatUserInfo userInfo;


    /**
     * A non-static inner class, so each instance belongs to an enclosing WeChatLoginResult; its
     * fields are strings or string lists taken from the reply as sent.
     */
    public class WeChatUserInfo {
        @JSONField(name = "country")
        public String country;

        @JSONField(name = "headImgUrl")
        public String headImgUrl;

        @JSONField(name = "language")
        public String language;

        @JSONField(name = "nickname")
        public String nickname;

        @JSONField(name = "remark")
        public String remark;

        @JSONField(name = "openId")
        public String openId;

        @JSONField(name = "groupId")
        public String groupId;

        @JSONField(name = "qrSceneStr")
        public String qrSceneStr;

        @JSONField(name = "qrScene")
        public String qrScene;

        @JSONField(name = "subscribeScene")
        public String subscribeScene;

        @JSONField(name = "unionId")
        public String unionId;

        @JSONField(name = "city")
        public String city;

        @JSONField(name = "sex")
        public String sex;

        @JSONField(name = "sexDesc")
        public String sexDesc;

        @JSONField(name = "subscribe")
        public String subscribe;

        @JSONField(name = "subscribeTime")
        public String subscribeTime;

        /**
         * tagIds and privileges arrive as JSON arrays of strings and stay null when their key is
         * missing.
         */
        @JSONField(name = "tagIds")
        public List<String> tagIds;

        @JSONField(name = "province")
        public String province;

        @JSONField(name = "privileges")
        public List<String> privileges;
    }
}
