/*
 * Presents a full-screen share sheet for one web page, sending it to a WeChat chat, WeChat
 * Moments, QQ or Qzone. On view creation it builds a UMWeb with a truncated title and description
 * and the launcher icon as thumbnail. It then starts loading imageUrl in the background to replace
 * that thumbnail and cache JPEG bytes in thumbBytes, and wires up the buttons. WeChat gets its own
 * SDK message and reuses thumbBytes when the load has finished. QQ and Qzone go through Umeng
 * ShareAction with webMedia. Each channel button first passes a login check and records an
 * analytics share with a channel code.
 */
package cn.elrotia.vocation.pager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.association.util.BitmapCompressor;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.ShareUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;

public class SharePopDialog extends DialogFragment {

    private Activity activity;

    private String shareTitle;

    private String shareUrl;

    private String shareDesc;

    private String imageUrl;

    /**
     * Cached WeChat thumbnail from the background load in setupShareMedia. It stays null until
     * that load succeeds and is reset by setShareData.
     */
    private byte[] thumbBytes;

    private String sourceId;

    private int sourceType;

    private String sourceExtra;

    /**
     * Built in setupShareMedia during onCreateView, and shareToQq reads it, so a QQ share needs
     * the view to exist first.
     */
    private UMWeb webMedia;

    /**
     * An empty title falls back to a fixed default; every other value is stored as given.
     */
    public SharePopDialog(Activity act, String title, String url, String imgUrl, String desc,
                          String id, int sType, String sExtra) {
        activity = act;
        shareTitle = title;
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "示例学堂";
        }
        shareUrl = url;
        imageUrl = imgUrl;
        shareDesc = desc;
        sourceId = id;
        sourceType = sType;
        sourceExtra = sExtra;
        thumbBytes = null;
    }

    /**
     * Encodes as PNG, for which the quality value 100 has no effect. When needRecycle is true it
     * recycles the source, so callers must not touch that bitmap afterwards.
     */
    private byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Builds a WeChat transaction tag from the type followed by the current millisecond clock
     * digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initShare(View v) {
        setupShareMedia(v, shareUrl);
    }

    private void setupShareMedia(View rootView, String url) {
        webMedia = new UMWeb(url);
        // Caps the title at 30 chars and writes it back to the field, so the WeChat message sees
        // the shortened title too. A 45-char title keeps its first 30.
        if (shareTitle != null && shareTitle.length() >= 30) {
            shareTitle = shareTitle.substring(0, 30);
        }
        webMedia.setTitle(shareTitle);
        // An empty description uses share_description; any other is cut to its first 40 chars.
        webMedia.setDescription(TextUtils.isEmpty(shareDesc)
                ? activity.getResources().getString(R.string.share_description) :
                (shareDesc.length() >= 40 ? shareDesc.substring(0, 40) : shareDesc));
        // The launcher icon goes in first so a QQ share has a thumbnail even if the image never
        // loads.
        webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));

        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Compresses toward a 32768-byte target. The bytes are cached for WeChat and
                    // also become the QQ thumbnail.
                    thumbBytes = BitmapCompressor.compressToSize(resource, 32768, Bitmap.CompressFormat.JPEG);
                    webMedia.setThumb(TextUtils.isEmpty(imageUrl)
                            ? new UMImage(activity, R.mipmap.ic_launcher)
                            : new UMImage(activity, thumbBytes));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                }

                // Nothing to release: the bitmap is only used for compression inside
                // onResourceReady.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        // Clicks are bound only after webMedia exists.
        bindShareClicks(rootView, url);
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Records channel code 1 for a WeChat chat. Dismissal happens inside sendWxMessage, after any
     * thumbnail load.
     */
    private void onWeixinClick(View rootView, String url, View view) {
        if (LoginUtils.ensureLoggedInAndOnline(rootView.getContext())) {
            AnalyticsTracker.getInstance().trackShare(activity, sourceId, sourceType, 1, sourceExtra);
            shareWebpageToWx(false, url);
        }
    }

    /**
     * Records channel code 2 for WeChat Moments, then shares with the timeline scene.
     */
    private void onWeixinCircleClick(View rootView, String url, View view) {
        if (LoginUtils.ensureLoggedInAndOnline(rootView.getContext())) {
            AnalyticsTracker.getInstance().trackShare(activity, sourceId, sourceType, 2, sourceExtra);
            shareWebpageToWx(true, url);
        }
    }

    /**
     * shareToQq records code 3. The dialog closes right after that call returns, even if QQ was
     * missing and only a toast was shown.
     */
    private void onQqClick(View rootView, View view) {
        if (LoginUtils.ensureLoggedInAndOnline(rootView.getContext())) {
            shareToQq(false);
            dismiss();
        }
    }

    private void onQzoneClick(View rootView, View view) {
        if (LoginUtils.ensureLoggedInAndOnline(rootView.getContext())) {
            shareToQq(true);
            dismiss();
        }
    }

    /**
     * The timeline scene posts to Moments, the session scene to a chat. The dialog is dismissed
     * after the request is handed to the SDK.
     */
    private void sendWxMessage(WXMediaMessage msgText, byte[] thumbBytes, boolean isWxTimeline) {
        msgText.thumbData = thumbBytes;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msgText;
        if (isWxTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        MyApplication.WXapi.sendReq(req);
        dismiss();
    }

    private void bindShareClicks(View rootView, String url) {
        rootView.findViewById(R.id.bg).setOnClickListener(v -> onBackgroundClick(v));

        rootView.findViewById(R.id.share_weixin).setOnClickListener(v -> onWeixinClick(rootView, url, v));

        rootView.findViewById(R.id.share_weixin_circle).setOnClickListener(v -> onWeixinCircleClick(rootView, url, v));

        rootView.findViewById(R.id.share_qq).setOnClickListener(v -> onQqClick(rootView, v));

        rootView.findViewById(R.id.share_qzone).setOnClickListener(v -> onQzoneClick(rootView, v));
    }

    /**
     * Returns without sending when activity is null, and shows a toast instead when WeChat is not
     * installed.
     */
    private void shareWebpageToWx(boolean isWxTimeline, String url) {

        if (activity == null) {
            return;
        }

        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(activity, activity.getString(R.string.share_check_wx));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msgText = new WXMediaMessage(webpage);

        // Applies the same 30-char title and 40-char description limits as the UMWeb.
        msgText.title = shareTitle.length() >= 30 ? shareTitle.substring(0, 30) : shareTitle;

        msgText.description = TextUtils.isEmpty(shareDesc)
                ? activity.getResources().getString(R.string.share_description) :
                (shareDesc.length() >= 40 ? shareDesc.substring(0, 40) : shareDesc);

        // One message is sent: with the thumbnail cached by setupShareMedia when that load has
        // finished, else after loading imageUrl here, else with the launcher icon as PNG.
        if (thumbBytes != null) {
            sendWxMessage(msgText, thumbBytes, isWxTimeline);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // This load runs only when the background load has not yet filled thumbBytes,
                    // and its result is not cached.
                    byte[] tempThumbBytes = BitmapCompressor.compressToSize(resource, 32768, Bitmap.CompressFormat.JPEG);
                    sendWxMessage(msgText, tempThumbBytes, isWxTimeline);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure, the launcher icon is decoded, encoded as PNG and recycled, then
                    // sent instead.
                    Bitmap bitmapError = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    byte[] tempThumbBytes = bitmapToBytes(bitmapError, true);
                    sendWxMessage(msgText, tempThumbBytes, isWxTimeline);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            byte[] tempThumByte = bitmapToBytes(tempBitmap, true);
            sendWxMessage(msgText, tempThumByte, isWxTimeline);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No title bar and a transparent window, so only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View rootView = inflater.inflate(R.layout.share_pop_layout, container);

        initShare(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fills the screen so the bg view catches taps outside the buttons and dismisses.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(width, height);
        }
    }

    /**
     * Replaces every share value the way the constructor does and clears thumbBytes so an earlier
     * thumbnail is not sent. webMedia is rebuilt only on the next onCreateView.
     */
    public void setShareData(Activity act, String title, String url, String imgUrl, String desc, String id, int sType, String sExtra) {
        activity = act;

        shareTitle = title;
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "示例学堂";
        }
        shareUrl = url;
        imageUrl = imgUrl;
        shareDesc = desc;
        sourceId = id;
        sourceType = sType;
        sourceExtra = sExtra;

        thumbBytes = null;
    }

    /**
     * Returns silently on a null activity and shows a toast when QQ is missing. Qzone records code
     * 4 and QQ code 3; both send webMedia with the app name as text.
     */
    public void shareToQq(boolean isQzone) {
        if (activity == null) {
            return;
        }

        if (!ShareUtil.isQqInstalled(activity)) {
            ToastUtils.show(activity, activity.getString(R.string.share_check_qq));
            return;
        }

        if (isQzone) {
            AnalyticsTracker.getInstance().trackShare(activity,sourceId, sourceType, 4, sourceExtra);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(webMedia)
                    .withText(activity.getResources().getString(R.string.app_name))
                    .share();
        } else {
            AnalyticsTracker.getInstance().trackShare(activity, sourceId, sourceType, 3, sourceExtra);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(webMedia)
                    .withText(activity.getResources().getString(R.string.app_name))
                    .share();
        }
    }

}
