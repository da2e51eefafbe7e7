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
                        UnreadCounts.answerCommentCount = commentStats.answerCommentCount;
                        UnreadCounts.companyCommentCount = commentStats.companyCommentCount;
                        UnreadCounts.industryCommentCount = commentStats.industryCommentCount;
                        UnreadCounts.knowledgeCommentCount = commentStats.knowledgeCommentCount;
                        UnreadCounts.worldTopCommentCount = commentStats.worldTopCommentCount;
                        UnreadCounts.startSeaCommentCount = commentStats.startSeaCommentCount;
                        UnreadCounts.industrySpaceCommentCount = commentStats.industrySpaceCommentCount;

                        UnreadCounts.companyApproveCount = commentStats.companyApproveCount;
                        UnreadCounts.industryApproveCount = commentStats.industryApproveCount;
                        UnreadCounts.industrySpaceApproveCount = commentStats.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApproveCount = commentStats.knowledgeApproveCount;
                        UnreadCounts.startSeaApproveCount = commentStats.startSeaApproveCount;
                        UnreadCounts.worldTopApproveCount = commentStats.worldTopApproveCount;
                        UnreadCounts.superApproveCount = commentStats.superApproveCount;

                        UnreadCounts.clubSystemCount = commentStats.clubSystemCount;
                        UnreadCounts.clubCommentCount = commentStats.clubCommentCount;
                        UnreadCounts.clubApproveCount = commentStats.clubApproveCount;

                        final int totalCount = UnreadCounts.total
                                = UnreadCounts.answerCommentCount + UnreadCounts.companyCommentCount
                                + UnreadCounts.industryCommentCount + UnreadCounts.knowledgeCommentCount
                                + UnreadCounts.worldTopCommentCount + UnreadCounts.startSeaCommentCount + UnreadCounts.industrySpaceCommentCount
                                + UnreadCounts.clubCommentCount + UnreadCounts.companyApproveCount + UnreadCounts.industryApproveCount
                                + UnreadCounts.industrySpaceApproveCount + UnreadCounts.knowledgeApproveCount
                                + UnreadCounts.startSeaApproveCount + UnreadCounts.worldTopApproveCount + UnreadCounts.superApproveCount
                                + UnreadCounts.clubApproveCount + UnreadCounts.clubSystemCount;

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
                .subscribeOn(Schedulers.io())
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
                    @Override
                    public void onNext(List<ActivityResponse.ActivityInfo> activityInfos) {
                        try {
                            if (activityInfos != null && activityInfos.size() > 0) {
                                // 这里取数组第一个
                                ActivityResponse.ActivityInfo data = activityInfos.get(0);
                                if (data != null && !TextUtils.isEmpty(data.redirectUrl)) {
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
