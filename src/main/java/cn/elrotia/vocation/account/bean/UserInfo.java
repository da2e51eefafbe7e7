/*
 * Holds account status read by fastjson: a name plus two flags mapped from the isPassword and
 * isWechat keys.
 */
package cn.elrotia.vocation.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfo {
    @JSONField(name = "isPassword")
    public boolean password;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "isWechat")
    public boolean wechat;
}
