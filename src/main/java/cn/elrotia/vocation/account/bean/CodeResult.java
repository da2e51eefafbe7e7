/*
 * The view models use this as the result of a code send or check: status 200 or 500, the request
 * type, and error text or a server error code.
 */
package cn.elrotia.vocation.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CodeResult {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "phoneCode")
    public String phoneCode;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "errorString")
    public String errorString;

    @JSONField(name = "error")
    public String error;

    @JSONField(name = "phoneNumber")
    public String phoneNumber;

    @JSONField(name = "isServerError")
    public boolean serverError;
}
