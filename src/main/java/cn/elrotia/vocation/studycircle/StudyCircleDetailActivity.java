/*
 * Shows one study-circle topic with its author, text, images, like state and a paged comment list,
 * and lets a logged-in user like the topic or its comments and post a comment with an optional
 * picture. onCreate adjusts the toolbar and then calls initViews, which reads the intent extras,
 * fills the header from a passed item if there is one, and wires up the comment adapter and the
 * bottom comment dialog. loadDetail, loadImages and refreshCommentCount then fetch server data
 * that overwrites or adds to the header. Posting goes from onImageChoose to onActivityResult,
 * which stores the picked image, and then through onCommit. onCommit compresses and uploads that
 * image, keeps its URL in uploadedImageUrl, and lets sendComment post the comment and reset that
 * state.
 */
package cn.elrotia.vocation.studycircle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.tools.FileUtils;
import cn.elrotia.common.util.BitmapUtils;
import cn.elrotia.common.util.FileStorage;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.api.ApiEmptyObserver;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.studycircle.api.StudyCircleApi;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleBean;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleComment;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleDetail;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Besides being the screen, it acts as the comment dialog's listener: onCommit runs when the user
 * sends text and onImageChoose when they want to attach a picture.
 */
public class StudyCircleDetailActivity extends NavBaseActivity
         implements BottomCommentDialog.CommentListener
{
    /**
     * Intent extra keys written by the two start methods and read back in initViews.
     */
    private static final String EXTRA_TOPIC_ID = "extra_topic_id";
    private static final String EXTRA_STUDY_CIRCLE = "extra_study_circle";
    private static final String EXTRA_FROM_FLAG = "extra_from_flag";
    /**
     * Launch flags: FLAG_COMMENT_BTN makes initViews open the comment dialog at once; any other
     * value, including the FLAG_NORMAL default used when the extra is missing, leaves the dialog
     * closed.
     */
    public static final int FLAG_NORMAL = 1000;
    public static final int FLAG_COMMENT_BTN = 1001;

    private static final int REQUEST_CODE_UNUSED = 111;
    /**
     * Picture chosen for the next comment. It is set in onActivityResult and cleared after a
     * successful send or when the "clear_comment_create_image" bus event arrives.
     */
    private LocalMedia selectedMedia;
    /**
     * Created once in initViews and released in onDestroy; sendComment dismisses it, so initViews
     * must have run before any comment is sent.
     */
    private BottomCommentDialog commentDialog;

    /**
     * Topic id from the intent. Every API call here uses it, so initViews has to run before
     * loadDetail, loadImages, refreshCommentCount and the adapter's first page.
     */
    String topicId;
    /**
     * Replaced by the server's list when loadImages has to fetch the images itself.
     */
    private List<StudyCircleBean> imageList = new ArrayList<>();
    @BindView(R.id.study_circle_item_avatar)
    ImageView mAvatar;
    @BindView(R.id.study_circle_item_name)
    TextView mName;
    @BindView(R.id.study_circle_item_time_lately)
    TextView mTime;
    @BindView(R.id.study_circle_item_from)
    TextView mFrom;
    @BindView(R.id.study_circle_item_content)
    TextView mContent;
    @BindView(R.id.study_circle_item_like)
    TextView mLike;
    @BindView(R.id.study_circle_item_like_img)
    ImageView mLikeImg;
    @BindView(R.id.study_circle_detail_et)
    TextView mCommentEt;
    @BindView(R.id.study_circle_detail_all_number)
    TextView mCommentNumber;
    @BindView(R.id.study_circle_detail_comment_rv)
    RecyclerView mCommentList;
    @BindView(R.id.img_list)
    RecyclerView mImgList;
    @BindView(R.id.study_circle_detail_more)
    ImageView mBarMore;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.study_circle_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;

    /**
     * Optional list item passed by the caller. When it is present it fills the header straight
     * away, and if it has thumbnails loadImages sends no request.
     */
    private StudyCircleItem studyCircle;

    BaseListAdapter2<StudyCircleComment> commentAdapter;
    /**
     * Topic like state and count as the screen shows them. They are set from the passed item or
     * from the detail response, and onClickLike changes them without waiting for the server.
     */
    private boolean liked;
    private int likeCount;
    private Disposable busDisposable;
    /**
     * Topic author's uid, sent with each new comment; it is set from the passed item and set again
     * from the detail response.
     */
    private String authorUid;
    /**
     * Cache folder that holds compressed uploads; compressMedia sets it, and the whole folder is
     * deleted once an upload completes.
     */
    private File tempDir;
    /**
     * URL returned by the image upload. It stays null when no picture is attached, so sendComment
     * passes null in that case, and it is reset after a successful send.
     */
    private String uploadedImageUrl;
    private int fromFlag;
    private StudyCircleMoreMenu moreMenu;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_study_circle_detail;
    }

    /**
     * Opens the screen with only an id; the header stays empty until loadDetail's response
     * arrives.
     */
    public static void start(Context context, String topicId, int fromFlag) {
        Intent intent = new Intent(context, StudyCircleDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_FROM_FLAG, fromFlag);
        context.startActivity(intent);
    }

    /**
     * Variant that also passes the list item, put in as a Serializable extra and read back with
     * getSerializableExtra, so the header can show before any network reply.
     */
    public static void start(Context context, String topicId, int fromFlag, StudyCircleItem studyCircle) {
        Intent intent = new Intent(context, StudyCircleDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_FROM_FLAG, fromFlag);
        intent.putExtra(EXTRA_STUDY_CIRCLE, studyCircle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the toolbar gets top padding equal to the status bar height, and
        // the content container's top margin is that height plus the dp_50 dimension, so the
        // content starts below the toolbar. For example, a 72px status bar with dp_50 resolving to
        // 150px gives a 222px margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != mToolbar) {
                int statusHeight = StatusBarUtils.getStatusBarHeight(this);
                mToolbar.setPadding(0, statusHeight, 0, 0);
                CollapsingToolbarLayout.LayoutParams params =
                        (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
                params.topMargin = (int) (statusHeight + getResources().getDimension(R.dimen.dp_50));
                contentContainer.setLayoutParams(params);
            }
        }
        // initViews sets topicId and studyCircle, which the three loaders read, so it has to come
        // first.
        initViews();
        loadDetail();
        loadImages();
        refreshCommentCount();
        subscribeCommentCreated();
    }

    @OnClick(R.id.study_circle_item_like_bg)
    void onClickLike() {
        // The UI changes before the server answers, working from the displayed count: a liked
        // topic showing 5 becomes unliked showing 4. Only the liking branch checks login; a user
        // who is not logged in is sent to the login screen and nothing else changes.
        if (liked) {
            cancelTopicLike();
            liked = false;
            likeCount--;
            mLike.setText(String.valueOf(likeCount));
            mLike.setTextColor(getResources().getColor(R.color.gray_800));
            mLikeImg.setImageResource(R.drawable.icon_study_circle_like_normal);
        } else {
            if (!MyApplication.getApp().isLogined()) {
                LoginSelectActivity.start(StudyCircleDetailActivity.this);
                return;
            }
            likeTopic();
            liked = true;
            likeCount++;
            mLike.setText(String.valueOf(likeCount));
            mLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
            mLikeImg.setImageResource(R.drawable.icon_study_circle_like_select);
        }
    }

    @OnClick(R.id.study_circle_detail_more)
    void onClickMore() {
        // A new menu is built on each tap and anchored below the toolbar.
        moreMenu = new StudyCircleMoreMenu(this, topicId);
        moreMenu.showAsDropDown(mToolbar);
    }

    protected boolean isFullScreen() {
        return false;
    }

    // Decodes the picked image and writes it into a cache folder for upload
    private Observable<File> compressMedia(LocalMedia media) {
        // Runs on the io scheduler because Glide's submit().get() blocks until the bitmap is
        // decoded, and Glide refuses that blocking call on the main thread.
        return Observable.just(media).map(new Function<LocalMedia, File>() {
            @Override
            public File apply(LocalMedia localMedia) {
                File cacheParentDir = FileStorage.getDiskCacheDir(StudyCircleDetailActivity.this);
                // Every upload uses the same "img" folder, which is created if it is missing and
                // deleted as a whole after each upload.
                tempDir = new File(cacheParentDir, "img");
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }

                Bitmap bitmap = null;
                // An interruption or decode failure is only printed and not rethrown, so the
                // stream continues with bitmap still null.
                try {
                    bitmap = Glide.with(StudyCircleDetailActivity.this)
                            .asBitmap()
                            .load(localMedia.getPath())
                            .submit()
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                File parent = tempDir;
                // The file is named after the current millisecond count, so repeated picks get
                // different names inside the shared folder.
                File file = new File(parent, "" + System.currentTimeMillis());

                BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath());
                return file;
            }
        }).subscribeOn(Schedulers.io());
    }
    /**
     * Asks for the comment list only to read its total for the count label; a null total shows
     * "0". The null view check covers responses that arrive after the views are gone.
     */
    private void refreshCommentCount() {
        StudyCircleApi.getInstance().getComments(topicId).subscribe(new CommonSubscriber<Page<StudyCircleComment>>() {
            @Override
            public void onNext(Page<StudyCircleComment> model) {
                if (mCommentNumber != null) {
                    if (null != model.total) {
                        mCommentNumber.setText(getString(R.string.study_circle_create_detail_comment_number, model.total + ""));
                    } else {
                        mCommentNumber.setText(getString(R.string.study_circle_create_detail_comment_number, "0"));
                    }
                }
            }
        });
    }

    @Override
    public void onCommit(final String commentText, View comment) {
        // The progress dialog opened here is closed on upload error, on send success or on send
        // error.
        showProgressDialog(R.string.study_circle_uploading, true);
        // An attached image is uploaded first, the comment is sent afterwards
        if (selectedMedia != null) {
            // The file goes to the comment-image folder on OSS; the URL it returns is sent with the
            // comment once the upload has completed.
            compressMedia(selectedMedia).flatMap(new Function<File, Observable<UrlBean>>() {
                @Override
                public Observable<UrlBean> apply(File file) {
                    return MasterMatrixRepository.getInstance().uploadOssFile(file, "APP/comment/image/");
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<UrlBean>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (tempDir != null) {
                                FileUtils.deleteFile(tempDir);
                            }
                            sendComment(commentText);
                        }

                        @Override
                        public void onNext(final UrlBean value) {
                            uploadedImageUrl = value.url;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After an upload error no comment is sent and selectedMedia is kept,
                            // so sending again uploads the same picture again.
                            super.onError(e);
                            ToastUtils.show(StudyCircleDetailActivity.this, R.string.study_circle_comment_send_failed);
                            dismissProgressDialog();
                        }
                    });
        } else {
            // Without a picture the comment is sent directly, and uploadedImageUrl is null.
            sendComment(commentText);
        }
    }

    /**
     * Sends the text, the optional image URL, the topic id, the author's uid and the current
     * user's uid. On success it closes the dialog, refreshes the comment list and count, posts
     * "comment_create_success" on the bus, and clears the image state so the next comment starts
     * without a picture.
     */
    private void sendComment(String commentText) {
        TrendRepository.getInstance().createComment(commentText, uploadedImageUrl, topicId, authorUid, UserViewHelper.getInstance().getCurrentUser().uid)
                .subscribe(new CommonSubscriber<TrendApi.TrendItem>() {
                    @Override
                    public void onNext(TrendApi.TrendItem value) {
                        ToastUtils.show(StudyCircleDetailActivity.this, R.string.study_circle_comment_send_success);
                        commentDialog.dismiss();
                        dismissProgressDialog();
                        commentAdapter.refresh();
                        refreshCommentCount();
                        EventBus.getInstance().post("comment_create_success");
                        selectedMedia = null;
                        uploadedImageUrl = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void loadDetail() {
        // Errors are ignored, so the header keeps whatever initViews showed from the passed item,
        // or stays empty if there was none.
        StudyCircleApi.getInstance().getTopicDetail(topicId).subscribe(new CommonSubscriber<StudyCircleDetail>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(StudyCircleDetail detail) {
                if (mAvatar != null)
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), detail.uid, mAvatar);
                if (mName != null) {
                    mName.setText(detail.userName);
                }
                // createTime arrives as a string. Empty values and the literal "null" are skipped,
                // and anything else is parsed as a long for TimeUtil.
                if (mTime != null && !TextUtils.isEmpty(detail.createTime) && !TextUtils.equals(detail.createTime, "null")) {
                    mTime.setText(TimeUtil.formatTimeAgoOrDate(Long.parseLong(detail.createTime)));
                }
                if (mContent != null) {
                    mContent.setText(detail.content);
                }
                if (mFrom != null) {
                    if (!TextUtils.isEmpty(detail.sourceName)) {
                        mFrom.setVisibility(View.VISIBLE);
                        mFrom.setText(getString(R.string.study_circle_topic_from, detail.sourceName));
                    } else {
                        mFrom.setVisibility(View.GONE);
                    }
                }
                if (mLike != null) {
                    // A null handNum shows "0" and leaves likeCount at its current value. Only the
                    // liked look is applied here; when the topic is not liked the views keep their
                    // current look.
                    if (null != detail.handNum) {
                        mLike.setText(String.valueOf(detail.handNum));
                        likeCount = detail.handNum;
                    } else {
                        mLike.setText("0");
                    }
                    liked = detail.hand;
                    if (liked) {
                        mLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
                        mLikeImg.setImageResource(R.drawable.icon_study_circle_like_select);
                    }
                }
                authorUid = detail.uid;
            }
        });
    }

    private void loadImages() {
        // If the passed item has thumbnails, its own URL lists are bound directly. Otherwise the
        // image list is fetched and split into full-size and thumbnail URLs in the same order, so
        // index i in both lists refers to the same picture. Both branches pass the same
        // placeholder and trailing arguments.
        if (null != studyCircle && null != studyCircle.thumbnailArray && studyCircle.thumbnailArray.size() > 0) {
            PictureGridUtils.bindImageList(topicId, this, mImgList, studyCircle.imageUrls, studyCircle.thumbnailArray, 0, R.drawable.default_big, 1);
        } else {
            StudyCircleApi.getInstance().getTopicImages(topicId).subscribe(new CommonSubscriber<List<StudyCircleBean>>() {
                @Override
                public void onNext(List<StudyCircleBean> studyCircleBeans) {
                    imageList = studyCircleBeans;
                    List<String> urls = new ArrayList<>();
                    List<String> thumbnails = new ArrayList<>();
                    for (StudyCircleBean image : imageList) {
                        urls.add(image.imageUrl);
                        thumbnails.add(image.thumbnailUrl);
                    }
                    PictureGridUtils.bindImageList(topicId, StudyCircleDetailActivity.this, mImgList, urls, thumbnails, 0, R.drawable.default_big, 1);
                }
            });
        }
    }

    private void likeTopic() {
        // Fire and forget: the response is discarded, and the UI already changed by onClickLike is
        // not rolled back.
        StudyCircleApi.getInstance().addTopicLike(topicId).subscribe(new ApiEmptyObserver<>());
    }

    private void cancelTopicLike() {
        // The empty onNext discards the response, just as likeTopic does.
        StudyCircleApi.getInstance().removeTopicLike(topicId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object value) {
            }
        });
    }

    private void initViews() {
        topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        // A missing flag defaults to FLAG_NORMAL, so the comment dialog stays closed.
        fromFlag = getIntent().getIntExtra(EXTRA_FROM_FLAG, FLAG_NORMAL);
        studyCircle = (StudyCircleItem) getIntent().getSerializableExtra(EXTRA_STUDY_CIRCLE);
        if (null != studyCircle) {
            if (mAvatar != null)
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), studyCircle.uid, mAvatar);
            if (mName != null) {
                mName.setText(studyCircle.userName);
            }
            if (mTime != null && !TextUtils.isEmpty(studyCircle.createTime) && !TextUtils.equals(studyCircle.createTime, "null")) {
                mTime.setText(TimeUtil.formatTimeAgoOrDate(Long.parseLong(studyCircle.createTime)));
            }
            if (mContent != null) {
                mContent.setText(studyCircle.content);
            }
            if (mFrom != null) {
                if (!TextUtils.isEmpty(studyCircle.sourceName)) {
                    mFrom.setVisibility(View.VISIBLE);
                    mFrom.setText(getString(R.string.study_circle_topic_from, studyCircle.sourceName));
                } else {
                    mFrom.setVisibility(View.GONE);
                }
            }
            if (mLike != null) {
                // Here handNum is compared with 0 rather than null. A zero count shows "0" and
                // leaves likeCount at its current value, which is 0 on a fresh screen.
                if (0 != studyCircle.handNum) {
                    mLike.setText(String.valueOf(studyCircle.handNum));
                    likeCount = studyCircle.handNum;
                } else {
                    mLike.setText("0");
                }
                liked = studyCircle.hand;
                if (liked) {
                    mLike.setTextColor(getResources().getColor(R.color.color_d82d4b));
                    mLikeImg.setImageResource(R.drawable.icon_study_circle_like_select);
                }
            }
            authorUid = studyCircle.uid;
        }

        // The adapter gets paging with load-more and empty and footer layouts; refresh starts the
        // first load through CommentAdapter.loadPage.
        mCommentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(R.layout.adapter_item_study_circle_comment);
        commentAdapter.bindRecyclerView(mCommentList, true);
        commentAdapter.setLoadMoreEnabled(true);
        commentAdapter.refresh();

        commentDialog = new BottomCommentDialog(this);
        // The dialog window is placed at the bottom, full width, with content height and no decor
        // padding, so it spans the screen edge to edge.
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Back cancels the dialog, but the listener returns false, so the key event still goes on
        // to normal handling.
        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    commentDialog.cancel();
                }
                return false;
            }
        });
        // Whatever way the dialog closes, the keyboard is hidden and the bottom bar hidden when
        // the dialog opened is shown again.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the comment box opens the dialog only for a logged-in user; anyone else goes to
        // the login screen.
        mCommentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(StudyCircleDetailActivity.this);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    commentDialog.show();
                }
            }
        });
        commentDialog.setListener(this);
        // When the screen was opened from a comment button, the dialog is shown at once and the
        // bottom bar is hidden, as a tap on the comment box would do.
        if (fromFlag == FLAG_COMMENT_BTN) {
            mBottomLayout.setVisibility(View.GONE);
            commentDialog.show();
        }
    }

    /**
     * Supplies comment pages for the list, chooses the footer and empty layouts, and binds each
     * comment row with its own like toggle and image preview.
     */
    private class CommentAdapter extends BaseListAdapter2<StudyCircleComment> {
        CommentAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public int getFooterLayoutId() {
            return R.layout.famous_activity_course_stage_item_footer;
        }

        @Override
        public Observable<List<StudyCircleComment>> loadPage(int page, int pageSize) {
            // Page numbers below 1 are raised to 1 before the request, so a request for page 0
            // fetches page 1; note that getCommentPage takes pageSize before page.
            if (page < 1) {
                page = 1;
            }
            return StudyCircleApi.getInstance().getCommentPage(pageSize,
                    page, topicId);
        }

        @Override
        public int getEmptyLayoutId(boolean loading) {
            return R.layout.layout_study_circle_comment_detail_empty;
        }

        @Override
        public void onBindFooter(ListViewHolder holder) {
            super.onBindFooter(holder);
            // The "no more" hint only shows once at least six comments are loaded
            if (commentAdapter.getData().size() >= 6) {
                holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                holder.setVisible(R.id.tv_content, true);
            } else {
                holder.setText(R.id.tv_content, "");
                holder.setVisible(R.id.tv_content, false);
            }
        }

        @Override
        public void onBindItem(final ListViewHolder<StudyCircleComment> holder, final int position) {
            // With no avatarUrl, the avatar is loaded by uid and the string that
            // loadAvatarOrDefault returns is stored on the item, so later binds of the same item
            // take the else branch.
            if (TextUtils.isEmpty(getItem(position).avatarUrl)) {
                getItem(position).avatarUrl =
                        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                                String.valueOf(getItem(position).uid), (ImageView) holder.getView(R.id.study_circle_item_avatar));
            } else {
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(getItem(position).avatarUrl), (ImageView) holder.getView(R.id.study_circle_item_avatar));
            }

            final TextView likeCount = (TextView) holder.getView(R.id.study_circle_item_like);
            final ImageView likeImg = (ImageView) holder.getView(R.id.study_circle_item_like_img);
            ConstraintLayout likeLayout = (ConstraintLayout) holder.getView(R.id.study_circle_item_like_bg);

            holder.setText(R.id.study_circle_item_name, getItem(position).userName);
            // Same createTime rule as the header: empty or "null" strings leave the time view as
            // it is.
            if (!TextUtils.isEmpty(getItem(position).createTime) && !TextUtils.equals(getItem(position).createTime, "null")) {
                holder.setText(R.id.study_circle_item_time_lately,
                        TimeUtil.formatTimeAgoOrDate(Long.parseLong(getItem(position).createTime)));
            }
            holder.setText(R.id.study_circle_item_content, getItem(position).content);
            likeCount.setText(String.valueOf(getItem(position).handNum));
            // The open-image control appears only when the comment has an imagePath.
            if (getItem(position).imagePath != null) {
                holder.setVisible(R.id.study_circle_item_image_open, true);
            } else {
                holder.setVisible(R.id.study_circle_item_image_open, false);
            }
            if (getItem(position).hand) {
                likeImg.setImageResource(R.drawable.icon_study_circle_like_select);
                likeCount.setTextColor(getResources().getColor(R.color.color_d82d4b));
            } else {
                likeImg.setImageResource(R.drawable.icon_study_circle_like_normal);
                likeCount.setTextColor(getResources().getColor(R.color.gray_800));
            }

            // The toggle changes the item itself, not just the views, so a row rebound after
            // scrolling shows the new state. A liked comment with handNum 3 becomes unliked with
            // 2, and the request runs without waiting for the server.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItem(position).hand) {
                        cancelCommentLike(getItem(position).commentId);
                        likeImg.setImageResource(R.drawable.icon_study_circle_like_normal);
                        likeCount.setTextColor(getResources().getColor(R.color.gray_800));
                        getItem(position).hand = false;
                        getItem(position).handNum -= 1;
                        likeCount.setText(String.valueOf(getItem(position).handNum));
                    } else {
                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(StudyCircleDetailActivity.this);
                            return;
                        }
                        likeComment(getItem(position).commentId);
                        likeImg.setImageResource(R.drawable.icon_study_circle_like_select);
                        likeCount.setTextColor(getResources().getColor(R.color.color_d82d4b));
                        getItem(position).hand = true;
                        getItem(position).handNum += 1;
                        likeCount.setText(String.valueOf(getItem(position).handNum));
                    }
                }
            });

            holder.setOnClickListener(R.id.study_circle_item_image_open, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-entry media list from the comment's imagePath and opens the
                    // picker library's external preview with downloading turned off.
                    List<LocalMedia> images = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(getItem(position).imagePath);
                    images.add(localMedia);
                    PictureSelector.create(StudyCircleDetailActivity.this).
                            themeStyle(R.style.picture_default_style_study_comment).
                            imageEngine(PictureImageEngine.getInstance())
                            .isNotPreviewDownload(true)
                            .openExternalPreview(position, images);
                }
            });
        }
    }

    final void likeComment(String commentId) {
        // Fire and forget; the empty onNext discards the response and the row is not rolled back.
        TrendRepository.getInstance().likeComment(commentId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object value) {
            }
        });
    }

    final void cancelCommentLike(String commentId) {
        // Same fire-and-forget pattern as likeComment, using the study-circle API.
        StudyCircleApi.getInstance().removeCommentLike(commentId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object value) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so no events arrive after destruction, then releases the
        // dialog created in initViews.
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        commentDialog.release();
    }

    private void subscribeCommentCreated() {
        // Any earlier subscription is disposed so repeated calls do not stack up listeners; the
        // new Disposable is captured in onSubscribe for the next call and for onDestroy.
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;
                    }

                    @Override
                    public void onNext(String value) {
                        // Every String event reaches this listener, but only
                        // "clear_comment_create_image" has an effect; the "comment_create_success"
                        // event that this screen posts is ignored here.
                        if (value.equals("clear_comment_create_image")) {
                            selectedMedia = null;
                        }
                    }
                });
    }

    @OnClick(R.id.study_circle_detail_back)
    void payBackOnclick() {
        // The back control just closes the screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data for CHOOSE_REQUEST is handled. The first entry is taken
        // because the picker allows one image, and the preview uses the compressed path when
        // compression ran, otherwise the real path.
        if (data == null) { return; }
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    selectList = PictureSelector.obtainMultipleResult(data);
                    selectedMedia = selectList.get(0);
                    commentDialog.showImagePreview(selectedMedia.isCompressed() ?
                            selectedMedia.getCompressPath() :
                            selectedMedia.getRealPath());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onImageChoose() {
        // Opens the gallery for exactly one image, with a camera option whose photos are saved
        // under DCIM/Camera. Compression is on with quality 60 and a minimum size of 100, and
        // synOrAsy(true) is set. The result comes back through onActivityResult with
        // CHOOSE_REQUEST.
        PictureSelectionModel selectionModel = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style_study)
                .imageEngine(PictureImageEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isPreviewImage(true)
                .isCamera(true);
        selectionModel.setOutputCameraPath(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator)
                .minimumCompressSize(100).isCompress(true).compressQuality(60).synOrAsy(true);
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
