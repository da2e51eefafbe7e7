/*
 * Receives the share base URL fetched for a row and builds that article's share link from it. The
 * dialog opened by ShareClickListener is closed on both success and error. On success the row's
 * Info is read again from the adapter, its source link is encoded and appended with its id, and
 * the result goes to ShareUtil.
 */
package cn.elrotia.vocation.worldtopic;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.widget.LoadingDialog;

import java.nio.charset.StandardCharsets;

class ShareUrlSubscriber extends CommonSubscriber<String> {

    ShareUrlSubscriber(ShareClickListener listener) {
        this.listener = listener;
    }

    final ShareClickListener listener;

    @Override
    public void onNext(String url) {
        LoadingDialog.dismiss();
        // The row is looked up when the response arrives, by the position captured when the
        // listener was made.
        Info info = listener.adapter.getItem(listener.position);
        if (info == null) {
            return;
        }
        String sourceLink = info.sourceLink;
        String baseUrl = "";
        if (!TextUtils.isEmpty(sourceLink)) {
            baseUrl = sourceLink;
        }
        // A missing sourceLink is sent as an empty string. The link is Base64-encoded from UTF-8
        // bytes and appended, URL-encoded, as the baseurl value.
        byte[] bytes = baseUrl.getBytes(StandardCharsets.UTF_8);
        baseUrl = Uri.encode(Base64.encodeToString(bytes, Base64.NO_WRAP));
        // Example: for base U, id 42 and sourceLink ab, the bytes 61 62 encode to YWI=, Uri.encode
        // turns the = into %3D, and the link becomes
        // U?sourceId=42&type=3&customShare=true&baseurl=YWI%3D.
        url = url + "?sourceId=" + info.id + "&type=3&customShare=true&baseurl=" + baseUrl;
        // If the host is not an AppCompatActivity, or is gone, nothing is shared; the dialog has
        // already been closed above.
        if (listener.adapter.fragment.getActivity() instanceof AppCompatActivity) {
            ShareUtil.share((AppCompatActivity) listener.adapter.fragment.getActivity(), url, info.title, info.cover, info.excerpt, info.id, 3);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed after the base error handling so it does not stay up when the
        // request fails.
        super.onError(e);
        LoadingDialog.dismiss();
    }
}
