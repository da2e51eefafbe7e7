/*
 * Token reply of the login, register and refresh calls; AccountManager copies token, uid and
 * refreshToken into UserCache and TokenStore.
 */
package cn.elrotia.vocation.account.auth;

import com.alibaba.fastjson.annotation.JSONField;

public class TokenInfo {
    @JSONField(name = "token")
    public String token;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "refreshToken")
    public String refreshToken;

    @JSONField(name = "changePwdFlag")
    public String changePwdFlag;

    @JSONField(name = "avatar")
    public String avatar;
}
