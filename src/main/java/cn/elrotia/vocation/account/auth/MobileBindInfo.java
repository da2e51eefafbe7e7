/*
 * Carries a mobile number and a code under JSON keys "mobile" and "code".
 */
package cn.elrotia.vocation.account.auth;

import com.alibaba.fastjson.annotation.JSONField;

public class MobileBindInfo {
    @JSONField(name = "mobile")
    public String mobile;

    @JSONField(name = "code")
    public String code;
}
