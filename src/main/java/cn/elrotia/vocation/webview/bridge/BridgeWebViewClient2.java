/*
 * Web view client for the bridge screens that passes page and error events to BridgeWebViewClient
 * and adds two steps of its own. Once a page has finished, automatic image loading is switched on.
 * On a certificate error the load is cancelled before the base client sees the error.
 */
package cn.elrotia.vocation.webview.bridge;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/**
 * The bridge client of the app's web screens: turns image loading back on once the page has
 * finished, and stops loading on an invalid certificate.
 */
public class BridgeWebViewClient2 extends BridgeWebViewClient {

    public BridgeWebViewClient2(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base bridge handling runs before the image setting is touched.
        super.onPageFinished(view, url);

        //如果未打开禁止加载图片，则由webview开启图片加载，如果webview已经开启图片加载，则不需要重复开启
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The handler is cancelled before the base client is called, so the load with the bad
        // certificate stops here.
        sslErrorHandler.cancel();
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returns exactly what the bridge client decides, so URL interception stays in
        // BridgeWebViewClient.
        return super.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }
}
