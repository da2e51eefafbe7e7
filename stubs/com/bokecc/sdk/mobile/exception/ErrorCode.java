// Stand-in for BokeCC (CC video) SDK (not served by any registry): why a request to the video service failed.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    REQUEST_FAIL,
    HTTP_RESPONSE_ERROR,
    DRM_LOAD_DATA_FAIL
}
