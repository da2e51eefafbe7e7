/*
 * Carries a bind-phone outcome: status 200 on success, or 500 with an error string.
 */
package cn.elrotia.vocation.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ErrorInfo {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "errorString")
    public String errorString;
}
