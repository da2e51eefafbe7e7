// Stand-in for JsBridge (not served by any registry): a WebView whose page and Java call each other's named handlers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages are JSON objects {handlerName, data, callbackId, responseId, responseData}. The page
 * sends them through the "JsBridgeNative" interface; Java sends them by evaluating
 * WebViewJavascriptBridge._handleMessageFromNative(json). BridgeWebViewClient installs the
 * page-side object (window.WebViewJavascriptBridge with callHandler, registerHandler, send, init)
 * when a page finishes loading.
 */
public class BridgeWebView extends WebView {

    static final String NATIVE_NAME = "JsBridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeEndpoint(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Makes {@code handler} answer the page's callHandler(name, ...). */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler {@code handlerName}; its answer goes to {@code callBack}. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        // The message is sent at once, even before BridgeWebViewClient has installed the page
        // side, and is then lost, whereas the library queues such early messages until the page
        // finishes loading.
        dispatchToPage(message);
    }

    private void dispatchToPage(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Handles one message from the page: an answer to a Java call, or a call of a Java handler. */
    void handleMessageFromPage(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                dispatchToPage(response);
            }
        };
        // A page's send() arrives with an empty handlerName and reaches only a handler registered
        // under the empty name, whereas the library's BridgeWebView routes such messages to its
        // default handler.
        BridgeHandler handler = handlers.get(message.optString("handlerName", ""));
        if (handler != null) {
            handler.handler(message.optString("data", null), answer);
        }
    }

    private final class NativeEndpoint {
        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
