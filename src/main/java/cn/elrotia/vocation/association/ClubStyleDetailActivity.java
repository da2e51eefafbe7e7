/*
 * Shows one club post, held as a Feed and looked up by the id in the "style_id" extra. It renders
 * the author header, text, image grid and comment and like counts, or a deleted-post panel when
 * the feed's status is false. onCreate runs init (extras, an optional serialized feed, the tabs
 * and the comment dialog), then loadStyleDetail, loadImages, the event-bus subscriptions and the
 * follow observer, in that order, because everything after init needs styleId. The styleDetail
 * field is the shared state: the like, follow, more-menu and club-link handlers read it, while
 * view-model results and refreshStyleDetail replace or change it. Comment sends, like toggles and
 * some bus events all end in refreshStyleDetail, which fetches the feed again, posts a Category
 * with fresh counts on the event bus, and updates the tab numbers.
 */
package cn.elrotia.vocation.association;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.fragment.CommentFragment;
import cn.elrotia.vocation.association.fragment.FabulousFragment;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.association.viewmodel.ClubStyleDetailViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.seastars.adapter.CommentTabAdapter;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.widget.dialog.CommentBottomDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;
import cn.elrotia.vocation.widget.dialog.MoreActionDialog;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is registered as the comment dialog's listener in initCommentDialog, so the dialog
 * calls onCommit with the typed text and onImageChoose when the user asks to attach a picture.
 */
public class ClubStyleDetailActivity extends BaseViewModelActivity<ClubStyleDetailViewModel> implements CommentBottomDialog.CommentListener {
    /**
     * init reads a serialized Feed under this key. start() never puts it, so a launch through
     * start() begins with styleDetail null until loadStyleDetail delivers a feed.
     */
    private static final String EXTRA_STUDY_CIRCLE = "extra_study_circle";
    private static final String EXTRA_FROM_FLAG = "extra_from_flag";
    private static final String EXTRA_FROM_HOME = "extra_from_home";

    /**
     * When fromFlag equals FLAG_COMMENT_BTN, initCommentDialog opens the comment dialog right away
     * and hides the bottom bar. Any other value, including the FLAG_NORMAL default, leaves the
     * dialog closed.
     */
    public static final int FLAG_COMMENT_BTN = 1001;
    public static final int FLAG_NORMAL = 1000;

    /**
     * Set once in init from the "style_id" extra. It is the key for loading, refreshing, the tab
     * fragments and each comment sent.
     */
    private String styleId;
    /**
     * The latest feed shown. It is null until a serialized extra or the first load arrives, which
     * is why every click handler checks it before reading fields.
     */
    private Feed styleDetail;
    /**
     * Written by updateTabStyle from the selected tab's title: 0 for the comment tab and 1 for the
     * like tab.
     */
    private int currentTabIndex = 0;
    /**
     * Hold the title and number views of whichever tab updateTabStyle styled last. They are
     * overwritten on every call.
     */
    private TextView tabTitleText, tabNumText;
    /**
     * Null means the next send is a top-level comment. showReplyDialog sets it, and the comment
     * box click and a successful send clear it.
     */
    private CommentParams replyParams;
    /**
     * The single picked image, kept until a send succeeds or the bus posts
     * "clear_comment_create_image". onCommit passes its real path, or whatever MediaUtils2 returns
     * for null when nothing was picked.
     */
    private LocalMedia selectedMedia;
    /**
     * Bus subscriptions captured in onSubscribe, so subscribeBusEvents can drop the old ones
     * before subscribing again and onDestroy can dispose of both.
     */
    private Disposable commentRefreshDisposable, imageClearDisposable;
    /**
     * Read in init with a default of true when the extra is absent. The club-origin row is shown
     * only when it is true.
     */
    private boolean fromHome;

    @BindView(R.id.study_circle_item_avatar)
    ImageView mAvatar;
    @BindView(R.id.study_circle_item_name)
    TextView mName;
    @BindView(R.id.user_attention)
    TextView mUserAttention;
    @BindView(R.id.item_gender)
    ImageView mGenderIv;
    @BindView(R.id.item_indentity)
    TextView identityType;
    @BindView(R.id.position_tv)
    TextView positionTv;
    @BindView(R.id.study_circle_item_content)
    TextView mContent;
    @BindView(R.id.img_list)
    RecyclerView mImgList;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.study_circle_detail_more)
    ImageView mBarMore;
    @BindView(R.id.study_circle_detail_et)
    TextView mCommentEt;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.tab)
    TabLayout mTabLayout;
    @BindView(R.id.study_circle_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.item_from_club)
    TextView fromClubName;
    @BindView(R.id.item_from_club_body)
    LinearLayout fromClubBody;
    @BindView(R.id.study_circle_empty_tv)
    TextView study_circle_empty_tv;
    @BindView(R.id.study_circle_empty_image)
    ImageView study_circle_empty_image;
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;
    /**
     * not_cl, study_circle_empty_image and study_circle_empty_tv make up the deleted-post panel,
     * which replaces contentContainer, the tabs, the pager and the bottom bar whenever a feed
     * reports status false.
     */
    @BindView(R.id.not_cl)
    ConstraintLayout not_cl;
    @BindView(R.id.like_img)
    ImageView like_img;

    /**
     * Created in initTabs: the comment fragment sits at tab 0 and the like fragment at tab 1, the
     * same indices the count updaters use.
     */
    private CommentFragment commentFragment;
    private FabulousFragment fabulousFragment;
    private int fromFlag;

    /**
     * The id goes under the literal key "style_id", which init reads back. fromFlag should be
     * FLAG_COMMENT_BTN or FLAG_NORMAL, and fromHome controls whether the club-origin row can
     * appear.
     */
    public static void start(Context context, String id, int fromFlag, boolean fromHome) {
        Intent intent = new Intent(context, ClubStyleDetailActivity.class);
        intent.putExtra("style_id", id);
        intent.putExtra(EXTRA_FROM_FLAG, fromFlag);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        context.startActivity(intent);
    }

    /**
     * Sets the more button's visibility and returns whether it is now visible. onClickMore passes
     * that result on to MoreActionDialog. The post's author always gets the button; an empty
     * account id never counts as the author. Otherwise the viewer's identity is weighed against
     * the post's jurisdiction: identity 1 with jurisdiction 2 shows it, identity 0 with
     * jurisdiction 1 hides it, identity 2 with jurisdiction 0 shows it, and identity 3 with
     * jurisdiction 0 hides it.
     */
    private boolean updateMoreButton(String uid, int jurisdiction, int identity) {
        if (!TextUtils.isEmpty(UserCache.getAccountId()) && TextUtils.equals(UserCache.getAccountId(), uid)) {
            mBarMore.setVisibility(View.VISIBLE);
            return true;
        }

        // When identity is below jurisdiction, every identity except 0 and 3 gets the button.
        if (identity < jurisdiction) {
            if (identity == 0 || identity == 3) {
                mBarMore.setVisibility(View.GONE);
                return false;
            }
            mBarMore.setVisibility(View.VISIBLE);
            return true;
        } else {
            // When identity is at or above jurisdiction, only jurisdiction 0 combined with
            // identity 1 or 2 gets the button.
            if (jurisdiction == 0 && (identity == 1 || identity == 2)) {
                mBarMore.setVisibility(View.VISIBLE);
                return true;
            }
            mBarMore.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Any emission from the LiveData returned by submitStyle is treated as a successful delete.
     * The observer shows a toast, posts a Category built with 2 and the id on the event bus, then
     * swaps to the deleted-post panel.
     */
    private void deleteStyle(final String id) {
        LiveData<Object> liveData = getViewModel().submitStyle(id);
        liveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                //删除成功后操作
                ToastUtils.show(BaseApplication.getContext(), R.string.my_thought_delete_success);
                Category category = new Category(2, id, null);
                EventBus.getInstance().post(category);

                // If any listed view is null, only the toast and the bus post take effect, and the
                // screen keeps its current layout.
                if (study_circle_empty_image == null || not_cl == null || study_circle_empty_tv == null || contentContainer ==null || mTabLayout ==null || mViewPager == null || mBottomLayout == null){
                    return;
                }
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
     * Module type 10 matches the value onCommit sends. The outcome arrives through the
     * cancelApproveResult observer in initViewObservable, which flips the flag and icon.
     */
    private void cancelLike(String id) {
        getViewModel().cancelApproveComment(id, null, 1, 10);
    }

    /**
     * The outcome arrives through the approveResult observer, which sets flag true, shows the
     * liked icon and refreshes with type 5.
     */
    private void like(String id) {
        getViewModel().approveComment(id, null, 1, 10);
    }

    /**
     * Observes the feed LiveData from the view model, and each emission renders the screen again.
     * A null feed is ignored. A feed with status false shows the deleted panel. Otherwise the feed
     * is stored in styleDetail and the header, badges, like icon, counts, content and images are
     * filled in. Exceptions are caught and printed, so a null feed.content, for example, stops the
     * render at trim and leaves the images unbound without crashing.
     */
    private void loadStyleDetail() {
        try {
            LiveData<Feed> liveData = getViewModel().loadStyleDetail(styleId);
            liveData.observe(this, new Observer<Feed>() {
                @Override
                public void onChanged(Feed feed) {
                    if (feed != null) {
                        try {
                            // Returns without rendering if either of these two views is null. The
                            // other views used below are not checked here.
                            if (study_circle_empty_image == null || positionTv == null){
                                return;
                            }
                            if (!feed.status){  //status true 是正常、false是被删除
                                study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                                not_cl.setVisibility(View.VISIBLE);
                                study_circle_empty_tv.setText("此贴已被删除");
                                mBarMore.setVisibility(View.GONE);
                                contentContainer.setVisibility(View.GONE);
                                mTabLayout.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.GONE);
                            }else {

                                not_cl.setVisibility(View.GONE);
                                contentContainer.setVisibility(View.VISIBLE);
                                mTabLayout.setVisibility(View.VISIBLE);
                                mViewPager.setVisibility(View.VISIBLE);
                                mBottomLayout.setVisibility(View.VISIBLE);

                                // Stored before the lines below, which read styleDetail;
                                // loadImages at the end reads it as well.
                                styleDetail = feed;

                                UserViewHelper.getInstance().setFollowButtonState(ClubStyleDetailActivity.this, styleDetail.followStatus, styleDetail.createUid, mUserAttention, false);
                                // Only the visibility matters here, so the return value is
                                // dropped.
                                updateMoreButton(feed.createUid, feed.jurisdiction, feed.myIdentity);

                                //来自俱乐部
                                if (fromHome && !TextUtils.isEmpty(styleDetail.name)){
                                    //帖子来自俱乐部
                                    fromClubName.setText(styleDetail.name);
                                    fromClubBody.setVisibility(View.VISIBLE);
                                }else{
                                    fromClubBody.setVisibility(View.GONE);
                                }

                                //身份标签，仅 jurisdiction 为 1 或 2 时显示
                                if (styleDetail.jurisdiction == 1 || styleDetail.jurisdiction == 2){
                                    identityType.setVisibility(View.VISIBLE);
                                    if (styleDetail.jurisdiction == 1){
                                        identityType.setText(getString(R.string.association_department_7));
                                        identityType.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                                    }else {
                                        identityType.setText(getString(R.string.association_department_8));
                                        identityType.setBackground(getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                                    }
                                }else{
                                    identityType.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(styleDetail.position)){
                                    //显示职位
                                    positionTv.setText(styleDetail.position);
                                    positionTv.setVisibility(View.VISIBLE);
                                }else{
                                    positionTv.setVisibility(View.GONE);
                                }

                                // Only sex 1 picks the male icon; every other value, including 0,
                                // picks the female icon.
                                mGenderIv.setImageResource(styleDetail.sex == 1 ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);

                                // flag true means the viewer has liked the post. These two icons
                                // are the same pair the approve and cancel observers set.
                                if (styleDetail.flag) {//点赞状态
                                    like_img.setImageResource(R.drawable.icon_like_default);
                                } else {
                                    like_img.setImageResource(R.drawable.icon_like_default_new);
                                }

                                // Comment count goes to tab 0 and approve count to tab 1. A count
                                // of zero or less hides the number.
                                updateTabCounts(feed.commentCount, feed.approveCount);
                                if (mAvatar != null) {
                                    // Uses the application context for loading, then wires the
                                    // avatar click to the author's uid.
                                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), feed.avatar, mAvatar);
                                    UserViewHelper.getInstance().bindAvatarClick(ClubStyleDetailActivity.this, feed.createUid, mAvatar);
                                }
                                if (mName != null) {
                                    mName.setText(feed.realName);
                                }
                                //CONTENT
                                if (mContent != null) {
                                    // The content is trimmed before display, and content that is
                                    // all whitespace hides the view instead of leaving a blank
                                    // gap.
                                    mContent.setText(feed.content.trim());
                                    if (feed.content.trim().length() == 0) {
                                        mContent.setVisibility(View.GONE);
                                    } else {
                                        mContent.setVisibility(View.VISIBLE);
                                    }
                                }
                                //images
                                loadImages();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //刷新帖子内容
    private void refreshStyleDetail(final int optType, boolean insImg) {
        try {
            AssociationRepository.getInstance().fetchItemById(styleId).subscribe(new CommonSubscriber<Feed>() {
                @Override
                public void onNext(Feed feed) {
                    if (!feed.status){  //status true 是正常、false是被删除
                        if (mBarMore == null && not_cl == null && contentContainer == null && mTabLayout == null &&  mViewPager == null && mBottomLayout == null){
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
                    }else {

                        if (mBarMore == null && not_cl == null && contentContainer == null && mTabLayout == null &&  mViewPager == null && mBottomLayout == null){
                            return;
                        }

                        updateMoreButton(feed.createUid, feed.jurisdiction, feed.myIdentity);

                        not_cl.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                        mTabLayout.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);

                        // Replacing the feed also replaces the locally set like flag with the
                        // server's value, though like_img is left as the observers set it.
                        styleDetail = feed;
                        //EvenBus发布更新评论数与点赞数
                        Category category = new Category(styleId, null);
                        category.setCount(styleDetail.commentCount);
                        category.setLevel(styleDetail.approveCount);
                        // 3 回复，4 评论变化，5 点赞，6 取消点赞
                        if (optType == 3) {
                            category.setType(optType);
                            category.setSelected(insImg);
                        } else if (optType == 4) {
                            category.setType(8);
                        } else if (optType == 5) {
                            category.setType(optType);
                        } else if (optType == 6) {
                            category.setType(optType);
                        }
                        // For example, a like result calls this with 5 and false, so the bus
                        // receives type 5 plus the fresh comment and approve counts.
                        EventBus.getInstance().post(category);
                        updateCommentTabCount(styleDetail.commentCount);
                        updateApproveTabCount(styleDetail.approveCount);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while styleDetail is null. The direct call in onCreate therefore draws images
     * only when init received a serialized feed; otherwise loadStyleDetail draws them later.
     */
    private void loadImages() {
        Feed comment = styleDetail;
        if (comment == null) {
            return;
        }
        // Hands the id, full images, thumbnails, the image count, a placeholder and the value 2 to
        // PictureGridUtils to fill the RecyclerView.
        PictureGridUtils.bindImageList(comment.id, this, mImgList,
                comment.imageList,
                comment.thumbnailFileUrlList, comment.imageNum,
                R.drawable.default_big, 2);
    }

    private CommentBottomDialog commentDialog;
    private MoreActionDialog moreDialog;

    /**
     * Requires login and network. With no feed loaded yet it falls back to an empty uid and
     * identity and jurisdiction 0. updateMoreButton then finds no match with the account, and
     * since 0 is not below 0 and identity 0 is neither 1 nor 2, it hides the button and the dialog
     * gets false.
     */
    @OnClick(R.id.study_circle_detail_more)
    void onClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        int jurisdiction, identity;
        String createUid;
        if (styleDetail != null) {
            jurisdiction = styleDetail.jurisdiction;
            identity = styleDetail.myIdentity;
            createUid = styleDetail.createUid;
        } else {
            jurisdiction = identity = 0;
            createUid = "";
        }
        // This call also re-applies the button's visibility, not just the flag passed to the
        // dialog.
        showMoreDialog(updateMoreButton(createUid, jurisdiction, identity));

    }

    /**
     * The dialog is built once, so the flag passed on the first call is the one it keeps; later
     * calls reuse that instance. Each call toggles: an added dialog is dismissed, otherwise it is
     * shown.
     */
    private void showMoreDialog(boolean instance) {
        if (moreDialog == null) {
            moreDialog = new MoreActionDialog(instance, false);
            moreDialog.setListener(new MoreActionDialog.MoreActionListener() {
                @Override
                public void onDelete() {
                    // The login check repeats, since the session can change while the menu is
                    // open.
                    if (!LoginUtils.ensureLoggedInAndOnline(ClubStyleDetailActivity.this)) {
                        return;
                    }
                    // The confirm dialog carries only the post id. Confirming passes the params
                    // back to handleDelete, which deletes by that resourceId.
                    CommentParams params = new CommentParams();
                    params.resourceId = styleId;
                    ModifyCommentDialog dialog = ModifyCommentDialog.newInstance(params);
                    dialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
                        @Override
                        public void onConfirm(final CommentParams params) {
                            handleDelete(params);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "mdf");
                }

                private void handleDelete(final CommentParams params) {
                    if (params == null) {
                        return;
                    }
                    deleteStyle(params.resourceId);
                }

                @Override
                public void onReport() {
                }
            });

        }
        if (moreDialog.isAdded()) {
            moreDialog.dismiss();
        } else {
            moreDialog.show(getSupportFragmentManager(), "");
        }
    }

    @OnClick(R.id.item_from_club)
    void onClickClubName() {
        // Opens the club screen only when a feed with a non-empty clubId is loaded.
        if (styleDetail != null && !TextUtils.isEmpty(styleDetail.clubId)) {
            AssociationDetailActivity.startActivity(this, styleDetail.clubId);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_style_detail;
    }

    @Override
    public ClubStyleDetailViewModel createViewModel() {
        return new ViewModelProvider(this).get(ClubStyleDetailViewModel.class);
    }

    /**
     * Sizes the toolbar for the status bar, hides the more button until a feed decides it, then
     * starts loading. init must come before loadStyleDetail, because it sets styleId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the toolbar is padded by the status bar height, and the content
        // container is pushed below the toolbar. A 72px status bar with dp_50 at 150px gives a
        // 222px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mToolbar != null) {
                int height = StatusBarUtils.getStatusBarHeight(this);
                mToolbar.setPadding(0, height, 0, 0);
                // The cast requires contentContainer's layout params to be
                // CollapsingToolbarLayout.LayoutParams, or it throws.
                CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
                lp.topMargin = (int) (height + getResources().getDimension(R.dimen.dp_50));
                contentContainer.setLayoutParams(lp);
            }
        }
        mBarMore.setVisibility(View.GONE);
        init();
        loadStyleDetail();
        loadImages();
        subscribeBusEvents();
        observeFollowStatus();

    }

    /**
     * Three view-model results feed back into the screen. sendResult closes the comment dialog and
     * refreshes with type 3, and the two approve results set the like flag and icon before
     * refreshing with type 6 or 5.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();

        getViewModel().sendResult.observe(this, new Observer<Integer>() {  //点击评论后回调
            @Override
            public void onChanged(Integer result) {
                //更新评论回复UI
                dismissProgressDialog();
                // Only a positive result counts as success. result != 1 becomes insImg, so 1 posts
                // selected false and 2 posts selected true. A null, zero or negative result only
                // removes the progress dialog and leaves the comment dialog open with its content.
                if (result != null && result > 0) {
                    replyParams = null;
                    // Leaves full-screen mode before dismissing, so the next opening starts at
                    // normal size. The dismiss listener then restores the bottom bar.
                    commentDialog.setFullScreen(false);
                    commentDialog.dismiss();
                    selectedMedia = null;
                    refreshStyleDetail(3, result != 1);
                }
            }
        });
        getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams params) {
                // The flag changes only after the server reports back, which is what
                // onLikeClickMore relies on when it chooses like or cancel on the next tap.
                if (styleDetail != null) {
                    styleDetail.flag = false;
                }
                if(like_img != null){
                    like_img.setImageResource(R.drawable.icon_like_default_new);
                }
                refreshStyleDetail(6, false);
            }
        });

        // Mirrors cancelApproveResult: flag true, liked icon, and a refresh posting type 5.
        getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
            @Override
            public void onChanged(CommentParams params) {
                if (styleDetail != null) {
                    styleDetail.flag = true;
                }
                if(like_img != null){
                    like_img.setImageResource(R.drawable.icon_like_default);

                }
                refreshStyleDetail(5, false);
            }
        });
    }

    /**
     * Reads the extras, with fromHome defaulting to true and fromFlag to FLAG_NORMAL. If a
     * serialized feed is present, it renders it up front.
     */
    private void init() {
        styleId = getIntent().getStringExtra("style_id");
        fromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, true);
        fromFlag = getIntent().getIntExtra(EXTRA_FROM_FLAG, FLAG_NORMAL);
        styleDetail = (Feed) getIntent().getSerializableExtra(EXTRA_STUDY_CIRCLE);
        if (styleDetail != null) {
            // A deleted serialized feed returns early. initTabs, initCommentDialog and the comment
            // box listener are then never set up: the tabs get no custom views, and the count
            // updaters simply find no views to fill.
            if (!styleDetail.status){  //status：true是正常、false已被删除
                study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                not_cl.setVisibility(View.VISIBLE);
                study_circle_empty_tv.setText("此贴已被删除");
                contentContainer.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mBarMore.setVisibility(View.GONE);
                return;

            }else {
                not_cl.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                //更多 按钮的显示与否
                updateMoreButton(styleDetail.createUid, styleDetail.jurisdiction, styleDetail.myIdentity);
                if (mAvatar != null) {
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), styleDetail.avatar, mAvatar);
                    UserViewHelper.getInstance().bindAvatarClick(ClubStyleDetailActivity.this, styleDetail.createUid, mAvatar);
                }
                if (mName != null) {
                    mName.setText(styleDetail.realName);
                }
                if (mContent != null) {
                    mContent.setText(styleDetail.content.trim());
                }

                if (styleDetail.content.trim().length() == 0) {
                    mContent.setVisibility(View.GONE);
                } else {
                    mContent.setVisibility(View.VISIBLE);
                }

            }

        }

            //初始化tablayout + viewpager
            initTabs();
            // 初始化评论弹窗
            initCommentDialog();

            // Opens the dialog as a top-level comment: replyParams is cleared, images are disabled
            // and the reply hint is blank. The bottom bar is hidden while the dialog is up, and
            // the dismiss listener shows it again.
            mCommentEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtils.ensureLoggedInAndOnline(ClubStyleDetailActivity.this)) {
                        return;
                    }
                    replyParams = null;//评论，就不用reply参数
                    mBottomLayout.setVisibility(View.GONE);

                    if (commentDialog != null) {
                        commentDialog.setImagesAllowed(false);
                        commentDialog.setReplyHint("");
                        commentDialog.show();
                    }
                }
            });
        }

        /**
         * Pins the dialog window to the bottom and zeroes the decor padding, so the sheet spans
         * the screen width. On any dismiss it hides the soft keyboard and brings back the bottom
         * bar.
         */
        private void initCommentDialog () {
            commentDialog = new CommentBottomDialog(this, false);
            Window window = commentDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);

            commentDialog.setFullScreen(false);
            commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) ClubStyleDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ClubStyleDetailActivity.this.getWindow().getDecorView().getWindowToken(), 0);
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
         * Builds the comment and like pages over a ViewPager. setupWithViewPager rebuilds the tabs
         * from the adapter, so the custom views must be applied after it, one per tab index. Tab 0
         * is styled as selected by hand, because the listener is added after the first selection
         * has already happened and would not fire for it.
         */
        private void initTabs () {
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            commentFragment = CommentFragment.newInstance(styleId);
            fabulousFragment = FabulousFragment.newInstance(styleId);
            Bundle bundle_1 = new Bundle();
            bundle_1.putString("FLAG", "评论");
            // setArguments replaces the fragment's whole argument Bundle, so FLAG is the only
            // argument the fragment holds after this line.
            commentFragment.setArguments(bundle_1);
            Bundle bundle_2 = new Bundle();
            bundle_2.putString("FLAG", "赞");
            fabulousFragment.setArguments(bundle_2);
            fragments.add(commentFragment);
            fragments.add(fabulousFragment);
            titles.add("评论");
            titles.add("赞");
            CommentTabAdapter tabAdapter = new CommentTabAdapter(getSupportFragmentManager(), this, fragments, titles);
            mViewPager.setAdapter(tabAdapter);
            mViewPager.setCurrentItem(0);
            mTabLayout.setupWithViewPager(mViewPager);
            int tabCount = mTabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    View customTabView = tabAdapter.createCommentTabView(i);
                    tab.setCustomView(customTabView);
                }
            }
            mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
            // Styling tab 0 here also sets currentTabIndex to 0, via its title text.
            updateTabStyle(mTabLayout.getTabAt(0), true);
        }

        /**
         * Ignores empty text, and shows a toast and stops when there is no network. Otherwise it
         * shows progress and sends a comment with module type 10 on this post. The result comes
         * back through sendResult in initViewObservable.
         */
        @Override
        public void onCommit (String content){
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())){
                ToastUtils.show(this, getString(R.string.api_error_network_not_available));
                return;
            }
            showProgressDialog(R.string.study_circle_uploading, true);
            if (TextUtils.isEmpty(content)) {
                dismissProgressDialog();
                return;
            }

            CommentParams commentParams = new CommentParams();
            // Module type 10 is the same value passed to approveComment and cancelApproveComment.
            commentParams.moduleType = 10;
            commentParams.resourceId = styleId;
            // Reply fields come from replyParams. When replayCommentId is empty, the parent id
            // stands in: a reply with parent "c1" and no replay id sends replayCommentId "c1".
            if(replyParams != null){
                commentParams.parentCommentId = replyParams.parentCommentId;
                commentParams.replayCommentId = TextUtils.isEmpty(replyParams.replayCommentId) ? replyParams.parentCommentId : replyParams.replayCommentId;
                commentParams.receiverUid = replyParams.receiverUid;
                commentParams.receiverName = replyParams.receiverName;
            }
            commentParams.content = content;
            getViewModel().sendCommentWithImage(commentParams, MediaUtils2.getMediaRealPath(selectedMedia));

        }

        @Override
        public void onImageChoose () {
            // Opens the gallery, with the camera allowed, for exactly one image, compressed at
            // quality 60. The pick comes back in onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .compressQuality(60)
                    .synOrAsy(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        }

        @OnClick(R.id.user_attention)
        void onClickUserAttention () {
            // Sends the current followStatus so the view model can toggle it. The new state
            // arrives through observeFollowStatus, which also updates styleDetail.
            if (styleDetail != null) {
                getViewModel().toggleFollow(ClubStyleDetailActivity.this, styleDetail.createUid, styleDetail.followStatus);
            }
        }

        // 设置标签选中/未选中的样式
        private void updateTabStyle (TabLayout.Tab tab,boolean selected){
            if (tab == null) {
                return;
            }
            if (tab.getCustomView() == null) {
                return;
            }
            tabTitleText = tab.getCustomView().findViewById(R.id.tab_text);
            tabNumText = tab.getCustomView().findViewById(R.id.tab_num_text);
            View mIndicatorView = tab.getCustomView().findViewById(R.id.indicator);
            if (selected) {
                tabTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabNumText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mIndicatorView.setVisibility(View.VISIBLE);
                tabTitleText.setTextColor(getResources().getColor(R.color.gray_a200));
                tabNumText.setTextColor(getResources().getColor(R.color.gray_a200));
                // The index comes from the title text: "评论" means 0 and any other title means 1,
                // so renaming a tab title changes currentTabIndex.
                if (tabTitleText.getText().equals("评论")) {
                    currentTabIndex = 0;
                } else {
                    currentTabIndex = 1;
                }
            } else {
                tabTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabNumText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mIndicatorView.setVisibility(View.INVISIBLE);
                tabTitleText.setTextColor(getResources().getColor(R.color.gray_800));
                tabNumText.setTextColor(getResources().getColor(R.color.gray_800));
            }
        }

        /**
         * Restyles on selection changes. Reselecting a tab does nothing.
         */
        private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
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
            }
        };

        @OnClick(R.id.iv_turn_back)
        void payBackOnclick () {
            // The back arrow just finishes the activity; there is no unsaved-draft check.
            finish();
        }

        /**
         * Each subscription drops its previous disposable first, so calling this twice does not
         * deliver an event twice. Both streams are observed on the main thread, because their
         * handlers touch fields the UI uses and refreshStyleDetail touches views.
         */
        private void subscribeBusEvents () {
            //清除缓存的对象
            if (imageClearDisposable != null) {
                imageClearDisposable.dispose();
            }
            EventBus.getInstance().toObservable(String.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onNext (String s){
                            // Only this exact string clears the picked image; any other String
                            // event is ignored.
                            if (s.equals("clear_comment_create_image")) {
                                selectedMedia = null;
                            }
                        }

                        @Override
                        public void onSubscribe (Disposable d){
                            super.onSubscribe(d);

                            // The disposable is captured here because subscribing with an Observer
                            // returns nothing to hold on to.
                            imageClearDisposable = d;
                        }
                    });

            //更新列表内容
            if (commentRefreshDisposable != null) {
                commentRefreshDisposable.dispose();
            }
            EventBus.getInstance().toObservable(Category.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Category>() {
                        @Override
                        public void onNext(Category category) {
                            if (category == null) {
                                return;
                            }

                            // Only events whose getType2() is 4 trigger a refresh. The refresh
                            // then posts its own Category with type 8, along with the event's
                            // selected flag.
                            if (category.getType2() == 4) {
                                refreshStyleDetail(4, category.isSelected());
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);

                            commentRefreshDisposable = d;
                        }
                    });
        }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            // Ignores results with null data. For a successful pick, the chosen image is kept in
            // selectedMedia and previewed in the comment dialog until it is sent or cleared.
            super.onActivityResult(requestCode, resultCode, data);

            if (data == null) {
                return;
            }
            // CHOOSE_REQUEST matches the request code used in onImageChoose. maxSelectNum(1) there means the
            // result holds a single image at index 0.
            if ((resultCode == RESULT_OK) && (requestCode == PictureConfig.CHOOSE_REQUEST)) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                selectedMedia = selectList.get(0);
                commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedMedia));
            }
        }

        /**
         * Opens the comment dialog in reply mode. onCommit copies the parent, replay and receiver
         * fields from the stored params. A null params clears reply mode but leaves the previous
         * hint in place. Nothing happens once onDestroy has nulled the dialog.
         */
        public void showReplyDialog (CommentParams params){
            //弹出回复窗口
            if (commentDialog == null) {
                return;
            }
            replyParams = params;
            mBottomLayout.setVisibility(View.GONE);

            if (replyParams != null) {
                commentDialog.setReplyHint(replyParams.receiverName);
            }
            commentDialog.setImagesAllowed(false);
            commentDialog.show();
        }

        /**
         * Disposes both bus subscriptions, dismisses and releases the comment dialog, and
         * dismisses the more dialog. Both dialogs are nulled, so showReplyDialog returns early
         * after this point.
         */
        @Override
        protected void onDestroy () {
            super.onDestroy();

            if (commentRefreshDisposable != null) {
                commentRefreshDisposable.dispose();
            }

            if (imageClearDisposable != null) {
                imageClearDisposable.dispose();
            }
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

        protected boolean isSwipeBackEnabled () {
            return false;
        }

        @OnClick(R.id.like_img)
        void onLikeClickMore () {
            if (!LoginUtils.ensureLoggedInAndOnline(this)) {
                return;
            }
            if (styleDetail == null) {
                return;
            }

            // The current flag picks the request. The flag itself changes only when approveResult or
            // cancelApproveResult reports back.
            if (styleDetail.flag) {
                cancelLike(styleDetail.id);
            } else {
                like(styleDetail.id);
            }
        }

        /**
         * Updates only the comment tab (index 0). A positive count is shown through
         * NumberFormatUtil, and zero or less hides the number.
         */
        private void updateCommentTabCount ( int count){
            final TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab == null || tab.getCustomView() == null) {
                return;
            }
            final TextView numText = tab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText == null) {
                return;
            }
            if (count > 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText(NumberFormatUtil.formatCount(count));
            } else {
                numText.setVisibility(View.GONE);
            }
        }

        /**
         * The same as updateCommentTabCount but for the like tab at index 1, fed with the approve
         * count.
         */
        private void updateApproveTabCount ( int count){
            final TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab == null || tab.getCustomView() == null) {
                return;
            }
            final TextView numText = tab.getCustomView().findViewById(R.id.tab_num_text);
            if (numText == null) {
                return;
            }
            if (count > 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText(NumberFormatUtil.formatCount(count));
            } else {
                numText.setVisibility(View.GONE);
            }
        }

        /**
         * Sets both tab numbers in one call: num1 goes to the comment tab and num2 to the like
         * tab. Each side is skipped if its tab, custom view or number view is missing.
         */
        private void updateTabCounts ( int num1, int num2){
            TabLayout.Tab tab1 = mTabLayout.getTabAt(0);
            if (tab1 != null && tab1.getCustomView() != null) {
                TextView numText = tab1.getCustomView().findViewById(R.id.tab_num_text);
                if (numText != null) {
                    if (num1 > 0) {
                        numText.setVisibility(View.VISIBLE);
                        numText.setText(NumberFormatUtil.formatCount(num1));
                    } else {
                        numText.setVisibility(View.GONE);
                    }
                }
            }

            TabLayout.Tab tab2 = mTabLayout.getTabAt(1);
            if (tab2 != null && tab2.getCustomView() != null) {
                TextView numText = tab2.getCustomView().findViewById(R.id.tab_num_text);
                if (numText != null) {
                    if (num2 > 0) {
                        numText.setVisibility(View.VISIBLE);
                        numText.setText(NumberFormatUtil.formatCount(num2));
                    } else {
                        numText.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Reacts only to follow results for this post's author, so results for other users are
         * ignored. It stores the new followStatus in styleDetail, so the next tap toggles from the
         * right state, and redraws the follow button.
         */
        private void observeFollowStatus () {
            getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
                @Override
                public void onChanged(UserBrief userBrief) {
                    //关注后回调
                    if (userBrief != null && styleDetail != null && TextUtils.equals(userBrief.uid, styleDetail.createUid)) {
                        if (styleDetail != null) {
                            styleDetail.followStatus = userBrief.followStatus;
                        }
                        UserViewHelper.getInstance().setFollowButtonState(ClubStyleDetailActivity.this, userBrief.followStatus, userBrief.uid, mUserAttention, false);
                    }
                }
            });
        }
    }
