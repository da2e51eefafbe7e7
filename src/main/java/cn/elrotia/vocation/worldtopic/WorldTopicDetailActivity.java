/*
 * Shows one world topic with its header, labels, related companies and a paged comment list, and
 * lets the user comment, reply, like, delete and report. Startup reads the intent extras and
 * settles the topic id, then asks the view model for the detail. When the detail arrives, init
 * fills the header and builds the comment adapter. Comments and replies are written in a shared
 * bottom dialog, and onCommit turns its text, replyParams and selectedMedia into a module-7
 * request. View model results and four event bus subscriptions keep the list and the comment count
 * in step, and refresh tags are posted back to the page that opened this one, chosen by from.
 */
package cn.elrotia.vocation.worldtopic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.ui.CommentReplyActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.comment.listener.CommentActionListener;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.comment.listener.ReplyActionListener;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.widget.dialog.CommentBottomDialog;
import cn.elrotia.vocation.widget.dialog.CommentMoreDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;
import cn.elrotia.vocation.worldtopic.comment.CommentAdapter;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;
import cn.elrotia.vocation.worldtopic.viewmodel.WorldTopicDetailVM;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the comment, reply and bottom-dialog listener interfaces, so the comment adapter and
 * the dialog call straight back into this activity rather than into separate listener objects.
 */
public class WorldTopicDetailActivity extends BaseViewModelActivity<WorldTopicDetailVM> implements CommentActionListener,
        ReplyActionListener, CommentBottomDialog.CommentListener {
    /**
     * Intent keys for the static starters below. readIntentExtras reads all five, and any int
     * extra that was not supplied falls back to -1.
     */
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_INFO_ID = "extra_info_id";
    private static final String EXTRA_INFO_POSITION = "extra_info_position";
    private static final String EXTRA_INFO_INDEX = "extra_info_index";
    private static final String EXTRA_INFO_FROM = "extra_info_from";
    @BindView(R.id.study_circle_toolbar)
    Toolbar studyCircleToolbar;
    @BindView(R.id.study_circle_detail_top)
    TextView studyCircleDetailTop;
    @BindView(R.id.excerpt)
    TextView excerpt;
    private Info info;
    @BindView(R.id.cover_img)
    ImageView coverImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.world_topic_detail_bottom)
    ConstraintLayout mBottomLayout;
    @BindView(R.id.label_recycler)
    RecyclerView labelRecycler;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.world_topic_enterprise_analysis)
    ConstraintLayout worldTopicEnterpriseBody;
    @BindView(R.id.world_topic_enterprise_recycle)
    RecyclerView worldTopicEnterpriseRecycle;
    @BindView(R.id.world_topic_detail_all_number)
    TextView worldTopicDetailAllNumber;
    @BindView(R.id.world_topic_detail_et)
    TextView worldTopicDetailEt;
    @BindView(R.id.content_container)
    ConstraintLayout contentContainer;
    @BindView(R.id.constrain_group)
    ConstraintLayout constrainGroup;
    @BindView(R.id.world_topic_detail_all)
    TextView worldTopicDetailAll;
    @BindView(R.id.world_topic_detail_comment_rv)
    RecyclerView worldTopicDetailCommentRv;
    @BindView(R.id.world_topic_appbar)
    AppBarLayout worldTopicAppbar;

    /**
     * Created in init each time a topic detail arrives, so it stays null until the first detail is
     * loaded. Most callbacks check it for null first.
     */
    private CommentAdapter commentAdapter;//评论适配器
    /**
     * Row of the topic in the page that opened this one. It stays -1 when the caller gave none,
     * and then sendResult and deleteResult post nothing back to that page.
     */
    private int position = -1;//下标
    private CommentBottomDialog commentDialog;//底部评论弹框
    private Disposable commentCreateDisposable;//评论创建订阅者
    /**
     * Image picked for the next comment. It is set in onActivityResult and cleared after a
     * successful send or when the clear_comment_create_image event arrives.
     */
    private LocalMedia selectedMedia;//选中图像
    /**
     * Target of the reply being written. Null means a top-level comment. onCommit copies its ids
     * and receiver fields into the request.
     */
    private CommentParams replyParams;
    private Disposable loginDisposable;//登录后刷新评论列表
    private Disposable topicRefreshDisposable;//刷新广场详情评论列表
    private Disposable commentRefreshDisposable;
    /**
     * True between onResume and onPause. updateLikeState reads it to decide whether like counts
     * are changed and the row redrawn.
     */
    private boolean resumed;
    private String topicId;//主题ID
    private int index = -1;//下标位置
    /**
     * Picks the refresh tag posted back after a send or delete: 0 is the home tag, 1 the list tag
     * (which also carries index), and 2 the collection tag. Any other value, including the default
     * -1, posts nothing.
     */
    private int from = -1;//来源页面

    /**
     * Passes the whole Info object together with index. loadTopicId later takes the topic id from
     * info.id.
     */
    public static void startInfo(Context context, Info info, int index, int position, int from) {
        Intent intent = new Intent(context, WorldTopicDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_INFO_POSITION, position);
        intent.putExtra(EXTRA_INFO_INDEX, index);
        intent.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Same as startInfo but without an index, so index stays -1 and any events sent back carry a
     * count of -1.
     */
    public static void start(Context context, Info info, int position, int from) {
        Intent intent = new Intent(context, WorldTopicDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_INFO_POSITION, position);
        intent.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Passes only the id. position and from stay -1, so this page never posts refresh tags back to
     * a caller.
     */
    public static void startDetail(Context context, String topicId) {
        Intent intent = new Intent(context, WorldTopicDetailActivity.class);
        intent.putExtra(EXTRA_INFO_ID, topicId);
        context.startActivity(intent);
    }

    /**
     * Passes the id without an Info object. info stays null until the topicDetail observer
     * supplies one.
     */
    public static void startFromCompany(Context context, String topicId, int index, int position, int from) {
        Intent intent = new Intent(context, WorldTopicDetailActivity.class);
        intent.putExtra(EXTRA_INFO_ID, topicId);
        intent.putExtra(EXTRA_INFO_POSITION, position);
        intent.putExtra(EXTRA_INFO_INDEX, index);
        intent.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(intent);
    }

    /**
     * 获取意图对象数据
     */
    private void readIntentExtras() {
        // Must run before loadTopicId, which reads info and topicId from the fields filled here.
        Intent intent = getIntent();
        info = intent.getParcelableExtra(EXTRA_INFO);
        topicId = intent.getStringExtra(EXTRA_INFO_ID);
        position = intent.getIntExtra(EXTRA_INFO_POSITION, -1);
        index = intent.getIntExtra(EXTRA_INFO_INDEX, -1);
        from = intent.getIntExtra(EXTRA_INFO_FROM, -1);
    }


    /**
     * 广场话题详情
     */
    private void loadDetail() {
        // The result comes back through topicDetail, and that observer calls init.
        getViewModel().loadTopicDetail(topicId);
    }

    /**
     * 初始化评论弹框
     */
    private void initCommentDialog() {
        // Built once in onCreate and reused for every new comment and reply. Only the hint and the
        // image flag change between uses.
        commentDialog = new CommentBottomDialog(this, false);
        Window window = commentDialog.getWindow();
        // Anchors the dialog to the bottom and removes the decor padding so it lies flush with the
        // screen edges.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        commentDialog.setFullScreen(false);
        // Every way of showing the dialog hides mBottomLayout first. Closing it hides the keyboard
        // and brings that bar back.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        commentDialog.setListener(this);
    }

    /**
     * Builds a new adapter for each list received from the comments observer, replacing the one
     * set before. Each row shows companyName, or title when companyName is empty.
     */
    private void showEnterprises(List<CampusInfoBean> list) {
        BaseListAdapter2<CampusInfoBean> adapter = new BaseListAdapter2<CampusInfoBean>(R.layout.item_world_topic_enterprise, list) {
            @Override
            public void onBindItem(ListViewHolder<CampusInfoBean> holder, int position) {
                boolean isNullAvatar = TextUtils.isEmpty(getItem(position).companyName);
                String title = isNullAvatar ? getItem(position).title : getItem(position).companyName;
                TextView tv = holder.getView(R.id.item_world_topic_enterprise_name);
                tv.setText(title);
            }
        };
        // A tap first needs a logged-in, online user and then a successful verificationLogin
        // before the company page opens.
        adapter.setOnItemClickListener((view, position) -> {
            if (!LoginUtils.ensureLoggedInAndOnline(WorldTopicDetailActivity.this)) {
                return;
            }
            AccountManager.getInstance().verificationLogin().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            // Looks the item up again when verification finishes, because the list
                            // may have changed, and does nothing if the row is gone.
                            CampusInfoBean item = adapter.getItem(position);
                            if (item == null) {
                                return;
                            }
                            // Uses companyId when present and falls back to the item id. It passes
                            // on this page's index, position and from.
                            CompanyDetailActivity.startInfo(WorldTopicDetailActivity.this,
                                    TextUtils.isEmpty(item.companyId) ? item.id : item.companyId, index,
                                    WorldTopicDetailActivity.this.position, from);
                        }
                    });
        });
        worldTopicEnterpriseRecycle.setAdapter(adapter);
    }

    /**
     * 加载话题ID
     */
    private void loadTopicId() {
        // An id carried by the Info object takes priority over one passed as EXTRA_INFO_ID. With
        // neither, topicId stays as the extra left it.
        if (info != null && !TextUtils.isEmpty(info.id)) {
            topicId = info.id;
        }
        loadDetail();
    }

    /**
     * @param state 0、刷新  1、增加  2、减少
     */
    private void updateCommentCount(int state) {
        if (info == null || worldTopicDetailAllNumber == null) {
            return;
        }
        if (state == 1) {
            info.commentCount++;
        } else if (state == 2) {
            info.commentCount--;
        }
        if (info.commentCount > 0) {
            worldTopicDetailAllNumber.setVisibility(View.VISIBLE);
        } else {
            worldTopicDetailAllNumber.setVisibility(View.INVISIBLE);
        }
        worldTopicDetailAllNumber.setText(getString(R.string.world_topic_comment_num, info.commentCount));
    }

    /**
     * 订阅清除评论图片事件
     */
    private void subscribeClearImage() {
        // Disposes any earlier subscription before subscribing again, so only one listener stays
        // active. The new disposable is stored in onSubscribe.
        if (commentCreateDisposable != null) {
            commentCreateDisposable.dispose();
        }
        // Shares the String bus with subscribeLoginSuccess. Each subscriber reacts only to its own
        // tag.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        commentCreateDisposable = disposable;
                    }

                    @Override
                    public void onNext(String tag) {
                        if (tag.equals("clear_comment_create_image")) {
                            selectedMedia = null;
                        }
                    }
                });
    }


    /**
     * 刷新点赞状态
     */
    private void updateLikeState(CommentParams params, int position, int mode) {
        if (commentAdapter.getItem(position) == null) {
            return;
        }
        if (TextUtils.isEmpty(params.replayCommentId)) {
            // For a like, likeId becomes the new currentId; for an unlike it is cleared. The like
            // flag follows the same mode.
            commentAdapter.getItem(position).likeId = mode == 3 ? params.currentId : null;
            commentAdapter.getItem(position).like = mode == 3;
            // While resumed, only likeId and the flag are stored, and the method returns before
            // changing likeNum or redrawing. When not resumed, a likeNum of 5 becomes 6 for mode 3
            // and 4 for mode 4, and then the row is notified.
            if (resumed) {
                return;
            }
            if (mode == 3) {
                commentAdapter.getItem(position).likeNum++;
            } else {
                commentAdapter.getItem(position).likeNum--;
            }
            commentAdapter.notifyItemChanged(position);

        } else {//判定为回复点赞
            // This local index hides the field of the same name. It is the reply's slot inside the
            // parent comment, not the caller's index.
            int index = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(position).commentReplays);
            if (index < 0) {
                return;
            }
            if (commentAdapter.getItem(position).commentReplays.get(index) == null) {
                return;
            }
            commentAdapter.getItem(position).commentReplays.get(index).likeId = mode == 3 ? params.currentId : null;
            commentAdapter.getItem(position).commentReplays.get(index).approve = mode == 3;
            if (resumed) {
                return;
            }
            if (mode == 3) {
                commentAdapter.getItem(position).commentReplays.get(index).likeCount++;
            } else {
                commentAdapter.getItem(position).commentReplays.get(index).likeCount--;
            }
            commentAdapter.notifyItemChanged(position);
        }
    }


    /**
     * 订阅广场详情页面是否刷新监听
     */
    private void subscribeTopicRefresh() {
        // Handles the tag that sendResult posts after a first-level send. It reloads the list only
        // when the event content equals info.id, so events for other topics are ignored.
        if (topicRefreshDisposable != null) {
            topicRefreshDisposable.dispose();
        }
        EventBus.getInstance().toObservable(WorldTopicCommentState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<WorldTopicCommentState>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        topicRefreshDisposable = disposable;
                    }

                    @Override
                    public void onNext(WorldTopicCommentState state) {
                        if (!TextUtils.equals("refresh_world_topic_detail_comment", state.getTag())) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }
                        if (!TextUtils.equals(state.getContent(), info.id)) {
                            return;
                        }
                        if (commentAdapter == null) {
                            return;
                        }
                        commentAdapter.refresh();
                    }
                });
    }

    /**
     * 订阅登录成功事件
     */
    private void subscribeLoginSuccess() {
        // On login_success, rebinds every comment row without reloading the data.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loginDisposable = disposable;
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String tag) {
                        if (!TextUtils.equals(tag, "login_success")) {
                            return;
                        }
                        if (commentAdapter == null) {
                            return;
                        }
                        commentAdapter.notifyDataSetChanged();
                    }

                });
    }


    /**
     * 订阅回复进行后的列表刷新执行
     */
    private void subscribeToCommentEvents() {
        // Handles CommentItem events from any comment screen. It keeps only moduleType 7 and finds
        // the parent row by parentCommentId; events for rows not loaded here are dropped.
        if (commentRefreshDisposable != null) {
            commentRefreshDisposable.dispose();
        }
        EventBus.getInstance().toObservable(CommentItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommentItem>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        commentRefreshDisposable = disposable;
                    }

                    @Override
                    public void onNext(CommentItem item) {
                        if (item == null) {
                            return;
                        }
                        // Events can arrive after the activity has been destroyed, before the
                        // disposable is released. The check keeps the adapter from being touched
                        // then.
                        if (isDestroyed()) {
                            return;
                        }
                        if (commentAdapter == null) {
                            return;
                        }
                        CommentParams params = item.getParams();
                        if (params == null) {
                            return;
                        }
                        if (params.moduleType != 7) {
                            return;
                        }
                        int commentPosition = getViewModel().indexOfComment(params.parentCommentId, commentAdapter.getData());
                        if (commentPosition < 0) {
                            return;
                        }
                        if (commentAdapter.getItem(commentPosition) == null) {
                            return;
                        }
                        // Event position 1 adds the new reply locally, 2 asks the server for the
                        // updated parent (the answer arrives through refreshResult), and 3 or 4
                        // change a like.
                        if (item.getPosition() == 1) {//刷新
                            CommentReply comment = commentAdapter.getItem(commentPosition);
                            // addLocalReply returns the parent carrying the replies to append, or
                            // null, in which case the row is left unchanged.
                            CommentReply commentReply = getViewModel().addLocalReply(comment, params);
                            if (commentReply != null) {
                                commentAdapter.addReplies(commentPosition, commentReply.commentReplays);
                            }

                        } else if (item.getPosition() == 2) {
                            // If refreshComment throws, the reply is taken out of the list locally,
                            // found by replayCommentId under the parent row.
                            try {
                                getViewModel().refreshComment(params.parentCommentId, params.moduleType);
                            } catch (Exception e) {
                                e.printStackTrace();//手动移除回复
                                int replyIndex = getViewModel().indexOfComment(params.replayCommentId, commentAdapter.getItem(commentPosition).commentReplays);
                                if (replyIndex < 0) {
                                    return;
                                }
                                commentAdapter.removeReply(commentPosition, replyIndex);
                            }

                        } else if (item.getPosition() == 3 || item.getPosition() == 4) {//刷新点赞数目
                            updateLikeState(params, commentPosition, item.getPosition());
                        }
                    }
                });
    }

    /**
     * 举报/删除 弹框
     */
    private void showReplyDialog(CommentParams params, String label, boolean showReport) {
        // The label and the report flag go straight to CommentMoreDialog. A null params opens
        // nothing.
        if (params == null) {
            return;
        }
        CommentMoreDialog moreDialog = new CommentMoreDialog(params, label, showReport);
        moreDialog.setListener(new CommentMoreListener() {
            @Override
            public void onCommentDelete(CommentParams item) {
                // Delete goes through a confirmation dialog, not straight to the view model.
                showModifyDialog(item);
            }

            @Override
            public void onCommentReport(CommentParams item) {
                // The report action reuses the bottom comment dialog and stores the item as
                // replyParams, so the next commit is sent with that item's ids and receiver.
                replyParams = item;
                mBottomLayout.setVisibility(View.GONE);
                if (replyParams != null) {
                    commentDialog.setReplyHint(replyParams.receiverName);
                }
                commentDialog.setImagesAllowed(true);
                commentDialog.show();
            }
        });
        // The same tag "mdf" is used by the modify dialog opened from here.
        moreDialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * 修改评论弹框
     */
    private void showModifyDialog(CommentParams params) {
        if (params == null) {
            return;
        }
        // The listener is attached right after show. onConfirm runs only when the dialog reports a
        // confirm, and the result comes back through deleteResult.
        ModifyCommentDialog dialog = ModifyCommentDialog.newInstance(params);
        dialog.show(getSupportFragmentManager(), "mdf");
        dialog.setListener(new ModifyCommentDialog.ModifyCommentListener() {
            @Override
            public void onConfirm(CommentParams params) {
                if (params == null) {
                    return;
                }
                LoadingDialog.show(MyApplication.getApp(), R.string.api_loading);
                // moduleType is forced to 7 before the delete, whatever the dialog returned, so the
                // delete matches the filter used by the comment events.
                params.moduleType = 7;
                getViewModel().deleteComment(params);
            }
        });
    }

    /**
     * 话题布局初始化
     */
    private void init() {
        // Runs on every topicDetail emission, including null ones, but does nothing until info and
        // the header views exist. Each run rebuilds the label and comment adapters.
        if (info == null) {
            return;
        }
        if (title == null) return;
        if (excerpt == null) return;
        if (worldTopicDetailEt == null) {
            return;
        }
        // Uses materialId, not the topic id. Its results come back through the comments LiveData
        // as the company list.
        getViewModel().loadComments(info.materialId);
        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(this, coverImg, info.cover, R.drawable.default_mini,
                (int) getResources().getDimension(R.dimen.dp_2));
        // A null or empty title or excerpt shows as an empty string, and other text is trimmed.
        title.setText(TextUtils.isEmpty(info.title) ? "" : info.title.trim());
        excerpt.setText(!TextUtils.isEmpty(info.excerpt) ? info.excerpt.trim() : "");
        // 0 only redraws the count from info; it never changes it.
        updateCommentCount(0);
        //标签
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        labelRecycler.setLayoutManager(manager);
        BaseListAdapter2<InfoLabel> adapter = new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, info.labels) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                if (getItem(position) == null) {
                    return;
                }
                // A label without a name is left unbound, so the view keeps whatever text it had
                // before.
                String positionLabel = !TextUtils.isEmpty(getItem(position).name) ? getItem(position).name : null;
                if (positionLabel != null) {
                    TextView tv = holder.getView(R.id.label_content);
                    tv.setText(positionLabel);
                }
            }
        };
        labelRecycler.setAdapter(adapter);
        // Keyed by info.id. setSourceInfo hands the adapter the caller's position, index and from,
        // the same values this activity uses for its own refresh events.
        commentAdapter = new CommentAdapter(this, info.id);
        commentAdapter.setSourceInfo(position, index, from);
        commentAdapter.bindRecyclerView(worldTopicDetailCommentRv, true);
        commentAdapter.setLoadMoreEnabled(true);
        // Starts the first page load with load more enabled. onDataLoad then redraws the count.
        commentAdapter.refresh();
        commentAdapter.setCommentListener(this);
        commentAdapter.setReplyCallback(this);
        // Tapping a comment by the current account does nothing. Any other comment becomes the
        // reply target, with both parentCommentId and replayCommentId set to its id.
        commentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                CommentReply item = commentAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (TextUtils.equals(UserCache.getAccountId(), item.createUid)) {
                    return;
                }
                CommentParams replyParams = new CommentParams();
                replyParams.resourceId = topicId;
                replyParams.replayCommentId = replyParams.parentCommentId = (item.id);
                replyParams.receiverUid = item.createUid;
                replyParams.receiverName = item.userName;
                replyParams.moduleType = 7;
                WorldTopicDetailActivity.this.replyParams = replyParams;
                mBottomLayout.setVisibility(View.GONE);
                if (commentDialog != null) {
                    if (WorldTopicDetailActivity.this.replyParams != null) {
                        commentDialog.setReplyHint(WorldTopicDetailActivity.this.replyParams.receiverName);
                    }
                    commentDialog.setImagesAllowed(true);
                    commentDialog.show();
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop the toolbar is padded by the status bar height. The content is pushed down
        // by that height plus dp_50, for example 24 plus 50 when those are the sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (studyCircleToolbar != null) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                studyCircleToolbar.setPadding(0, statusBarHeight, 0, 0);
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) contentContainer.getLayoutParams();
                layoutParams.topMargin = (int) (statusBarHeight + getResources().getDimension(R.dimen.dp_50));
                contentContainer.setLayoutParams(layoutParams);
            }
        }
        // Extras must be read before loadTopicId, and the dialog must exist before any reply or
        // send click can reach it.
        readIntentExtras();
        loadTopicId();
        // Only shows a toast; the detail request is already under way either way.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
        }
        initCommentDialog();
        // Each subscribe call disposes an earlier subscription, so all four can be repeated
        // without piling up listeners. onDestroy releases them.
        subscribeLoginSuccess();
        subscribeTopicRefresh();
        subscribeToCommentEvents();
        subscribeClearImage();
    }

    @Override
    protected boolean hasToolbar() {
        // Returns false because this layout provides its own collapsing toolbar.
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_world_topic_detail;
    }

    /**
     * Connects the view model's LiveData to the views. Every observer is tied to this activity's
     * lifecycle.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A null detail keeps the Info from the intent, and init still runs with it, so an Info
        // passed by the caller still fills the page.
        getViewModel().topicDetail.observe(this, new Observer<Info>() {
            @Override
            public void onChanged(Info info) {
                if (info != null) {
                    WorldTopicDetailActivity.this.info = info;
                }
                init();
            }
        });
        // Replaces info with the reloaded topic, which deleteResult requests. The label is redrawn
        // only when the new count is above 0.
        getViewModel().topicInfo.observe(this, new Observer<Info>() {
            @Override
            public void onChanged(Info info) {
                if (info == null) {
                    return;
                }
                WorldTopicDetailActivity.this.info = info;
                if (WorldTopicDetailActivity.this.info.commentCount > 0) {
                    updateCommentCount(0);
                }
            }
        });
        // count is null or at most 0 when nothing was sent. On success the dialog closes, the
        // image and reply target are cleared, the page that opened this one is told, and the count
        // goes up by one.
        getViewModel().sendResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                if (count == null || count <= 0) {
                    return;
                }
                if (commentDialog != null) {
                    commentDialog.setFullScreen(false);
                    commentDialog.dismiss();
                    selectedMedia = null;
                }
                replyParams = null;
                if (position >= 0) {
                    if (from == 0) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_home_world_topic_comment");
                        tpic.setContent(topicId);
                        EventBus.getInstance().post(tpic);
                    } else if (from == 1) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_world_topic_comment");
                        tpic.setCount(index);
                        tpic.setContent(topicId);
                        EventBus.getInstance().post(tpic);
                    } else if (from == 2) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_collect_world_topic_comment");
                        tpic.setContent(topicId);
                        EventBus.getInstance().post(tpic);
                    }

                }
                updateCommentCount(1);
                // A count of 1 reloads this page's list through subscribeTopicRefresh, whose
                // content check compares against info.id, and scrolls to the top. Other positive
                // counts keep the current list as it is.
                if (count == 1) {
                    if (worldTopicDetailCommentRv != null) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_world_topic_detail_comment");
                        tpic.setContent(topicId);
                        EventBus.getInstance().post(tpic);
                        worldTopicDetailCommentRv.smoothScrollToPosition(0);
                    }
                }
            }
        });
        // The count always goes down by one, whatever the result. Only a result of 1 reloads the
        // list and the topic info, which then corrects the count through topicInfo.
        getViewModel().deleteResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                updateCommentCount(2);
                if (commentAdapter != null && result != null && result == 1) {
                    commentAdapter.refresh();
                    getViewModel().loadTopicInfo(topicId);
                }
                // Like sendResult, but it uses info.id as the content and marks each event as
                // loading.
                if (position >= 0) {
                    if (from == 0) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_home_world_topic_comment");
                        tpic.setLoading(true);
                        tpic.setContent(info.id);
                        EventBus.getInstance().post(tpic);
                    } else if (from == 1) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_world_topic_comment");
                        tpic.setCount(index);
                        tpic.setContent(info.id);
                        tpic.setLoading(true);
                        EventBus.getInstance().post(tpic);
                    } else if (from == 2) {
                        WorldTopicCommentState tpic = new WorldTopicCommentState(position, "refresh_collect_world_topic_comment");
                        tpic.setContent(info.id);
                        tpic.setLoading(true);
                        EventBus.getInstance().post(tpic);
                    }
                }

            }
        });
        // A null or empty list hides the whole enterprise section. Otherwise the section is shown
        // and its adapter rebuilt.
        getViewModel().comments.observe(this, new Observer<List<CampusInfoBean>>() {
            @Override
            public void onChanged(List<CampusInfoBean> campusInfos) {
                if (campusInfos == null || campusInfos.size() <= 0) {
                    if (worldTopicEnterpriseBody != null) {
                        worldTopicEnterpriseBody.setVisibility(View.GONE);
                    }
                    return;
                }
                if (worldTopicEnterpriseRecycle == null || worldTopicEnterpriseBody == null) {
                    return;
                }
                worldTopicEnterpriseBody.setVisibility(View.VISIBLE);
                showEnterprises(campusInfos);
            }
        });
        // Answers the refreshComment call made for event position 2. The returned comment replaces
        // the row with the same id, and an unknown id is ignored.
        getViewModel().refreshResult.observe(this, new Observer<CommentReply>() {
            @Override
            public void onChanged(CommentReply commentReply) {
                if (commentReply == null) {
                    return;
                }
                int position = getViewModel().indexOfComment(commentReply.id, commentAdapter.getData());
                if (position < 0) {
                    return;
                }
                commentAdapter.updateComment(position, commentReply);
            }
        });
    }

    /**
     * Handles only a successful gallery pick. maxSelectNum is 1, so the first item is the chosen
     * image, and its real path is previewed in the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectedMedia = PictureSelector.obtainMultipleResult(data).get(0);
                    commentDialog.showImage(MediaUtils2.getMediaRealPath(selectedMedia));
                    break;
            }
        }
    }

    @OnClick({2131296660, 2131297338})
    void onClickExcerpt() {
        // Opens sourceLink in the web page. Nothing happens while info is missing or the link is
        // empty.
        if (info == null || TextUtils.isEmpty(info.sourceLink)) {
            return;
        }
        BaseWebActivity.start(this, info.sourceLink, 0);
    }

    /**
     * 点击举报
     */
    @Override
    public void onClickMore(CommentParams params, String replyDataString, boolean isSelf) {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (params == null) {
            return;
        }
        showReplyDialog(params, replyDataString, isSelf);
    }

    /**
     * 评论打开大图
     */
    @Override
    public void onClickOpenLargePic(int position, String path) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        list.add(media);
        PictureGridUtils.openPicturePreview(this, position, list,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @Override
    public void onClickFollow(String broadcastId, int position) {

    }

    @Override
    public void onClickReplyMore(String type, String replyId, CommentReply commentReply) {
        CommentReplyActivity.start(this, topicId, replyId, commentReply, 7);
    }

    @Override
    public void onClickReplyOpenLargePic(int position, String path) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        list.add(media);
        PictureGridUtils.openPicturePreview(this, position, list,
                PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
    }

    @OnClick(R.id.world_topic_detail_et)
    void onClickSendEt() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        replyParams = null;
        mBottomLayout.setVisibility(View.GONE);
        if (commentDialog != null) {
            commentDialog.setReplyHint("");
            commentDialog.setImagesAllowed(true);
            commentDialog.show();
        }
    }

    @Override
    public void onCommit(String content) {
        LoadingDialog.show(this, R.string.api_loading);
        CommentParams params = new CommentParams();
        params.moduleType = 7;
        params.resourceId = topicId;
        if (replyParams != null) {
            params.parentCommentId = replyParams.parentCommentId;
            // An empty replayCommentId falls back to the parent id, so the request always names
            // the comment being answered.
            params.replayCommentId = TextUtils.isEmpty(replyParams.replayCommentId) ? replyParams.parentCommentId : replyParams.replayCommentId;
            params.receiverUid = replyParams.receiverUid;
            params.receiverName = replyParams.receiverName;
        }
        params.content = content;
        // Sends the text together with the path of selectedMedia. The outcome arrives through
        // sendResult.
        getViewModel().sendCommentWithImage(params, MediaUtils2.getMediaRealPath(selectedMedia));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentCreateDisposable != null) {
            commentCreateDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (topicRefreshDisposable != null) {
            topicRefreshDisposable.dispose();
        }
        if (commentRefreshDisposable != null) {
            commentRefreshDisposable.dispose();
        }
        if (commentDialog != null) {
            if (commentDialog.isShowing()) {
                commentDialog.cancel();
            }
            commentDialog = null;
        }
    }

    @Override
    public void onImageChoose() {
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

    @Override
    public void onDataLoad(int size) {
        updateCommentCount(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Switches updateLikeState back to changing counts and redrawing rows.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on return, so like flags stored while resumed are drawn.
        resumed = true;
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.study_circle_detail_top)
    void payBackOnclick() {
        finish();
    }

    @Override
    public void replayHand(String parentId, String replyId, int position) {
        getViewModel().approveComment(parentId, replyId, 3, 7);
    }

    @Override
    public void cancelReplyHand(String parentId, String replyId) {
        getViewModel().cancelApproveComment(parentId, replyId, 3, 7);
    }

    @Override
    public void commentHand(String commentId, int position) {
        getViewModel().approveComment(commentId, null, 2, 7);
    }

    @Override
    public void cancelCommentHand(String commentId) {
        getViewModel().cancelApproveComment(commentId, null, 2, 7);
    }

    @Override
    public WorldTopicDetailVM createViewModel() {
        return new ViewModelProvider(this).get(WorldTopicDetailVM.class);
    }

    @Override
    public void onClickReplyMore(CommentParams params, String replyDataString, boolean isSelf) {
        showReplyDialog(params, replyDataString, isSelf);
    }
}
