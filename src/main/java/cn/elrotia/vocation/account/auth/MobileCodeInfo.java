/*
 * Holds a mobile number and a code, mapped to JSON keys "mobile" and "code".
 */
package cn.elrotia.vocation.account.auth;

import com.alibaba.fastjson.annotation.JSONField;

public class MobileCodeInfo {
    @JSONField(name = "mobile")
    public String mobile;

    @JSONField(name = "code")
    public String code;
}
