// Stand-in for BokeCC (CC video) SDK (not served by any registry): a failure of the video service, with its code.
package com.bokecc.sdk.mobile.exception;

public class HuodeException extends Exception {

    private final ErrorCode errorCode;

    public HuodeException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
