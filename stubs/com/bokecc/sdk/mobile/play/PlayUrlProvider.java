// Stand-in for BokeCC (CC video) SDK (not served by any registry): lets the app rewrite a play or download URL.
package com.bokecc.sdk.mobile.play;

public interface PlayUrlProvider {

    String provideNewUrl(String url);
}
