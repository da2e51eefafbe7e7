/*
 * Shows a full-screen invite popup and sends an invite web page to WeChat or QQ through one shared
 * instance. showInvitePopup stores the procedure, project and group and builds a title. It builds
 * an invite URL carrying the account id and, when a user is loaded, the encoded name and avatar.
 * These pass through showShare into the UMWeb payload used for QQ. The popup buttons dismiss it,
 * restore window alpha and call shareToWeixin or shareToQq, which read the title, URL, description
 * and thumbnail held in the fields. The activity must be set before the popup or share content is
 * built, since both dereference it.
 */
package cn.elrotia.vocation.practice.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.debug.TestBuildPrefs;
import cn.elrotia.vocation.association.util.BitmapCompressor;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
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

/**
 * All share parameters live in instance fields, so each showShare or prepareShare call overwrites
 * what the previous caller set. Pending Glide callbacks read whatever values are current when they
 * fire.
 */
public class InviteSharePopup {
    private Activity activity;

    /**
     * procedureId and projectId feed the invite URL, and initShareContent writes a truncated title
     * back into title.
     */
    private String title, contentId, procedureName, webUrl, thumbUrl, description, procedureId, projectId, groupName;
    private PopupWindow popupWindow;
    /**
     * QQ and QZone payload, rebuilt by showShare and set to null by attachActivity.
     */
    private UMWeb shareWeb;
    /**
     * Compressed JPEG thumbnail from the last Glide load in initShareContent; prepareShare and
     * showShare set it to null first so an earlier image is not sent to WeChat.
     */
    private byte[] thumbData;
    private TextView targetText,awardNumText;

    /**
     * Uses '&' because every URL built in buildInviteAndShare already contains "?uid=". For
     * example, projectId "p1" turns "...?uid=7" into "...?uid=7&projectId=p1", while a null or
     * empty projectId leaves the URL unchanged.
     */
    private String appendProjectId(String url) {
        return !TextUtils.isEmpty(projectId) ? url + "&projectId=" + projectId : url;
    }

    /**
     * Recycling comes only after compress because a recycled bitmap can no longer be encoded; the
     * bytes are already in the stream by then.
     */
    private byte[] bitmapToPngBytes(Bitmap bitmap, boolean releaseBitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (releaseBitmap) {
            bitmap.recycle();
        }
        byte[] imageByteArray = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageByteArray;
    }

    /**
     * 在传入值后拼接当前毫秒值，传入 null 时只返回毫秒值
     *
     * @param category category
     * @return 拼接后的字符串
     */
    private String withTimestamp(String category) {
        // For example, "webpage" gives "webpage" followed by the current millisecond count, so
        // WeChat requests made in different milliseconds get distinct transaction strings.
        return category == null ? String.valueOf(System.currentTimeMillis()) : category + System.currentTimeMillis();
    }

    private void setWindowAlpha(float alpha) {
        // Does nothing until an activity has been set.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (lp == null) {
            return;
        }
        // The value 0.2f, used while the popup shows, dims the whole activity window; 1 restores
        // full opacity.
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The instance is created when InstanceHolder is first loaded on the first getInstance call,
     * and JVM class initialization makes that happen once.
     */
    public static InviteSharePopup getInstance() {
        return InviteSharePopup.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final InviteSharePopup instance = new InviteSharePopup();
    }

    /**
     * Caps the title at 30 characters, so a 45-character title keeps its first 30, and uses a
     * fixed invitation text when the title is empty. Caps the description at 40 characters or
     * falls back to share_description.
     */
    private void initShareContent(String webUrl) {
        shareWeb = new UMWeb(webUrl);
        if (title != null && title.length() >= 30) {
            // Writes the shortened title back into the field, so shareToWeixin later sees the
            // truncated value too.
            title = title.substring(0, 30);
        } else if (TextUtils.isEmpty(this.title)) {
            title = "你的好友邀请你加入完美大学体验计划";
        }
        shareWeb.setTitle(title);
        shareWeb.setDescription(TextUtils.isEmpty(description) ? activity.getResources().getString(R.string.share_description) : (description.length() >= 40 ? description.substring(0, 40) : description));
        // Set first so the payload has a thumbnail even while the Glide load below is pending or
        // if it fails.
        shareWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(activity)
                    .asBitmap()
                    .load(thumbUrl)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Compresses to JPEG with 32 * 1024 = 32768 as the size limit passed
                            // to the compressor and keeps the bytes in thumbData.
                            thumbData = BitmapCompressor.compressToSize(resource, 32 * 1024, Bitmap.CompressFormat.JPEG);
                            // thumbUrl is read again here because a later call may have replaced
                            // the field before this callback runs.
                            shareWeb.setThumb(TextUtils.isEmpty(thumbUrl) ? new UMImage(activity, R.mipmap.ic_launcher) : new UMImage(activity, thumbData));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Falls back to the launcher icon when the remote image cannot be
                            // loaded.
                            shareWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                        }
                    });
        }
    }

    /**
     * Always puts uid from UserCache in the link, adds the URL-encoded nickName and avatar when a
     * current user exists, and adds procedureId when one is set. For example, with no user and
     * procedureId "42" the result is apiHost + "?uid=<account>&procedureId=42". The call to
     * showShare passes an empty thumbnail URL, so the launcher icon stays the thumbnail.
     */
    private void buildInviteAndShare() {
        String apiHost = "";
        TestBuildPrefs.getBuildType(BaseApplication.getContext());
        UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();
        String inviteUrl = "";
        if (TextUtils.equals("beta", "release")) {
            apiHost = "https://beta-invite-h5.example/invitation";
        } else {
            apiHost = "https://invite-h5.example/invitation";
        }
        if (userInfo == null) {
            if (TextUtils.isEmpty(procedureId)) {
                inviteUrl = apiHost + "?uid=" + UserCache.getAccountId();
            } else {
                inviteUrl = apiHost + "?uid=" + UserCache.getAccountId() + "&procedureId=" + procedureId;
            }
        } else {
            String avatar = "";
            if (TextUtils.isEmpty(avatar)) {
                // Uri.encode escapes characters such as '/', ':' and '&' so the avatar URL stays a
                // single query value.
                avatar = Uri.encode(userInfo.avatar);
            }
            if (TextUtils.isEmpty(procedureId)) {
                inviteUrl = apiHost + "?uid=" + UserCache.getAccountId() + "&nickName=" + Uri.encode(userInfo.name) + "&avatar=" + avatar;
            } else {
                inviteUrl = apiHost + "?uid=" + UserCache.getAccountId() + "&nickName=" + Uri.encode(userInfo.name) + "&avatar=" + avatar + "&procedureId=" + procedureId;
            }
        }
        // Goes through getInstance(), so the singleton's fields change: webUrl becomes the invite
        // link with projectId, thumbUrl becomes empty and description becomes the
        // practice_invite_hint_1 text.
        getInstance().showShare(activity, title, appendProjectId(inviteUrl), "", activity.getString(R.string.practice_invite_hint_1));
    }

    /**
     * true selects the WeChat timeline scene and false a chat session; the given bytes become the
     * message thumbnail.
     */
    private void sendToWeixin(WXMediaMessage mediaMessage, byte[] thumbData, boolean toFriend) {
        mediaMessage.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = withTimestamp("webpage");
        req.message = mediaMessage;
        if (toFriend) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyApplication.WXapi.sendReq(req);
    }

    /**
     * Discards the old popup and share payload so views inflated for a previous activity are not
     * reused; initPopup then inflates afresh for the new one.
     */
    public void attachActivity(Activity context) {
        this.activity = context;
        popupWindow = null;
        shareWeb = null;
        initPopup();
    }

    /**
     * Reuses an existing PopupWindow object but always inflates and sets a new content view, and
     * the activity must already be set.
     */
    public void initPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Bottom);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_practice_invite, null);
        ImageView userHead = contentView.findViewById(R.id.invite_user_header);
        TextView invite_name = contentView.findViewById(R.id.invite_name);
        targetText = contentView.findViewById(R.id.invite_target);
        awardNumText = contentView.findViewById(R.id.invite_award_get_num);
        UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();
        if (userInfo != null) {
            invite_name.setText(userInfo.name);
        }
        // The avatar comes from UserCache, not from userInfo, so it is loaded even when no current
        // user is available.
        UserViewHelper.getInstance().loadAvatarOrDefault(activity, UserCache.getAccountAvatar(), userHead);
        contentView.findViewById(R.id.dialog_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog_bg covers the screen behind the sheet, so tapping it closes the popup.
                popupWindow.dismiss();
                setWindowAlpha(1);
            }
        });
        contentView.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also fires the dismiss listener set below, which resets alpha to 1 as
                // well.
                popupWindow.dismiss();
                setWindowAlpha(1);
                // false sends to a WeChat chat; the share_weixin_circle button passes true for the
                // timeline.
                InviteSharePopup.getInstance().shareToWeixin(false);
            }
        });
        contentView.findViewById(R.id.share_weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1);
                InviteSharePopup.getInstance().shareToWeixin(true);
            }
        });
        contentView.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1);
                // false posts to a QQ chat; the share_qzone button passes true for QZone.
                InviteSharePopup.getInstance().shareToQq(false);
            }
        });
        contentView.findViewById(R.id.share_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1);
                InviteSharePopup.getInstance().shareToQq(true);
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Restores alpha however the popup closes, including back presses and outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * Stores share parameters without building a new payload when one exists. QQ sharing then
     * keeps the shareWeb built earlier, while shareToWeixin reads the newly set fields.
     */
    public void prepareShare(Activity activity, String title, String webUrl, String thumbUrl, String description) {
        this.activity = activity;
        this.title = title;
        this.webUrl = webUrl;
        this.thumbUrl = thumbUrl;
        this.description = description;
        thumbData = null;
        if (shareWeb == null) {
            initShareContent(webUrl);
        }
        if (popupWindow == null) {
            initPopup();
        }
    }

    /**
     * Displays nothing: it always rebuilds shareWeb from the arguments, and showInvitePopup is
     * what shows the popup.
     */
    public void showShare(Activity activity, String title, String webUrl, String thumbUrl, String description) {
        this.activity = activity;
        this.title = title;
        this.webUrl = webUrl;
        this.thumbUrl = thumbUrl;
        this.description = description;
        thumbData = null;
        initShareContent(webUrl);
        if (popupWindow == null) {
            initPopup();
        }
    }

    /**
     * moments selects QZone, otherwise QQ chat; both send the shareWeb payload with the app name
     * as text.
     */
    public void shareToQq(boolean moments) {
        if (activity == null) {
            return;
        }
        if (!ShareUtil.isQqInstalled(activity)) {
            ToastUtils.show(activity, activity.getString(R.string.share_check_qq));
            return;
        }
        if (moments) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(shareWeb)
                    .withText(activity.getResources().getString(R.string.app_name))
                    .share();
        } else {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(shareWeb)
                    .withText(activity.getResources().getString(R.string.app_name))
                    .share();
        }
    }

    /**
     * Builds a fresh WeChat message from the current fields rather than from shareWeb. It applies
     * the same 30- and 40-character caps but uses "邀请任务" as its own default title.
     */
    public void shareToWeixin(boolean moments) {
        if (activity == null) {
            return;
        }
        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(activity, activity.getString(R.string.share_check_wx));
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        if (TextUtils.isEmpty(title)) {
            mediaMessage.title = "邀请任务";
        } else {
            mediaMessage.title = title.length() >= 30 ? title.substring(0, 30) : title;
        }
        mediaMessage.description = TextUtils.isEmpty(description) ? activity.getResources().getString(R.string.share_description) : (description.length() >= 40 ? description.substring(0, 40) : description);
        // With a remote thumbnail, sending waits for Glide and happens in one of the callbacks.
        // The return keeps the fallback below from sending a second message.
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(activity)
                    .asBitmap()
                    .load(thumbUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            byte[] bytes = BitmapCompressor.compressToSize(resource, 32 * 1024, Bitmap.CompressFormat.JPEG);
                            sendToWeixin(mediaMessage, bytes, moments);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load still sends the message, with the launcher icon
                            // encoded as PNG.
                            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                            byte[] bytes = bitmapToPngBytes(bmp, true);
                            sendToWeixin(mediaMessage, bytes, moments);
                        }
                    });
            return;
        }
        // Uses any bytes held in thumbData; otherwise it decodes the launcher icon, encodes it as
        // PNG and recycles the decoded bitmap, since only the bytes are needed.
        if (thumbData != null) {
            sendToWeixin(mediaMessage, thumbData, moments);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            byte[] bytes = bitmapToPngBytes(bmp, true);
            sendToWeixin(mediaMessage, bytes, moments);
        }
    }

    /**
     * Does nothing without an anchor. Otherwise it stores the ids and builds the invite through
     * buildInviteAndShare, then shows the popup full-screen at (0, 0) and dims the activity to 0.2
     * alpha. A null groupName makes the title end in "null", because string concatenation prints
     * it.
     */
    public void showInvitePopup(View anchor,
                                String nextProcedureId,
                                String nextProcedureName,
                                String procedureId,
                                String projectId,
                                String groupName) {
        if (anchor == null) {
            return;
        }
        // initPopup runs before these fields are set, so the popup's name and avatar views come
        // from the cached user, not from these arguments.
        if (popupWindow == null) {
            initPopup();
        }
        this.procedureId = procedureId;
        this.projectId = projectId;
        this.groupName = groupName;
        this.contentId = nextProcedureId;
        this.procedureName = nextProcedureName;
        title = "你的好友邀请你加入" + groupName;
        buildInviteAndShare();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        setWindowAlpha(0.2f);
    }
}
