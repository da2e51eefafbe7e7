package cn.elrotia.vocation.home.presenter;

import android.text.TextUtils;

import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.home.view.HomeContract;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    private Disposable messageSubscription;
    private Disposable updateSubscription;
    private HomeContract.HomeView view;
    private Disposable activitySubscription;

    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 直接获取消息总数。
     * {@link cn.elrotia.vocation.home.view.HomeContract.HomePresenter#loadMessageCount()}
     */
    @Override
    public void loadMessageCount() {
        if (messageSubscription != null) {
            messageSubscription.dispose();
        }

        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(final CommentStats commentStats) {
                        UnreadCounts.answerComment = commentStats.answerCommentCount;
                        UnreadCounts.companyComment = commentStats.companyCommentCount;
                        UnreadCounts.industryComment = commentStats.industryCommentCount;
                        UnreadCounts.knowledgeComment = commentStats.knowledgeCommentCount;
                        UnreadCounts.worldTopComment = commentStats.worldTopCommentCount;
                        UnreadCounts.startSeaComment = commentStats.startSeaCommentCount;
                        UnreadCounts.industrySpaceComment = commentStats.industrySpaceCommentCount;

                        UnreadCounts.companyApprove = commentStats.companyApproveCount;
                        UnreadCounts.industryApprove = commentStats.industryApproveCount;
                        UnreadCounts.industrySpaceApprove = commentStats.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApprove = commentStats.knowledgeApproveCount;
                        UnreadCounts.startSeaApprove = commentStats.startSeaApproveCount;
                        UnreadCounts.worldTopApprove = commentStats.worldTopApproveCount;
                        UnreadCounts.superApprove = commentStats.superApproveCount;

                        UnreadCounts.clubSystem = commentStats.clubSystemCount;
                        UnreadCounts.clubComment = commentStats.clubCommentCount;
                        UnreadCounts.clubApprove = commentStats.clubApproveCount;

                        final int totalCount = UnreadCounts.total
                                = UnreadCounts.answerComment + UnreadCounts.companyComment
                                + UnreadCounts.industryComment + UnreadCounts.knowledgeComment
                                + UnreadCounts.worldTopComment + UnreadCounts.startSeaComment + UnreadCounts.industrySpaceComment
                                + UnreadCounts.clubComment + UnreadCounts.companyApprove + UnreadCounts.industryApprove
                                + UnreadCounts.industrySpaceApprove + UnreadCounts.knowledgeApprove
                                + UnreadCounts.startSeaApprove + UnreadCounts.worldTopApprove + UnreadCounts.superApprove
                                + UnreadCounts.clubApprove + UnreadCounts.clubSystem;

                        if (view != null) {
                            view.getMessageAllMsgCountSuccess(totalCount);
                        }
                    }

                    @Override
                    public void onError(final Throwable t) {
                        if (view != null) {
                            view.getMessageAllMsgCountError();
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        super.onSubscribe(disposable);
                        messageSubscription = disposable;
                    }
                });
    }

    /**
     * 检查更新
     * {@link cn.elrotia.vocation.home.view.HomeContract.HomePresenter#checkUpdate(String)}
     */
    @Override
    public void checkUpdate(String versionNam) {
        if (view != null) {
            view.startCheckUpdate();
        }
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        CommonApiHelper.getInstance().checkVersionUpdate(versionNam)
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommonService.CheckVersionRequest>() {
                    @Override
                    public void onNext(CommonService.CheckVersionRequest update) {
                        try {
                            if (view != null) {
                                if (update != null) {
                                    // isUpdate 为 1 时视为无需更新
                                    if (update.isUpdate == 1) {
                                        view.noUpdateVersion();
                                    } else {
                                        view.hasUpdateVersion(update);
                                    }

                                } else {
                                    view.noUpdateVersion();
                                }
                            }
                        } catch (Exception el) {
                            el.printStackTrace();
                            if (view != null) {
                                view.noUpdateVersion();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null) {
                            view.noUpdateVersion();
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        super.onSubscribe(disposable);
                        updateSubscription = disposable;
                    }
                });
    }

    /**
     * 获取App Home页的活动信息.
     * {@link cn.elrotia.vocation.home.view.HomeContract.HomePresenter#checkAppActivity()}
     */
    @Override
    public void checkAppActivity() {
        if (activitySubscription != null) {
            activitySubscription.dispose();
        }
        CommonApiHelper.getInstance().checkAppActivity()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
                    @Override
                    public void onNext(List<ActivityResponse.ActivityInfo> activityInfos) {
                        try {
                            if (activityInfos != null && activityInfos.size() > 0) {
                                // 这里取数组第一个
                                ActivityResponse.ActivityInfo data = activityInfos.get(0);
                                if (data != null && !TextUtils.isEmpty(data.url)) {
                                    if (view != null) {
                                        view.haveAPPActivity(data);
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                if (view != null) {
                                    view.noAppActivity();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.noAppActivity();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null) {
                            view.noAppActivity();
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        super.onSubscribe(disposable);
                        activitySubscription = disposable;
                    }
                });
    }


    @Override
    public void onDestroy() {
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        if (messageSubscription != null) {
            messageSubscription.dispose();
        }
        if (activitySubscription != null) {
            activitySubscription.dispose();
        }
    }
}
