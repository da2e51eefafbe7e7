/*
 * Supplies the OkHttpClient that OkHttpDownloadTask uses instead of building its own.
 */
package cn.elrotia.download.tasks;

import okhttp3.OkHttpClient;

public interface HttpClientProvider {
    OkHttpClient getClient();
}
