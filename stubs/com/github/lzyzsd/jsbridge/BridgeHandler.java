// Stand-in for JsBridge (not served by any registry): a Java handler that a page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** Runs when the page calls this handler; answer the page through {@code function}. */
    void handler(String data, CallBackFunction function);
}
