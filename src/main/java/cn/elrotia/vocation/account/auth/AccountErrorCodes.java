/*
 * Holds account error strings; AccountManager uses the three message keys as Throwable messages
 * when it rejects a code request.
 */
package cn.elrotia.vocation.account.auth;

public class AccountErrorCodes {

    private AccountErrorCodes() {

    }

    public static final String phoneExistError = "error.phone_exist";
    public static final String phoneNotExistError = "error.phone_not_exist";
    public static final String phoneHasBindError  = "error.phone_has_bind";

    /**
     * Short codes kept beside the keys, as plain strings.
     */
    public static final String errorCodeRetry  = "x40000";
    public static final String errorCodeLimit  = "x20000";
    public static final String errorCodeExpired = "x20002";
}
