/*
 * Shows one forum question with its author, text, images and two tabs (comments and likes), and
 * lets the user comment, reply with an optional image, like, delete or report it. onCreate reads
 * the question id and source position from the intent, asks the view model for the detail, builds
 * the tabs and the comment dialog, and subscribes to bus events. View model results come back
 * through the LiveData observers in initViewObservable, and the first full detail is bound by
 * applyQuestion. After a send, a like change or a bus event, reloadQuestion fetches the question
 * again from the repository and refreshes only visibility, the question field and the tab counts.
 * The question field holds the latest detail for the click handlers, while replyParams and
 * selectedMedia carry the draft's reply target and image from the dialog opening to onCommit.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.TitledFlag;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.masterMatrix.viewmodel.ForumDetailViewModel;
import cn.elrotia.vocation.seastars.SeaStartsReportActivity;
import cn.elrotia.vocation.seastars.adapter.CommentTabAdapter;
import cn.elrotia.vocation.user.UserCache;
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
 * 社区详情
 */
public class ForumDetailsActivity extends BaseViewModelActivity<ForumDetailViewModel>
        implements CommentBottomDialog.CommentListener {
    /**
     * Intent extra key for the question id. The position extra uses the literal "position" in both
     * start and onCreate, so the two must be kept in step by hand.
     */
    private static final String EXTRA_QUESTION_ID = "question_bean_id";

    @BindView(R.id.tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.detail_avatar)
    ImageView mAvatar;
    @BindView(R.id.detail_name)
    TextView mName;
    @BindView(R.id.not_cl)
    ConstraintLayout not_cl;
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;
    @BindView(R.id.study_circle_detail_more)
    ImageView mBarMore;
    @BindView(R.id.detail_tag)
    TextView mTag;
    @BindView(R.id.detail_content)
    TextView mContent;
    @BindView(R.id.img_list)
    RecyclerView mImgList;
    @BindView(R.id.detail_time)
    TextView mTime;
    @BindView(R.id.study_circle_detail_et)
    TextView mCommentEt;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.like_img)
    ImageView like_img;
    @BindView(R.id.study_circle_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.like_fl)
    FrameLayout likeBody;
    @BindView(R.id.study_circle_empty_image)
    ImageView study_circle_empty_image;
    @BindView(R.id.study_circle_empty_tv)
    TextView study_circle_empty_tv;


    /**
     * Created once in onCreate and released and nulled in onDestroy. The send observer and
     * showReplyDialog use it between those two points.
     */
    private CommentBottomDialog commentDialog;
    /**
     * Built lazily on the first tap of the more button and then reused, so the owner flag passed
     * on that first creation stays fixed for later taps.
     */
    private MoreActionDialog moreDialog;

    /**
     * Reply target for the next comment. Null means the comment goes to the question itself.
     * showReplyDialog sets it, and onClickComment and a successful send clear it.
     */
    private CommentParams replyParams;
    /**
     * Replaced by the intent extra in onCreate before any request is made.
     */
    private String questionId = "";
    /**
     * List position given by the caller, or -1 when the extra is absent. A successful send posts a
     * TitledFlag only when this is 0 or more.
     */
    private int sourcePosition = 0;
    /**
     * Latest detail from applyQuestion or reloadQuestion. It is null until the first load arrives,
     * which is why the tag, more and like handlers check it or fall back.
     */
    private QuestionDetail question;
    private CommentFragment commentFragment;
    private FabulousFragment fabulousFragment;
    /**
     * Image picked in the gallery for the pending comment. It is passed, possibly null, to
     * getMediaRealPath in onCommit and cleared after a successful send.
     */
    private LocalMedia selectedMedia;
    /**
     * Written by styleTab: 0 when the selected tab's title text is "评论", otherwise 1.
     */
    private int selectedTabIndex = 0;
    /**
     * Overwritten on every styleTab call, so both point at the views of whichever tab was styled
     * last.
     */
    private TextView tabTextView, tabNumView;
    /**
     * Rx事件订阅
     */
    private Disposable refreshSubscription;
    /**
     * Holds the TitledFlag subscription from observeEvents, which onDestroy disposes.
     */
    private Disposable likeSubscription;
    private Disposable loginSubscription;

    public static void start(Context context, String questionId, int position) {
        // A null context makes this a silent no-op instead of a crash.
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, ForumDetailsActivity.class);
        i.putExtra(EXTRA_QUESTION_ID, questionId);
        // Example: start(ctx, "q1", 3) opens the screen with questionId "q1" and sourcePosition 3,
        // while a launch without this extra yields -1.
        i.putExtra("position", position);
        context.startActivity(i);
    }

    @OnClick(R.id.detail_tag)
    void detailTagOnclick() {
        // Ignored until the question has loaded, because industryId comes from the loaded detail.
        if (question != null) {
            MasterMatrixDetailActivity.startActivity(this, question.industryId);
        }
    }

    @Override
    public void initViewObservable() {
        // Each observer below turns one view model result into UI changes. The send and like
        // results also call reloadQuestion so the tab counts match the server.
        super.initViewObservable();
        getViewModel().questionDeleted.observe(this, aVoid -> {
            // Any unbound view makes the handler return without switching screens, so no view in
            // the swap can throw a null pointer.
            if (study_circle_empty_image == null || not_cl == null || study_circle_empty_tv == null || contentContainer == null || mTabLayout == null || mViewPager == null || mBottomLayout == null) {
                return;
            }
            // Swaps to the "此问题已被删除" (question deleted) empty state and hides the header, the more
            // button, the tabs, the pager and the bottom bar.
            study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
            not_cl.setVisibility(View.VISIBLE);
            study_circle_empty_tv.setText("此问题已被删除");
            contentContainer.setVisibility(View.GONE);
            mBarMore.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        });

        // The first detail load is bound through applyQuestion, which also sets the like icon and
        // the header.
        getViewModel().questionDetail.observe(this, this::applyQuestion);
        getViewModel().sendResult.observe(this, result -> {
            dismissProgressDialog();
            // A null or non-positive result only dismisses the progress dialog and leaves the
            // comment dialog open with its draft. Only a result of exactly 1 posts the creation
            // string, while any positive result takes the rest of this branch.
            if (result != null && result > 0) {
                if (result == 1) {
                    EventBus.getInstance().post("master_matrix_comment_create_success");
                }
                if (sourcePosition >= 0) {
                    // This activity also receives its own TitledFlag through observeEvents, so
                    // that path triggers one more reloadQuestion besides the direct call below.
                    EventBus.getInstance().post(new TitledFlag(questionId, true));
                }
                reloadQuestion();

                // 清空状态
                commentDialog.setFullScreen(false);
                // The full-screen flag is reset before dismiss so the next opening starts at
                // normal height. Dismissing runs the listener from initCommentDialog, which hides
                // the keyboard and shows the bottom bar again.
                commentDialog.dismiss();
                selectedMedia = null;
                replyParams = null;

            }
        });
        // Updates the local flag and icon without waiting for the reload, re-enables the like area
        // disabled in onLikeClickMore, and broadcasts the unliked state for this question id.
        getViewModel().cancelApproveResult.observe(this, commentParams -> {
            question.alreadyApproveQuestion = false;
            like_img.setImageResource(R.drawable.icon_like_default_new);
            likeBody.setClickable(true);
            EventBus.getInstance().post(new TriStateItem(questionId, false, true));
            reloadQuestion();
        });
        // The mirror of the cancel case: it marks the question liked, shows the liked icon,
        // re-enables the like area and broadcasts the liked state after starting the reload.
        getViewModel().approveResult.observe(this, commentParams -> {
            question.alreadyApproveQuestion = true;
            like_img.setImageResource(R.drawable.icon_like_default);
            likeBody.setClickable(true);
            reloadQuestion();

            EventBus.getInstance().post(new TriStateItem(questionId, true, true));
        });
    }

    @Override
    public ForumDetailViewModel createViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes
        // while the activity stays in the back stack.
        return new ViewModelProvider(this).get(ForumDetailViewModel.class);
    }


    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_forum_detail;
    }

    protected boolean allowBackSwipe() {
        return false;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the toolbar is padded down by the status bar height, and the content
        // container's top margin becomes that height plus the dp_50 dimension. Example: a 72px
        // status bar and a dimension of 150px give a margin of 222px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mToolbar != null) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                mToolbar.setPadding(0, statusBarHeight, 0, 0);
                // The cast requires contentContainer to sit directly in a CollapsingToolbarLayout.
                // With any other parent it throws ClassCastException.
                CollapsingToolbarLayout.LayoutParams params1 = (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
                params1.topMargin = (int) (statusBarHeight + getResources().getDimension(R.dimen.dp_50));
                contentContainer.setLayoutParams(params1);
            }
        }
        StatusBarUtils.setLightStatusBar(this, true);
        questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);
        sourcePosition = getIntent().getIntExtra("position", -1);

        // The request result is delivered through LiveData, which reaches this activity only once
        // it is started, so the tabs built on the next line already exist when applyQuestion fills
        // their counts.
        requestQuestion();
        initTabs();
        initCommentDialog();
        observeEvents();

        // Registered last. Its callbacks use requestQuestion and commentFragment, and
        // commentFragment is created in initTabs.
        observeLoginEvent();
    }

    @Override
    protected void onDestroy() {
        // The three bus subscriptions are disposed so no later event calls reloadQuestion or
        // requestQuestion on this finished activity.
        super.onDestroy();
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }

        if (likeSubscription != null) {
            likeSubscription.dispose();
        }

        if (loginSubscription != null) {
            loginSubscription.dispose();
        }

        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            // The dialog is released and the field nulled, so showReplyDialog returns early if it
            // is called afterwards.
            commentDialog.release();
            commentDialog = null;
        }
        if (moreDialog != null) {
            // The dialog fragment is dismissed only when it is attached. Dismissing one that was
            // never shown would fail.
            if (moreDialog.isAdded()) {
                moreDialog.dismiss();
            }
            moreDialog = null;
        }
    }


    private void requestQuestion() {
        // The result comes back through the questionDetail observer into applyQuestion, not as a
        // return value.
        getViewModel().fetchQuestionDetail(questionId);
    }


    private void bindQuestion() {
        // Does nothing before a detail exists. Once one exists, content must be non-null because
        // trim is called on it.
        if (question != null) {
            mTag.setText(question.industryName);
            mContent.setText(question.content.trim());
            // Fake bold draws thicker strokes with the current typeface. postInvalidate then makes
            // the view redraw with it.
            mContent.getPaint().setFakeBoldText(true);//字体加粗
            mContent.postInvalidate();
            mName.setVisibility(View.VISIBLE);
            mName.setText(question.createNickName);
            Drawable nav_up = getResources().getDrawable(R.drawable.daniel);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            // Only expert authors get the badge drawable to the right of the name, and others have
            // any earlier badge removed.
            if (question.expert) {
                mName.setCompoundDrawables(null, null, nav_up, null);
            } else {
                mName.setCompoundDrawables(null, null, null, null);
            }
            // The creation time is shown as relative text from TimeUtil.
            mTime.setText(TimeUtil.formatTimeAgo(question.createTime));
            // The avatar is loaded with the application context, and tapping it opens the author
            // through bindAvatarClick with the creator uid.
            UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), question.avatar, mAvatar);
            UserViewHelper.getInstance().bindAvatarClick(this, question.createUid, mAvatar);
            //加载图片列表
            PictureGridUtils.bindImageList(question.id, this, mImgList,
                    question.imageList, question.thumbnailFileUrlList, question.imageNum, R.drawable.default_big, 1);
        }
    }


    /**
     * 初始化评论弹窗
     */
    private void initCommentDialog() {
        // Window setup follows. Bottom gravity plus zero decor padding makes the dialog sit flush
        // against the bottom and sides of the screen.
        commentDialog = new CommentBottomDialog(this, true);
        Window w = commentDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        View decorView = w.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        commentDialog.setFullScreen(false);
        // The comment button and showReplyDialog hide the bottom bar before opening the dialog.
        // This listener is where the bar comes back and the keyboard closes, whatever way the
        // dialog is dismissed.
        commentDialog.setOnDismissListener(dialog -> {
            InputMethodManager imm = (InputMethodManager) ForumDetailsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            if (imm != null) {
                imm.hideSoftInputFromWindow(ForumDetailsActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
            mBottomLayout.setVisibility(View.VISIBLE);
        });

        // This activity answers the dialog's onCommit and onImageChoose callbacks.
        commentDialog.setListener(this);
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        // Tab 0 is the comment list and tab 1 the like list. updateCommentBadge, updateTabBadges
        // and updateApproveBadge rely on this index order.
        List<Fragment> mFragments = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();
        commentFragment = CommentFragment.newInstance(questionId);
        fabulousFragment = FabulousFragment.newInstance(questionId);
        Bundle bundle = new Bundle();
        bundle.putString("FLAG", "评论");
        // Each fragment gets a "FLAG" argument equal to its tab title.
        commentFragment.setArguments(bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putString("FLAG", "赞");
        fabulousFragment.setArguments(bundle1);
        mFragments.add(commentFragment);
        mFragments.add(fabulousFragment);
        mTitles.add("评论");
        mTitles.add("赞");
        CommentTabAdapter tabAdapter = new CommentTabAdapter(getSupportFragmentManager(), this, mFragments, mTitles);

        mViewPager.setAdapter(tabAdapter);
        mViewPager.setCurrentItem(0); //当前要显示的pager设置为第一个
        // setupWithViewPager rebuilds the tabs from the adapter titles, so custom views can only
        // be attached after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Each tab gets the adapter's custom view, which holds the tab_text, tab_num_text and
            // indicator views that styleTab and the count methods look up.
            if (tab != null)
                tab.setCustomView(tabAdapter.createCommentTabView(i));
        }
        // Selecting and unselecting tabs swaps their bold, color and indicator styling.
        // Reselection needs no change.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 设置字体颜色
        styleTab(mTabLayout.getTabAt(0), true);
    }

    private void observeEvents() {
        // Bus events are received on the io scheduler and handled on the main thread, so
        // reloadQuestion can touch views. Any non-null LabelCount triggers a reload.
        EventBus.getInstance().toObservable(LabelCount.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onNext(LabelCount labelCount) {
                        if (labelCount != null) {
                            try {
                                reloadQuestion();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is kept so onDestroy can end the subscription.
                        refreshSubscription = d;
                    }
                });
        // Any non-null TitledFlag triggers a reload, including the one this activity posts after a
        // successful send.
        EventBus.getInstance().toObservable(TitledFlag.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TitledFlag>() {
                    @Override
                    public void onNext(TitledFlag bean) {
                        if (bean != null) {
                            try {
                                reloadQuestion();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        likeSubscription = d;
                    }
                });
    }

    private void observeLoginEvent() {
        // Disposing first keeps a second call from leaving two live login subscriptions.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        // Every String posted on the bus arrives here, including the comment-created string from
        // the send observer, but only "login_success" acts.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String data) {
                        if (TextUtils.equals(data, "login_success")) {
                            // 刷新评论列表
                            requestQuestion();
                            if (commentFragment != null) {
                                commentFragment.clearComments();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginSubscription = d;
                    }
                });
    }


    private void reloadQuestion() {

        // Unlike requestQuestion, this asks the repository directly. It updates visibility, the
        // question field and both tab counts, but not the like icon or the header text. The try
        // block only catches exceptions thrown while subscribing.
        try {
            MasterMatrixRepository.getInstance().fetchQuestionInfo(questionId).subscribe(new CommonSubscriber<QuestionDetail>() {
                @Override
                public void onNext(QuestionDetail questionDetail) {
                    // A question that is no longer alive shows the same deleted state as the
                    // questionDeleted observer.
                    if (!questionDetail.alive) {
                        if (mBarMore == null && not_cl == null && contentContainer == null && mTabLayout == null && mViewPager == null && mBottomLayout == null) {
                            return;
                        }
                        study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                        not_cl.setVisibility(View.VISIBLE);
                        study_circle_empty_tv.setText("此问题已被删除");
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
                    // Replacing the field lets the next like tap read the fresh
                    // alreadyApproveQuestion flag.
                    question = questionDetail;
                    updateCommentBadge(question.commentCount);
                    updateApproveBadge(question.approveCount);
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyQuestion(QuestionDetail detail) {
        // Returns early when views are not bound. A null detail throws inside the try below and is
        // only printed.
        if (study_circle_empty_image == null || mBarMore == null) {
            return;
        }
        try {
            if (!detail.alive) {
                study_circle_empty_image.setImageResource(R.mipmap.sha_fa);
                not_cl.setVisibility(View.VISIBLE);
                study_circle_empty_tv.setText("此问题已被删除");
                mBarMore.setVisibility(View.GONE);
                contentContainer.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                return;
            }

            mBarMore.setVisibility(View.VISIBLE);
            not_cl.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            // icon_like_default marks a liked question and icon_like_default_new an unliked one,
            // matching the approve and cancel observers.
            if (detail.alreadyApproveQuestion) {
                like_img.setImageResource(R.drawable.icon_like_default);
            } else {
                like_img.setImageResource(R.drawable.icon_like_default_new);
            }
            // Both tab counts are refreshed from the incoming detail before it is stored in the
            // field.
            updateTabBadges(detail.commentCount, detail.approveCount);

            this.question = detail;
            mName.setVisibility(View.VISIBLE);
            mName.setText(question.createNickName);
            Drawable nav_up = getResources().getDrawable(R.drawable.daniel);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            if (question.expert) {
                mName.setCompoundDrawables(null, null, nav_up, null);
            } else {
                mName.setCompoundDrawables(null, null, null, null);
            }
            //加载图片列表
            PictureGridUtils.bindImageList(question.id, this, mImgList,
                    question.imageList, question.thumbnailFileUrlList, question.imageNum, R.drawable.default_big, 1);
            // bindQuestion then sets the tag, content, time and avatar. It binds the name, expert
            // badge and image grid again with the same values.
            bindQuestion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 头部返回点击
     */
    @OnClick(R.id.study_circle_detail_title_back)
    void payBackOnclick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK return from the picture picker with non-null data is handled. Other
        // requests and cancellations fall through.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                // The picker allows exactly one image, so only the first entry is kept. The dialog
                // shows it as a preview, and onCommit later sends it.
                selectedMedia = selectList.get(0);
                commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedMedia));
            }
        }
    }

    /**
     * 点击评论按钮 弹出评论dialog
     */
    @OnClick(R.id.study_circle_detail_et)
    void onClickComment() {
        // Not logged in or offline stops here. Otherwise the bottom bar is hidden and the dialog
        // opened with no reply target and an empty hint, so the comment goes to the question.
        if (!LoginUtils.ensureLoggedInAndOnline(this))
            return;
        mBottomLayout.setVisibility(View.GONE);
        replyParams = null;
        if (commentDialog != null) {
            commentDialog.setReplyHint("");
            commentDialog.show();
        }
    }

    @OnClick(R.id.study_circle_detail_more)
    void onClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this))
            return;
        // The owner flag compares the creator uid with the logged-in account id. It only takes
        // effect when the more dialog is first created.
        boolean isMe = (question != null ? question.createUid : "").equals(UserCache.getAccountId());
        showMoreDialog(isMe, questionId);
    }

    /**
     * 点赞点击
     */
    @OnClick(R.id.like_fl)
    void onLikeClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this))
            return;
        if (question == null) return;
        // The like area stays unclickable until the approve or cancel observer re-enables it,
        // which blocks a second request while one is pending. The current flag picks which request
        // to send, with the other arguments passed as given.
        likeBody.setClickable(false);
        if (question.alreadyApproveQuestion) {
            getViewModel().cancelApproveComment(question.id, null, 1, 4);
        } else {
            getViewModel().approveComment(question.id, null, 1, 4);
        }
    }

    @Override
    public void onCommit(String draft) {
        // 判断网络
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }

        // The progress dialog opened here is closed by the sendResult observer.
        showProgressDialog(R.string.study_circle_uploading, true);
        CommentParams params = new CommentParams();
        params.moduleType = 4;
        params.resourceId = questionId;
        if (replyParams != null) {
            params.parentCommentId = replyParams.parentCommentId;
            // For replies, an empty replayCommentId falls back to the parent id. Example: a reply
            // to top-level comment "c1" with no replay id sends parent "c1" and replay "c1". A
            // reply to "c2" under "c1" sends parent "c1" and replay "c2".
            params.replayCommentId = TextUtils.isEmpty(replyParams.replayCommentId) ? replyParams.parentCommentId : replyParams.replayCommentId;
            params.receiverUid = replyParams.receiverUid;
            params.receiverName = replyParams.receiverName;
        }
        params.content = draft;
        // The image path comes from selectedMedia, which is null when the user picked no image.
        getViewModel().sendCommentWithImage(params, MediaUtils2.getMediaRealPath(selectedMedia));
    }

    @Override
    public void onImageChoose() {
        // Opens a single-image gallery with camera and compression enabled. The chosen image comes
        // back in onActivityResult under CHOOSE_REQUEST.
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
                .isCompress(true) // 是否压缩
                .compressQuality(60)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void showMoreDialog(boolean isOwner, String questionId) {
        // The listener below captures the questionId of the first call. The report action reads
        // the activity field instead, which holds the same id.
        if (moreDialog == null) {
            moreDialog = new MoreActionDialog(isOwner, true);
            moreDialog.setListener(new MoreActionDialog.MoreActionListener() {
                @Override
                public void onDelete() {
                    // Delete is guarded by login again, then goes through a ModifyCommentDialog
                    // whose target carries only the question id. A confirmed target makes the view
                    // model delete that question.
                    if (!LoginUtils.ensureLoggedInAndOnline(ForumDetailsActivity.this)) {
                        return;
                    }
                    CommentParams target = new CommentParams();
                    target.resourceId = questionId;
                    ModifyCommentDialog dialog =
                            ModifyCommentDialog.newInstance(target);
                    dialog.setListener(comment -> deleteComment(comment));
                    dialog.show(getSupportFragmentManager(), "mdf");
                }

                private void deleteComment(CommentParams target) {
                    if (target == null) {
                        return;
                    }
                    getViewModel().deleteQuestion(target.resourceId);
                }

                @Override
                public void onReport() {
                    SeaStartsReportActivity.start(ForumDetailsActivity.this, ForumDetailsActivity.this.questionId, 2);
                }
            });
        }
        // Tapping the more button while the dialog is attached closes it, and otherwise shows it.
        if (moreDialog.isAdded()) {
            moreDialog.dismiss();
        } else {
            moreDialog.show(getSupportFragmentManager(), "");
        }
    }

    // 设置评论item
    private void styleTab(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view are skipped, which also covers the null tab from getTabAt.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        tabTextView = tab.getCustomView().findViewById(R.id.tab_text);
        tabNumView = tab.getCustomView().findViewById(R.id.tab_num_text);
        View indicatorView = tab.getCustomView().findViewById(R.id.indicator);

        // The selected tab gets bold text, a visible indicator and the gray_a200 color. An
        // unselected tab gets normal weight, an invisible indicator (which keeps its space) and
        // gray_800.
        if (isSelected) {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabNumView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicatorView.setVisibility(View.VISIBLE);
            tabTextView.setTextColor(getResources().getColor(R.color.gray_a200));
            tabNumView.setTextColor(getResources().getColor(R.color.gray_a200));
            // The tab index is taken from the title text, not the tab position: only the "评论"
            // title maps to 0.
            if (tabTextView.getText().equals("评论")) {
                selectedTabIndex = 0;
            } else {
                selectedTabIndex = 1;
            }
        } else {
            tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabNumView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicatorView.setVisibility(View.INVISIBLE);
            tabTextView.setTextColor(getResources().getColor(R.color.gray_800));
            tabNumView.setTextColor(getResources().getColor(R.color.gray_800));
        }
    }

    private void updateCommentBadge(int commentCount) {
        // Shows the comment count on tab 0 only when it is positive. Example: 0 hides the number,
        // and 12 shows the formatted text for 12.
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
     * 根据 commentCount 和 approveCount 更新 Tab 上的数量显示
     */
    private void updateTabBadges(int commentCount, int approveCount) {
        // 更新评论 Tab 数量
        TabLayout.Tab commentTab = mTabLayout.getTabAt(0); // 索引 0 对应“评论”
        // Tab 0 takes commentCount and tab 1 takes approveCount, each hidden when zero or negative
        // and otherwise shown through NumberFormatUtil.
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

        // 更新点赞 Tab 数量
        TabLayout.Tab approveTab = mTabLayout.getTabAt(1); // 索引 1 对应“赞”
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
    private void updateApproveBadge(int approveCount) {
        // 更新点赞 Tab 数量
        TabLayout.Tab approveTab = mTabLayout.getTabAt(1); // 索引 1 对应“赞”
        // Same rule as the comment count, applied to tab 1 with the like count, and used by
        // reloadQuestion.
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
     * 显示回复对话框
     *
     * @param reply null 表示回复帖子，否则表示回复某条评论
     */
    public void showReplyDialog(CommentParams reply) {
        // Does nothing once onDestroy has nulled the dialog. A null reply means a comment on the
        // question, and in that case the hint from the previous opening is left unchanged.
        if (commentDialog == null) return;
        replyParams = reply;
        mBottomLayout.setVisibility(View.GONE);
        if (replyParams != null) {
            commentDialog.setReplyHint(replyParams.receiverName);
        }
        // The bottom bar hidden above comes back through the dialog's dismiss listener.
        commentDialog.show();
    }
}
