/*
 * Shows one post in detail: a header with avatar, name, time and school, text, topic tag and image
 * grid, plus a follow button, a like button and two tabs (comments and likes) whose titles carry
 * count badges. onCreate runs init, which reads the intent extras, fills the header from an
 * optional serialized post and builds the tabs and the comment dialog, then loadStudyCircle, which
 * observes the view model's post LiveData and switches between the content UI and a "deleted"
 * placeholder. Sending a comment, liking and unliking go through view model results observed in
 * initViewObservable. On success each one calls refreshAfterAction, which reloads the post, posts
 * a StarItem on the event bus and refreshes the badges. studyCircle holds the latest post,
 * replyParams and selectedImage hold the pending reply target and image until a send succeeds, and
 * three bus subscriptions are kept as Disposables and disposed in onDestroy.
 */
package cn.elrotia.vocation.seastars;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.seastars.adapter.CommentTabAdapter;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.seastars.viewmodel.SeaStartsDetailViewModel;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.widget.dialog.CommentBottomDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;
import cn.elrotia.vocation.widget.dialog.MoreActionDialog;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 星探地带详情界面, 提供上方个人贴显示, 下方两个Tab进行评论列表和点赞列表的显示
 */
public class SeaStarsDetailActivity extends BaseViewModelActivity<SeaStartsDetailViewModel> implements CommentBottomDialog.CommentListener {

    private static final String EXTRA_TOPIC_ID = "extra_topic_id";          // intent传递贴的id
    private static final String EXTRA_FROM_FLAG = "extra_from_flag";        // intent传递是一般界面还是带有进入评论页面
    private static final String EXTRA_STUDY_CIRCLE = "extra_study_circle";  // intent的贴对应的实体，可能会拿空值

    /**
     * init reads this flag into fromFlag and falls back to FLAG_NORMAL when the extra is missing;
     * setupCommentDialog compares fromFlag with FLAG_COMMENT_BTN to decide whether to open the
     * comment dialog at once.
     */
    public static final int FLAG_NORMAL = 1000;             // 普通进入
    public static final int FLAG_COMMENT_BTN = 1001;        // 进入后直接弹出评论框

    /**
     * Switched between two drawables: icon_like_default when the post is already liked and
     * icon_like_default_new when it is not.
     */
    @BindView(R.id.like_img)
    ImageView like_img;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.study_circle_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.study_circle_detail_more)
    ImageView mBarMore;
    @BindView(R.id.study_circle_item_avatar)
    ImageView mAvatar;
    @BindView(R.id.study_circle_item_name)
    TextView mName;
    @BindView(R.id.study_circle_item_time_lately)
    TextView mTime;
    @BindView(R.id.study_circle_item_content)
    TextView mContent;
    @BindView(R.id.img_list)
    RecyclerView mImgList;
    @BindView(R.id.study_circle_detail_et)
    TextView mCommentEt;
    @BindView(R.id.study_circle_empty_image)
    ImageView study_circle_empty_image;         // 贴文不存在时显示的图片
    @BindView(R.id.study_circle_empty_tv)
    TextView study_circle_empty_tv;
    @BindView(R.id.tab)
    TabLayout mTabLayout;
    @BindView(R.id.user_attention)
    TextView mUserAttention;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.not_cl)
    ConstraintLayout not_cl;        // 贴文不存在时整个UI的承载
    @BindView(R.id.detail_tag)
    TextView detail_tag;
    @BindView(R.id.ShadowViewCard)
    FrameLayout ShadowViewCard;
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;  // 贴文存在时整个UI的承载

    /**
     * Entry mode from the intent; only setupCommentDialog reads it.
     */
    private int fromFlag;

    /**
     * Post id from the intent, used for every load, as the resourceId of new comments, for the
     * report screen and as the argument of both tab fragments.
     */
    private String topicId;
    private FabulousFragment likeFragment;
    private CommentFragment commentFragment;
    private CommentBottomDialog commentDialog;                  // 评论的UI
    private MoreActionDialog moreDialog;                        // 更多操作的弹窗
    /**
     * Latest known post. It may stay null until the LiveData delivers one, so click handlers check
     * it first; loadStudyCircle and refreshAfterAction replace it, and the follow observer and
     * like results change its fields in place.
     */
    private Post studyCircle;
    /**
     * Image attached to the next comment. It is set in onActivityResult and cleared after a
     * successful send or when the bus posts "clear_comment_create_image".
     */
    private LocalMedia selectedImage;
    /**
     * Set by showReplyDialog and cleared by onClickComment and after a successful send; onCommit
     * copies its fields into the outgoing request.
     */
    private CommentParams replyParams;                          // 回复的目标评论
    /**
     * Holds the subscriptions made in observeBus and subscribeLoginSuccess; each is disposed
     * before resubscribing and again in onDestroy.
     */
    private Disposable commentEventDisposable;
    private Disposable loginDisposable;
    private Disposable clearImageDisposable;
    /**
     * Copied into StarItem.selected when refreshAfterAction runs action 3; set from the send
     * status, from a position-4 bus item, or reset to false by like results.
     */
    private boolean isAnonymous = false;
    /**
     * Both views are overwritten on every updateTabStyle call, so they always point at the most
     * recently styled tab.
     */
    private TextView tabTextView;
    private TextView tabNumTextView;
    /**
     * 0 while the comments tab is selected and 1 for the likes tab, decided from the selected
     * tab's title text.
     */
    private int currentTab = 0;

    /**
     * The outcome arrives through the cancelApproveResult observer in initViewObservable, not
     * through a return value.
     */
    private void cancelApprove(String topicId) {
        getViewModel().cancelApproveComment(topicId, null, 1, 6);
    }

    /**
     * Deletes through TrendRepository. On success it shows a toast, posts a StarItem built from 2
     * and the id so other bus listeners can react, then switches this screen to the deleted
     * placeholder.
     */
    private void deleteComment(final String commentId) {
        TrendRepository.getInstance().deleteTrend(commentId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                // Only defers to the base subscriber; the screen stays unchanged on failure.
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                ToastUtils.show(BaseApplication.getContext(), R.string.my_thought_delete_success);
                // 发送删除事件
                StarItem starItem = new StarItem(2, commentId, null);
                EventBus.getInstance().post(starItem);
                // 切换为空的页面
                if (study_circle_empty_image == null || not_cl == null || study_circle_empty_tv == null || contentContainer == null ||
                        mTabLayout == null || mViewPager == null || mBottomLayout == null) {
                    return;
                }
                // Same placeholder state that loadStudyCircle shows for a missing or deleted post.
                study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                not_cl.setVisibility(View.VISIBLE);
                study_circle_empty_tv.setText("此贴已被删除");
                contentContainer.setVisibility(View.GONE);
                mBarMore.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Observes the view model's post LiveData. Every emission either shows the placeholder or
     * re-shows the content and rebinds the header, follow button, like icon, badges and images. It
     * runs in onCreate and again after each "login_success" event, so logged-in state such as like
     * and follow status is refreshed.
     */
    private void loadStudyCircle() {
        try {
            getViewModel().loadPostDetailOrMissing(topicId).observe(this, new Observer<Post>() {
                @Override
                public void onChanged(Post star) {
                    if (mBarMore == null || study_circle_empty_image == null || mTabLayout == null || mBottomLayout == null) {
                        return;
                    }
                    // A null post is handled exactly like a deleted one, so the user sees the same
                    // "deleted" message in both cases.
                    if (star == null || star.isDeleted()) {
                        study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                        not_cl.setVisibility(View.VISIBLE);
                        study_circle_empty_tv.setText("此贴已被删除");
                        mBarMore.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Every container is made visible again, so a post that arrives after the
                    // placeholder was shown replaces it.
                    mBarMore.setVisibility(View.VISIBLE);
                    not_cl.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    // studyCircle must be assigned before the follow button and like icon below
                    // read from it.
                    studyCircle = star;
                    UserViewHelper.getInstance().setFollowButtonState(SeaStarsDetailActivity.this, studyCircle.getFollowStatus(), studyCircle.getCreateUid(), mUserAttention, false);

                    if (studyCircle.isAlreadyApproveQuestion()) {    //每次打开页面时候刷新点赞情况
                        like_img.setImageResource(R.drawable.icon_like_default);
                    } else {
                        like_img.setImageResource(R.drawable.icon_like_default_new);
                    }
                    // Updates both tab badges at once; a count of 0 hides that badge instead of
                    // showing "0".
                    updateBadges(star.getCommentCount(), star.getApproveCount());
                    // 下面展示具体的贴文内容
                    if (mAvatar != null) {
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), star.getAvatar(), mAvatar);
                        UserViewHelper.getInstance().bindAvatarClick(SeaStarsDetailActivity.this, star.getCreateUid(), mAvatar);
                    }
                    if (mName != null) {
                        mName.setText(star.getCreateNickName());
                    }
                    if (mTime != null) {
                        // If getCreateTime() returns a null reference, its string form is "null",
                        // which this check rejects, so no time line is written.
                        if (!TextUtils.isEmpty(star.getCreateTime() + "") && !TextUtils.equals(star.getCreateTime() + "", "null")) {
                            // Relative or absolute time, four spaces, then the school name, or
                            // nothing after the spaces when the school is null.
                            mTime.setText(TimeUtil.formatTimeAgoOrDate(star.getCreateTime()) + "    " + (star.getCreateSchool() != null ? star.getCreateSchool() : ""));
                        }
                    }
                    if (mContent != null) {
                        mContent.setText(star.getContent().trim());
                        // Text made only of whitespace trims to length 0 and hides the view, so no
                        // blank gap appears.
                        if (star.getContent().trim().length() == 0) {
                            mContent.setVisibility(View.GONE);
                        } else {
                            mContent.setVisibility(View.VISIBLE);
                        }
                    }
                    if (detail_tag != null) {
                        // The tag and its card are hidden or shown together; tapping the card
                        // opens the topic, so it must not show without a name.
                        if (StringUtils.isEmpty(studyCircle.getTopicName())) {
                            detail_tag.setVisibility(View.GONE);
                            ShadowViewCard.setVisibility(View.GONE);
                        } else {
                            detail_tag.setVisibility(View.VISIBLE);
                            ShadowViewCard.setVisibility(View.VISIBLE);
                            detail_tag.setText(studyCircle.getTopicName());
                        }
                    }
                    // Called after studyCircle is assigned because loadImages returns early while
                    // it is null.
                    loadImages();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the post with loadPostDetail and ignores null emissions. A deleted post shows the
     * placeholder. Otherwise studyCircle is replaced and a StarItem is posted carrying the comment
     * count as count, the approve count as total and a position derived from actionType. Callers
     * pass 3 after a sent comment, 4 after a position-4 bus item, 5 after liking and 6 after
     * unliking.
     */
    private void refreshAfterAction(int actionType) {
        try {
            getViewModel().loadPostDetail(topicId).observe(this, new Observer<Post>() {
                @Override
                public void onChanged(Post star) {
                    if (star == null) {
                        return;
                    }
                    if (star.isDeleted()) {
                        if (mBarMore == null && not_cl == null && contentContainer == null && mTabLayout == null && mViewPager == null && mBottomLayout == null) {
                            return;
                        }
                        study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                        not_cl.setVisibility(View.VISIBLE);
                        study_circle_empty_tv.setText("此贴已被删除");
                        mBarMore.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (mBarMore == null && not_cl == null && contentContainer == null && mTabLayout == null && mViewPager == null && mBottomLayout == null) {
                        return;
                    }
                    mBarMore.setVisibility(View.VISIBLE);
                    not_cl.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    studyCircle = star;
                    StarItem starItem = new StarItem(topicId, null);
                    starItem.setCount(studyCircle.getCommentCount());
                    starItem.setTotal(studyCircle.getApproveCount());
                    // Mapping: 3 gives position 3 with selected set to isAnonymous, 4 gives
                    // position 8, and 5 and 6 keep their own number. For example,
                    // refreshAfterAction(4) posts position 8, which does not match the position-4
                    // check in observeBus, so if the bus delivers the item back here it does not
                    // start the same refresh again.
                    switch (actionType) {
                        case 3:
                            starItem.setPosition(actionType);
                            starItem.setSelected(isAnonymous);
                            break;
                        case 4:
                            starItem.setPosition(8);
                            break;
                        case 5:
                        case 6:
                            starItem.setPosition(actionType);
                            break;
                    }
                    EventBus.getInstance().post(starItem);
                    // Badges use the reloaded counts rather than local arithmetic, so they match
                    // the server after each action.
                    updateCommentBadge(studyCircle.getCommentCount());
                    updateApproveBadge(studyCircle.getApproveCount());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the image grid from the post's full and thumbnail URL lists and image count, with
     * default_big as the placeholder. When onCreate calls it right after init it only has an
     * effect if the intent carried a post; otherwise the later loadStudyCircle emission calls it
     * again.
     */
    private void loadImages() {
        if (studyCircle == null) {
            return;
        }
        PictureGridUtils.bindImageList(studyCircle.getId(), this, mImgList, studyCircle.getImageList(),
                studyCircle.getThumbnailFileUrlList(), studyCircle.getImageNum(), R.drawable.default_big, 2);
    }

    /**
     * The window is anchored to the bottom with no padding. Every path that opens the dialog hides
     * the bottom bar, and dismissing it hides the soft keyboard and shows the bar again. Passing
     * this as the listener routes onCommit and onImageChoose back here. It must run after init has
     * read fromFlag.
     */
    private void setupCommentDialog() {
        commentDialog = new CommentBottomDialog(this, true);
        final Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        commentDialog.setFullScreen(false);
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {//隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        commentDialog.setListener(this);
        if (fromFlag == FLAG_COMMENT_BTN) {
            mBottomLayout.setVisibility(View.GONE);
            commentDialog.show();
        }
    }

    /**
     * The comments fragment sits at index 0 and the likes fragment at index 1; updateCommentBadge,
     * updateApproveBadge and updateBadges depend on this order.
     */
    private void setupTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        commentFragment = CommentFragment.newInstance(topicId);
        likeFragment = FabulousFragment.newInstance(topicId);

        // Each fragment receives a "FLAG" string equal to its tab title.
        Bundle bundle1 = new Bundle();
        bundle1.putString("FLAG", "评论");
        commentFragment.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putString("FLAG", "赞");
        likeFragment.setArguments(bundle2);

        fragmentList.add(commentFragment);
        fragmentList.add(likeFragment);
        titleList.add("评论");
        titleList.add("赞");

        CommentTabAdapter tabAdapter = new CommentTabAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        mViewPager.setAdapter(tabAdapter);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter titles, so the custom views below
        // must be set after it. They provide the tab_text, tab_num_text and indicator views that
        // the badge and style methods look up.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tabAdapter.createCommentTabView(i);
                tab.setCustomView(customView);
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // do nothing
            }
        });

        // The listener only fires on later selection changes, so tab 0, already selected by
        // setCurrentItem(0), is styled by hand.
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    /**
     * A null params is ignored. showCommentInput sets resourceId to topicId, so this path deletes
     * the post itself.
     */
    private void deleteCommentByParams(CommentParams params) {
        if (params == null) {
            return;
        }
        deleteComment(params.resourceId);
    }

    /**
     * Follow results come from toggleFollow. They are applied only when the user is the post's
     * author, and studyCircle's follow status is updated so the next toggle passes the current
     * state.
     */
    private void observeFollowStatus() {
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief user) {
                if (user == null || studyCircle == null) {
                    return;
                }
                if (TextUtils.equals(user.uid, studyCircle.getCreateUid())) {
                    // 同步发帖人的关注状态
                    if (studyCircle != null) {
                        studyCircle.setFollowStatus(user.followStatus);
                    }
                    UserViewHelper.getInstance().setFollowButtonState(SeaStarsDetailActivity.this, user.followStatus, user.uid, mUserAttention, false);
                }
            }
        });
    }

    /**
     * Any earlier subscription is disposed first so at most one login listener is active. Events
     * are delivered on the main thread. "login_success" reloads the post and the comment list, and
     * onSubscribe captures the Disposable for onDestroy.
     */
    private void subscribeLoginSuccess() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String event) {
                        if (TextUtils.equals(event, "login_success")) {
                            loadStudyCircle();
                            if (commentFragment != null) {
                                commentFragment.reloadList();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    /**
     * Badge of tab 0: a positive count is formatted by NumberFormatUtil and shown, while zero or
     * less hides the badge.
     */
    private void updateCommentBadge(int commentCount) {
        TabLayout.Tab commentTab = mTabLayout.getTabAt(0);
        if (commentTab != null && commentTab.getCustomView() != null) {
            TextView numText = commentTab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText != null) {
                if (commentCount > 0) {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(NumberFormatUtil.formatCount(commentCount));
                } else {
                    numText.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Combines updateCommentBadge and updateApproveBadge with the same show/hide rule for both
     * tabs.
     */
    private void updateBadges(int commentCount, int approveCount) {

        TabLayout.Tab commentTab = mTabLayout.getTabAt(0);
        if (commentTab != null && commentTab.getCustomView() != null) {
            TextView numText = commentTab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText != null) {
                if (commentCount > 0) {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(NumberFormatUtil.formatCount(commentCount));
                } else {
                    numText.setVisibility(View.GONE);
                }
            }
        }

        TabLayout.Tab approveTab = mTabLayout.getTabAt(1);
        if (approveTab != null && approveTab.getCustomView() != null) {
            TextView numText = approveTab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText != null) {
                if (approveCount > 0) {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(NumberFormatUtil.formatCount(approveCount));
                } else {
                    numText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Badge of tab 1 (likes), with the same rule as the comment badge.
     */
    private void updateApproveBadge(int approveCount) {
        TabLayout.Tab approveTab = mTabLayout.getTabAt(1);
        if (approveTab != null && approveTab.getCustomView() != null) {
            TextView numText = approveTab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText != null) {
                if (approveCount > 0) {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(NumberFormatUtil.formatCount(approveCount));
                } else {
                    numText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requires login and network first. It opens ModifyCommentDialog for the post id, and the
     * dialog's listener deletes via deleteCommentByParams. It is reached from the delete action of
     * the more menu.
     */
    private void showCommentInput() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        CommentParams params = new CommentParams();
        params.resourceId = topicId;
        ModifyCommentDialog fragment = ModifyCommentDialog.newInstance(params);
        fragment.setListener(params1 -> deleteCommentByParams(params1));
        fragment.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * The dialog is built only once, so isMine and the commentId used by onReport come from the
     * first call. Later calls only toggle it: dismiss if it is attached, show otherwise.
     */
    private void showMoreMenu(boolean isMine, final String commentId) {
        if (moreDialog == null) {
            moreDialog = new MoreActionDialog(isMine, true);
            moreDialog.setListener(new MoreActionDialog.MoreActionListener() {
                @Override
                public void onDelete() {
                    showCommentInput();
                }

                @Override
                public void onReport() {
                    if (!LoginUtils.ensureLoggedInAndOnline(SeaStarsDetailActivity.this)) {
                        return;
                    }
                    // Report screen for the given id; login is checked again because the dialog
                    // can outlive the first check.
                    SeaStartsReportActivity.start(SeaStarsDetailActivity.this, commentId, 1);
                }
            });
        }
        if (moreDialog.isAdded()) {
            moreDialog.dismiss();
        } else {
            moreDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * The outcome arrives through the approveResult observer, which updates the icon and refreshes
     * counts.
     */
    private void approve(String topicId) {
        getViewModel().approveComment(topicId, null, 1, 6);
    }

    /**
     * Selected tabs get bold text in gray_a200 and a visible indicator; unselected tabs get normal
     * text in gray_800 and an invisible indicator, which keeps its layout space. Tabs without a
     * custom view are skipped.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        tabTextView = tab.getCustomView().findViewById(R.id.tab_text);
        tabNumTextView = tab.getCustomView().findViewById(R.id.tab_num_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        if (isSelected) {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabNumTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
            tabTextView.setTextColor(getResources().getColor(R.color.gray_a200));
            tabNumTextView.setTextColor(getResources().getColor(R.color.gray_a200));
            // Selection is recorded by comparing the title text, so it depends on the title
            // staying exactly "评论".
            if (tabTextView.getText().equals("评论")) {
                currentTab = 0;
            } else {
                currentTab = 1;
            }
        } else {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabNumTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setVisibility(View.INVISIBLE);
            tabTextView.setTextColor(getResources().getColor(R.color.gray_800));
            tabNumTextView.setTextColor(getResources().getColor(R.color.gray_800));
        }
    }

    /**
     * 定义从外界传递贴文进行明细显示的函数
     */
    public static void start(Context context, String id, int fromFlag) {
        // Only the id and the entry flag are put here; without EXTRA_STUDY_CIRCLE, init shows
        // nothing until loadStudyCircle delivers the post.
        Intent intent = new Intent(context, SeaStarsDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, id);    // 传id
        intent.putExtra(EXTRA_FROM_FLAG, fromFlag); // 传入口标记
        context.startActivity(intent);
    }

    /**
     * Holds two bus subscriptions, each disposed before it is recreated.
     * "clear_comment_create_image" drops the pending image, and a StarItem with position 4 copies
     * its selected flag into isAnonymous and refreshes the post with action 4.
     */
    private void observeBus() {
        if (clearImageDisposable != null) {
            clearImageDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String event) {
                        if (event.equals("clear_comment_create_image")) {
                            selectedImage = null;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        clearImageDisposable = d;
                    }
                });
        if (commentEventDisposable != null) {
            commentEventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(StarItem.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<StarItem>() {
                    @Override
                    public void onNext(StarItem starItem) {
                        if (starItem.getPosition() == 4) {
                            isAnonymous = starItem.isSelected();
                            refreshAfterAction(4);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentEventDisposable = d;
                    }
                });
    }

    // 读取intent参数并展示传入的贴文，随后初始化Tab和评论框
    private void init() {
        // The flag falls back to FLAG_NORMAL so a missing extra opens the screen without the
        // comment dialog.
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        fromFlag = getIntent().getIntExtra(EXTRA_FROM_FLAG, FLAG_NORMAL);
        studyCircle = (Post) getIntent().getSerializableExtra(EXTRA_STUDY_CIRCLE);
        // A post passed in the intent fills the header at once, before the network load. If it is
        // deleted, the method returns before setupTabs and setupCommentDialog, so in that case no
        // tabs or comment dialog are created.
        if (studyCircle != null) {
            if (studyCircle.isDeleted()) {
                study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                not_cl.setVisibility(View.VISIBLE);
                study_circle_empty_tv.setText("此贴已被删除");
                contentContainer.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mBarMore.setVisibility(View.GONE);
                return;
            } else {
                not_cl.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mBarMore.setVisibility(View.VISIBLE);
                if (mAvatar != null) {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), studyCircle.getAvatar(), mAvatar);
                    UserViewHelper.getInstance().bindAvatarClick(this, studyCircle.getCreateUid(), mAvatar);
                }
                if (mName != null) {
                    mName.setText(studyCircle.getCreateNickName());
                }
                if (mTime != null) {
                    if (!TextUtils.isEmpty(studyCircle.getCreateTime() + "") && !TextUtils.equals(studyCircle.getCreateTime() + "", "null")) {
                        mTime.setText(TimeUtil.formatTimeAgoOrDate(studyCircle.getCreateTime()) + "    " + (studyCircle.getCreateSchool() != null ? studyCircle.getCreateSchool() : ""));
                    }
                }
                if (mContent != null) {
                    mContent.setText(studyCircle.getContent().trim());
                }
                if (studyCircle.getContent().trim().length() == 0) {
                    mContent.setVisibility(View.GONE);
                } else {
                    mContent.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(studyCircle.getTopicName())) {
                    detail_tag.setVisibility(View.GONE);
                } else {
                    detail_tag.setVisibility(View.VISIBLE);
                    detail_tag.setText(studyCircle.getTopicName());
                }
            }
        }
        // Tabs are built before the comment dialog; both need topicId and fromFlag read above.
        setupTabs();
        setupCommentDialog();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A null or non-positive status only dismisses the progress dialog. A positive status sets
        // isAnonymous to status != 1: status 1 gives false and status 2 gives true. It then
        // refreshes with action 3, closes the dialog and clears the pending image and reply
        // target.
        getViewModel().sendResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(final Integer status) {
                dismissProgressDialog();
                if (status != null && status > 0) {
                    isAnonymous = (status != 1);
                    refreshAfterAction(3);
                    commentDialog.setFullScreen(false);
                    commentDialog.dismiss();
                    selectedImage = null;
                    replyParams = null;
                }
            }
        });
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams params) {
                // The local flag and icon change right away for feedback, then
                // refreshAfterAction(5) reloads the true counts.
                studyCircle.setAlreadyApproveQuestion(true);
                like_img.setImageResource(R.drawable.icon_like_default);
                isAnonymous = false;
                refreshAfterAction(5);
            }
        });
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams params) {
                // Mirrors the like result: the icon reverts immediately and action 6 refreshes the
                // counts and notifies listeners.
                studyCircle.setAlreadyApproveQuestion(false);
                like_img.setImageResource(R.drawable.icon_like_default_new);
                isAnonymous = false;
                refreshAfterAction(6);
            }
        });
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no data, so the method stops before reading the result.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // onImageChoose sets both the minimum and maximum selection to 1, so the first element
            // is the only one; it is shown as a preview in the comment dialog.
            selectedImage = selectList.get(0);
            commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedImage));
        }
    }

    @OnClick(R.id.study_circle_detail_et)
    void onClickComment() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // Clearing the reply target and the hint makes this a top-level comment on the post.
        replyParams = null;
        mBottomLayout.setVisibility(View.GONE);
        if (commentDialog != null) {
            commentDialog.setReplyHint("");
            commentDialog.show();
        }
    }

    @OnClick(R.id.study_circle_detail_more)
    void onClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // isMine is true only when the author uid equals the current account id; with no post
        // loaded the empty string is compared.
        showMoreMenu(TextUtils.equals(studyCircle != null ? studyCircle.getCreateUid() : "", UserCache.getAccountId()), topicId);
    }

    @OnClick(R.id.like_btn)
    void onLikeClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (studyCircle == null) {
            return;
        }
        // Toggles according to the locally stored flag, which the like results keep in sync with
        // the icon.
        if (studyCircle.isAlreadyApproveQuestion()) {
            cancelApprove(studyCircle.getId());
        } else {
            approve(studyCircle.getId());
        }
    }

    @OnClick(R.id.sea_back)
    void payBackOnclick() {        // 返回键
        finish();
    }

    @OnClick(R.id.user_attention)
    void onClickUserAttention() {
        if (studyCircle != null) {
            // The current status is passed so the view model can decide which way to toggle; the
            // result comes back through the follow LiveData.
            getViewModel().toggleFollow(this, studyCircle.getCreateUid(), studyCircle.getFollowStatus());
        }
    }

    /**
     * Sets the reply target and opens the dialog. A null params opens it with whatever hint was
     * set last, and no dialog exists when init returned early for a deleted post.
     */
    public void showReplyDialog(CommentParams params) {
        if (commentDialog == null) {
            return;
        }
        replyParams = params;
        mBottomLayout.setVisibility(View.GONE);
        if (replyParams != null) {
            commentDialog.setReplyHint(replyParams.receiverName);
        }
        commentDialog.show();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts_detail;
    }

    @Override
    public SeaStartsDetailViewModel createViewModel() {
        return new ViewModelProvider(this).get(SeaStartsDetailViewModel.class);
    }

    @Override
    public void onCommit(String text) {
        // Empty text is ignored, so no request or progress dialog is started.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 点击发送发表评论请求
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(SeaStarsDetailActivity.this, getString(R.string.api_error_network_not_available));
            return;
        }
        // The progress dialog is dismissed by the sendResult observer, whatever the status.
        showProgressDialog(R.string.study_circle_uploading, true);
        CommentParams params = new CommentParams();
        params.moduleType = 6;  // 星探模块类型
        params.resourceId = topicId;
        if (replyParams != null) {
            params.parentCommentId = replyParams.parentCommentId;
            // When the reply target has no replayCommentId, the parent id is used; for example, a
            // target with parentCommentId "c1" and an empty replayCommentId sends "c1" in both
            // fields.
            params.replayCommentId = TextUtils.isEmpty(replyParams.replayCommentId) ? replyParams.parentCommentId : replyParams.replayCommentId;
            params.receiverUid = replyParams.receiverUid;
            params.receiverName = replyParams.receiverName;
        }
        params.content = text;
        getViewModel().sendCommentWithImage(params, MediaUtils2.getMediaRealPath(selectedImage));
    }

    @OnClick(R.id.ShadowViewCard)
    void onShadowViewCardClickMore() {
        // Only works once a post is loaded, since the topic id comes from it.
        if (studyCircle != null) {
            if (!LoginUtils.ensureLoggedInAndOnline(this)) {
                return;
            }
            SeaStartsTopicDetailActivity.startActivity(this, studyCircle.getTopicId());
        }
    }

    @Override
    public void onImageChoose() {
        // Opens the gallery with the camera enabled for exactly one image, compressed at quality
        // 60 when it is over the minimum size of 100; the result returns to onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style_study)
                .imageEngine(PictureImageEngine.getInstance()).maxSelectNum(1).minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .isPreviewImage(true).isCamera(true).minimumCompressSize(100)
                .isCompress(true).compressQuality(60).synOrAsy(true).forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mToolbar != null) {
            // 修改ｔｏｏｌｂａｒ的ｐａｄｄｉｎｇ
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mToolbar.setPadding(0, statusBarHeight, 0, 0);

            // 重新修改内容容器的ｍａｒｇｉｎ
            FrameLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.topMargin = (int) ((statusBarHeight) + getResources().getDimension(R.dimen.dp_50));
            contentContainer.setLayoutParams(lp);
        }

        // init must run first: it sets topicId for every later load and builds the tabs whose
        // badges loadStudyCircle updates.
        init();     // 初始化Tab和评论框的弹窗
        loadStudyCircle();  // 加载贴文内容
        loadImages();       // 加载贴文图片内容
        observeBus();
        subscribeLoginSuccess();
        observeFollowStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes all three bus subscriptions so their callbacks cannot reach this finished
        // screen.
        if (commentEventDisposable != null) {
            commentEventDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (clearImageDisposable != null) {
            clearImageDisposable.dispose();
        }
        // The dialog is dismissed if it is showing, released and dropped; the more menu is
        // dismissed only if it is attached.
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog.release();
            commentDialog = null;
        }

        if (moreDialog != null) {
            if (moreDialog.isAdded()) {
                moreDialog.dismiss();
            }
            moreDialog = null;
        }

    }

}
