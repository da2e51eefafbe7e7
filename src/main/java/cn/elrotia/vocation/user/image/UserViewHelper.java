/*
 * Binds user data to views: a lazily created singleton keeps the current UserInfo in memory,
 * backed by the JSON that UserPrefs stores, and derives a masked display name from it. It sets
 * follow-button text, colour, icon and enabled state from a numeric state, and attaches click
 * listeners that check login before opening the user center. Most remaining methods are Glide
 * loaders that skip work when ActivityUtil.isDestroyed(context) reports true. They then pick
 * placeholder and error images by whether the address is empty, and treat any address without the
 * substring "http" as a local File. Rounded variants add a corner transformation and, in some, a
 * rounded placeholder thumbnail built by loadRoundedPlaceholder.
 */
package cn.elrotia.vocation.user.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.widget.GlideRoundTransform;
import cn.elrotia.vocation.home.transform.RoundedCornersTransformation;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.UserCenterActivity;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.StringUtil;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class UserViewHelper {

    /**
     * Lazy holder: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance() call, and does so once even when several threads call it.
     */
    private static class Holder {
        static final UserViewHelper INSTANCE = new UserViewHelper();
    }

    /**
     * Private, so getInstance() is the only way to obtain the helper and its cached currentUser.
     */
    private UserViewHelper() {
    }

    public static UserViewHelper getInstance() {
        return UserViewHelper.Holder.INSTANCE;
    }



    /**
     * Builds a separate request for the placeholder resource itself, center-cropped and rounded by
     * GlideRoundTransform with the given radius. Callers pass it to thumbnail() so the view can
     * show a rounded copy of the placeholder while the main image loads.
     */
    private static RequestBuilder<Drawable> loadRoundedPlaceholder(
            Context context,
            @DrawableRes int placeHolderResId,
            int radius) {
        return com.bumptech.glide.Glide.with(context)
                .load(placeHolderResId)
                .apply(new RequestOptions().centerCrop().transform(new GlideRoundTransform(context,radius)));
    }

    /**
     * Returns without binding when either argument is null. The login check runs at click time,
     * not at bind time, so a user who logs in later can use the same listener. The listener keeps
     * a reference to context for as long as the view holds it.
     */
    public void bindUserClick(final Context context, final String userId, TextView textView) {
        if (textView == null || context == null) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验登录状态
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // 跳转到用户中心页面
                cn.elrotia.vocation.user.UserCenterActivity.startActivity(context, userId);
            }
        });
    }


    /**
     * In-memory copy of the logged-in user; null means not loaded yet or cleared, and
     * getCurrentUser then fills it from the JSON in UserPrefs.
     */
    private UserInfo currentUser; // 缓存用户对象（内存级缓存）

    /**
     * 保存/更新当前登录用户（同步 SP + 内存）
     */
    public void setCurrentUser(@Nullable UserInfo user) {
        // A non-null user is written to storage before the memory copy, so a later cold start
        // reads the same user. A null argument clears nothing: it only loads the stored user into
        // memory when the memory copy is empty; use clearCurrentUser to drop it.
        if (user != null) {
            UserPrefs.saveUser(user);
            currentUser = user;
        }else {
            getCurrentUser();
        }
    }

    /**
     * 清空内存中的当前用户
     */
    public void clearCurrentUser() {
        // Only the memory copy is dropped; the JSON in UserPrefs stays, so the next getCurrentUser
        // call parses and returns the stored user again.
        currentUser = null;
    }

    /**
     * 获取当前用户（优先返回内存；如果内存为空，尝试从 SP 解析一次缓存；两处都没有则返回 null）
     */
    @Nullable
    public UserInfo getCurrentUser() {
        if (currentUser != null) {
            return currentUser;
        }
        // 首次访问时尝试从 SP 取一次
        String json = UserPrefs.readUserCache();
        currentUser = UserInfo.fromJson(json);
        return currentUser; // 可能仍为 null
    }

    /**
     * 展示名：优先 name，否则 loginName（脱敏），仍无则返回 ****；没有用户时使用账号（脱敏）
     */
    public String getDisplayName() {
        // Example: with name empty and loginName set, the result is maskPhone(loginName); with
        // both empty it is "****". With no user at all, the account string from UserCache is
        // masked instead.
        UserInfo user = getCurrentUser();
        if (user != null) {
            // 优先使用昵称
            if (!TextUtils.isEmpty(user.name)) return user.name;
            // 其次使用登录名并脱敏
            if (!TextUtils.isEmpty(user.loginName)) {
                return StringUtil.maskPhone(user.loginName);
            }
            return "****";
        }
        // 没有用户：使用账号并脱敏
        return StringUtil.maskPhone(UserCache.getAccountAccount());
    }

    /**
     * 加载模糊图片
     */
    public void loadAvatar(Context context, ImageView imageView, String avatar) {
        // 如果当前上下文是不可用状态
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // A single BlurTransformation with radius 80 is wrapped in MultiTransformation and applied
        // through bitmapTransform. The loaded image is therefore shown blurred, with no
        // placeholder or error image set.
        com.bumptech.glide.load.MultiTransformation<Bitmap> blur =
                new com.bumptech.glide.load.MultiTransformation<>(
                        new jp.wasabeef.glide.transformations.BlurTransformation(80) // 模糊半径
                );
        // Glide.with throws for a destroyed Activity, which is why this and each other loader
        // check the context before building a request.
        com.bumptech.glide.Glide.with(context)
                .load(avatar)                                        // 图片地址
                .apply(RequestOptions.bitmapTransform(blur))      // 应用模糊转换
                .into(imageView);                                         // 显示到控件
    }

    /**
     * Loads a local file cropped to a circle, showing ic_mine_new until the file is decoded;
     * nothing loads when the context check reports destroyed.
     */
    public void loadAvatarFile(Context context,ImageView imageView,File file){
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_mine_new)// 占位头像

                .transform( new CircleCrop ());
        com.bumptech.glide.Glide.with(context).load(file).apply(options).into(imageView);
    }

    /**
     * 设置关注按钮状态
     *
     * @param context     上下文（用于读取资源）
     * @param state       关注状态：1、2、3 对应不同文案与图标，其他值隐藏按钮
     * @param uid         目标用户的 uid，用来比对“是不是自己”
     * @param textView    要改字/改颜色的 TextView
     * @param clickAble   状态 1、3 时按钮是否可用
     */
    public void setFollowButtonState(final Context context,
                                     int state,
                                     String uid,
                                     TextView textView,
                                     boolean clickAble) {
        // A null view or context leaves the view untouched. The self check comes before the state
        // switch, so the user's own uid hides the button whatever the state. TextUtils.equals
        // treats two nulls as equal, so a null uid also hides the button when the account id is
        // null.
        if (textView == null || context == null) {
            return;
        }
        // 1. 如果是自己，隐藏按钮
        if (TextUtils.equals(uid, UserCache.getAccountId())) {
            textView.setVisibility(View.GONE);
            return;
        }
        // 2. 走到这里说明可以展示
        textView.setVisibility(View.VISIBLE);
        // 3. 按不同 state 更新文案、颜色、图标、点击状态
        if (state == 1) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow_1));
            textView.setTextColor(
                    context.getResources().getColor(R.color.gray_800));
            // Sets a start-side drawable, so the icon sits before the text and moves to the right
            // in right-to-left layouts.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_1),
                    null, null, null);
            textView.setSelected(false);
            textView.setEnabled(clickAble);

        } else if (state == 2) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow));
            textView.setTextColor(
                    context.getResources().getColor(R.color.color_ca4b61));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_2),
                    null, null, null);
            textView.setSelected(true);
            textView.setEnabled(true);

        } else if (state == 3) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow_2));
            textView.setTextColor(
                    context.getResources().getColor(R.color.gray_800));
            textView.setSelected(false);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_3),
                    null, null, null);
            textView.setEnabled(clickAble);
        } else {
            // 其他状态一律隐藏
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 和上面的一样。
     */
    public void setFollowButtonStateAlt(final Context context,
                                     int state,
                                     String uid,
                                     TextView textView,
                                     boolean clickAble) {
        // Null checks, self check and all four state branches match setFollowButtonState, so a
        // change to one has to be copied to the other to keep both buttons alike.
        if (textView == null || context == null) {
            return;
        }
        // 1. 如果是自己，隐藏按钮
        if (TextUtils.equals(uid, UserCache.getAccountId())) {
            textView.setVisibility(View.GONE);
            return;
        }
        // 2. 走到这里说明可以展示
        textView.setVisibility(View.VISIBLE);
        // 3. 按不同 state 更新文案、颜色、图标、点击状态
        if (state == 1) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow_1));
            textView.setTextColor(
                    context.getResources().getColor(R.color.gray_800));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_1),
                    null, null, null);
            textView.setSelected(false);
            textView.setEnabled(clickAble);

        } else if (state == 2) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow));
            textView.setTextColor(
                    context.getResources().getColor(R.color.color_ca4b61));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_2),
                    null, null, null);
            textView.setSelected(true);
            textView.setEnabled(true);

        } else if (state == 3) {
            textView.setText(context.getApplicationContext()
                    .getString(R.string.user_follow_2));
            textView.setTextColor(
                    context.getResources().getColor(R.color.gray_800));
            textView.setSelected(false);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    context.getApplicationContext()
                            .getResources()
                            .getDrawable(R.mipmap.ic_follow_3),
                    null, null, null);
            textView.setEnabled(clickAble);
        } else {
            // 其他状态一律隐藏
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像；入参为空时只显示默认头像，并返回最终加载的 URL
     *
     * @param context   上下文（Activity / Application）
     * @param avatarUrl 头像地址，可能为 null/空
     * @param ivAvatar  要显示图片的 ImageView
     * @return          最终加载用的 URL（为空时返回空串）
     */
    public String loadAvatarOrDefault(Context context,
                                       String avatarUrl,
                                       ImageView ivAvatar) {
        // 1. URL 为空 → 按空串处理
        if (TextUtils.isEmpty(avatarUrl)) {
            // Null is turned into "" here, so the return value is never null; it is returned even
            // when the context check skips the load.
            avatarUrl = "";
        }
        // 2. 配置 Glide 选项：本地默认头像作为占位图
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_mine_new)// 占位头像

                .transform( new CircleCrop ());

        // 3. 如果 Activity 仍然可用，才加载图片
        if (!ActivityUtil.isDestroyed(context)) {
            com.bumptech.glide.Glide
                    .with(context)
                    .load(avatarUrl)
                    .apply(options)
                    .into(ivAvatar);
        }
        // 4. 返回最终加载地址
        return avatarUrl;
    }



    /**
     * 封面图模式
     */
    public void loadCoverImage(Context context, ImageView imageView, String url) {
        // activity 状态不可用
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // For an empty address there is only the empty-cover placeholder, which Glide keeps when
        // the request fails. Otherwise the image is center-cropped with the error cover and no
        // placeholder, so the view is blank until the image arrives.
        RequestOptions requestOptions = TextUtils.isEmpty(url) ? new RequestOptions().placeholder(R.drawable.course_cover_img_empty) : new RequestOptions().centerCrop().error(R.drawable.course_cover_img_error);
        com.bumptech.glide.Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }


    /**
     * 默认图模式
     */
    public void loadPlaceholderImage(Context context, ImageView imageView, String url) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // fitCenter keeps the whole image inside the view. morentu appears only on failure; with
        // no placeholder set, the view is blank while loading.
        RequestOptions requestOptions = new RequestOptions().fitCenter().error(R.mipmap.morentu);
        com.bumptech.glide.Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }


    /**
     * 不带占位图加载
     */
    public void loadImageNoPlaceholder(Context context, ImageView imageView, String url) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // These options set no placeholder, error image or transformation. Glide still picks a
        // crop from the ImageView scale type when no transformation is given.
        RequestOptions requestOptions = new RequestOptions();
        com.bumptech.glide.Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }


    /**
     * 通用图片加载方法
     * 不含 http 的地址按本地文件加载
     */
    public void loadRoundedImage(Context context, ImageView imageView, String url) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;
        // The two branches differ only in the error image. An empty address gets just the
        // empty-cover placeholder, which stays on screen when the empty request fails.
        if (TextUtils.isEmpty(url)) {
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.course_cover_img_empty);
        } else {
            requestOptions = new RequestOptions().error(R.drawable.course_cover_img_error).placeholder(R.drawable.course_cover_img_empty);
        }
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        }
    }



    /**
     * 通用图片加载方法
     */
    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, final int placeholderResId) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;

        if (TextUtils.isEmpty(url)) {
            // Same layout as loadRoundedImage, but the caller chooses the placeholder; the error
            // image is still the fixed error cover.
            requestOptions = new RequestOptions().placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions().error(R.drawable.course_cover_img_error).placeholder(placeholderResId);
        }
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)  // 本地文件就 new File
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")  // 空地址
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        }
    }


    /**
     * 按指定圆角加载图片，地址为空时只显示占位图
     * @param context          上下文
     * @param imageView        目标 ImageView
     * @param url              图片地址
     * @param placeholderResId 占位图
     * @param radius           圆角半径
     */
    public void loadRoundedImageWithPlaceholder(Context context, ImageView imageView, String url, final int placeholderResId,int radius) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;

        if (TextUtils.isEmpty(url)) {
            // The radius is used as given, whereas the fixed-radius loaders convert 6 dp with
            // dp2px first, so callers pass the pixel value.
            requestOptions = new RequestOptions().placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions().error(R.drawable.course_cover_img_error).placeholder(placeholderResId);
        }
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)  // 本地文件就 new File
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")  // 空地址
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .into(imageView);
        }
    }


    /**
     * No ActivityUtil.isDestroyed check runs here, so callers decide whether the context can still
     * load. The caller's placeholder is also the error image, so a failed load looks the same as
     * an empty one.
     */
    public void loadRoundedImageNoGuard(Context context, ImageView imageView, @Nullable String url, final int placeholderResId, int radius) {
        RequestOptions requestOptions;
        if (TextUtils.isEmpty(url)) {
            requestOptions = new RequestOptions().placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions().error(placeholderResId).placeholder(placeholderResId);
        }
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)  // 本地文件就 new File
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")  // 空地址
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .into(imageView);
        }
    }


    /**
     *
     * 通用图片加载方法
     */
    public void loadRoundedImageWithRing(Context context, ImageView imageView, String url, final int placeholderResId,int radius) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;
        // The placeholder doubles as the error image, so an empty address and a failing one both
        // end on the same picture.
        if (TextUtils.isEmpty(url)) {
            requestOptions = new RequestOptions()
                    .placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions()
                    .error(placeholderResId).placeholder(placeholderResId);

        }
        if (!TextUtils.isEmpty(url)) {
            // The thumbnail request shows the placeholder, rounded with the same radius, while the
            // main image loads.
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        }
    }

    /**
     * 加载顶部大图，加载成功后设置容器背景
     */
    public void loadTopBanner(Context context, ImageView imageView, String url, final int radius,
                              FrameLayout container) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        // Null becomes "" so indexOf can run. "" contains no "http", so it is loaded as new
        // File(""), which fails and leaves default_big shown.
        if (url == null) {
            url = "";
        }
        RequestOptions requestOptions = new RequestOptions()
                .error(context.getResources().getDrawable(R.drawable.default_big))
                .placeholder(context.getResources().getDrawable(R.drawable.default_big));
        com.bumptech.glide.Glide.with(context)
                .load(url.indexOf("http") == -1 ? new File(url) : url)
                .apply(requestOptions)
                .transform(new CenterCropRoundedCorners(radius))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                     Object model,
                                     Target<Drawable> target,
                                     boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                     Object model,
                                     Target<Drawable> target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        // The container background changes only after a successful load; a failure
                        // leaves it as it was.
                        container.setBackground(context.getResources().getDrawable(R.drawable.top_image));
                        return false;
                    }
                })
                .into(imageView);
    }


    /***
     * 通用图片加载方法
     */
    public void loadRoundedImageWithOverlay(Context context, ImageView imageView, String url,
                                                  final int placeholderResId, int radius) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        if (url == null) {
            // 空地址按空串处理
            url = "";
        }

        RequestOptions requestOptions;
        if (TextUtils.isEmpty(url)) {
            requestOptions = new RequestOptions()
                    .placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions()
                    .error(placeholderResId).placeholder(placeholderResId);
        }

        // Non-empty addresses are rounded with RoundedCornersTransformation, while the empty
        // branch uses CenterCropRoundedCorners; both get the same rounded placeholder thumbnail.
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(requestOptions)
                    .transform(new RoundedCornersTransformation(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        }
    }

    /**
     * 以本地文件方式加载圆角图片
     */
    public void loadRoundedFile(Context context, ImageView imageView, String url) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions options;
        if (TextUtils.isEmpty(url)) {
            options = new RequestOptions().placeholder(R.drawable.course_cover_img_empty);
        } else {
            options = new RequestOptions().error(R.drawable.course_cover_img_error).placeholder(R.drawable.course_cover_img_empty);
        }
        // The address is always treated as a local path, even one starting with http. Null is
        // passed through as a null model, for which Glide shows the placeholder, because that
        // branch sets no error image.
        com.bumptech.glide.Glide.with(context)
                .load(url == null ? null : new File(url))          // ★ 以 File 加载
                .apply(options)
                .transform(new CenterCropRoundedCorners(
                        DensityUtils.dp2px(6.0F)))      // 6 dp 圆角
                .into(imageView);
    }


    /**
     * 通用图片加载方法
     */
    public void loadImageWithDefault(Context context, ImageView imageView, String url) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;
        // Only a placeholder is set, so a failed load of a non-empty address also falls back to
        // the empty-cover placeholder.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.course_cover_img_empty);
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                    .into(imageView);
        }
    }


    /**
     * 默认圆角图片加载函数
     * @param context 上下文
     * @param view 目标ImageView
     * @param url 图片地址
     */
    public void loadRoundedDefault(Context context, ImageView view, String url) {
        if (ActivityUtil.isDestroyed(context)) return;
        // 创建圆角变换
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtils.dp2px(6.0F));
        RequestOptions requestOptions;
        if (TextUtils.isEmpty(url)) {
            requestOptions = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.default_big);
        } else {
            requestOptions = RequestOptions.bitmapTransform(roundedCorners).error(R.drawable.default_big).placeholder(R.drawable.default_big);
        }
        // The thumbnail shows default_big rounded by 6 dp while the main image loads. A null or
        // empty url goes straight to load, and the placeholder-only options then keep default_big
        // shown.
        com.bumptech.glide.Glide.with(context).load(url).apply(requestOptions)
                .transform(new CenterCropRoundedCorners(DensityUtils.dp2px(6.0F)))
                .thumbnail(loadRoundedPlaceholder(view.getContext(), R.drawable.default_big, DensityUtils.dp2px(6.0F)))
                .thumbnail(loadRoundedPlaceholder(view.getContext(), R.drawable.default_big, DensityUtils.dp2px(6.0F)))
                .into(view);
    }


    /**
     * fitCenter 圆角版本
     * @param context          上下文
     * @param imageView        目标 ImageView
     * @param url              图片地址
     * @param placeholderResId 占位图
     * @param radius           圆角半径
     */
    public void loadRoundedImageAlt(Context context, ImageView imageView, String url, final int placeholderResId,int radius) {
        if (ActivityUtil.isDestroyed(context)) {
            return;
        }
        RequestOptions requestOptions;
        if (TextUtils.isEmpty(url)) {
            requestOptions = new RequestOptions()
                    .placeholder(placeholderResId);
        } else {
            requestOptions = new RequestOptions()
                    .error(placeholderResId).placeholder(placeholderResId);

        }
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url.indexOf("http") == -1 ? new File(url) : url)
                    .apply(requestOptions)
                    .transform(new FitCenterRoundedCorners(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .transform(new FitCenterRoundedCorners(radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .thumbnail(loadRoundedPlaceholder(imageView.getContext(), placeholderResId, radius))
                    .into(imageView);
        }
    }


    /**
     * Binds for any uid, including the current user's own; bindClickIfDifferent is the variant
     * that skips that case. The login check runs on each click.
     */
    public void bindAvatarClick(Context context, String uid, ImageView imageView) {
        if (imageView == null || context == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验登录状态
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // 跳转到用户中心页面
                cn.elrotia.vocation.user.UserCenterActivity.startActivity(context, uid);
            }
        });
    }

    /**
     * 把「点击跳转用户中心」的功能封装一下。
     * 如果传入的 currentUid 和 uid 相同，则不会设置点击事件。
     *
     * @param context    调用所在的 Activity/Fragment（用于启动下一个页面）
     * @param currentUid 当前用户自己的 uid
     * @param uid        目标用户的 uid
     * @param imageView  需要绑定点击跳转的 ImageView
     */
    public void bindClickIfDifferent(final Context context,
                                     final String currentUid,
                                     final String uid,
                                     ImageView imageView) {
        if (imageView == null || context == null) {
            return;
        }
        // 如果当前 uid 与自己的 uid 相同，就不绑定点击事件
        if (TextUtils.equals(currentUid, uid)) {
            return;
        }
        // 否则，设置点击事件跳转到用户中心
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验登录状态
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // 跳转到用户中心
                cn.elrotia.vocation.user.UserCenterActivity.startActivity(context, uid);
            }
        });
    }

}
