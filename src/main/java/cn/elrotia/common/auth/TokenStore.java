/*
 * Static, process-wide slot for one token, written on sign-in, sign-out and refresh and read by
 * the interceptors.
 */
package cn.elrotia.common.auth;

/**
 * Holds the signed-in account's access token for the network layer: CommonParamsInterceptor
 * sends it, and TokenInterceptor replaces it after a refresh.
 */
public class TokenStore {

    /**
     * Volatile so that a token written on one network thread is seen by requests running on other
     * threads.
     */
    private static volatile String token;

    private TokenStore() {
    }

    /**
     * Replaces the held token; null or "" means signed out.
     */
    public static void setToken(String newToken) {
        token = newToken;
    }

    /**
     * The held token, or null when none was set.
     */
    public static String getToken() {
        return token;
    }
}
