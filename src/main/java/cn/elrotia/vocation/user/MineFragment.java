/*
 * Shows the current user's profile tab: name, avatar, post/follow/fan counts, and rows that open
 * other screens. Each time the tab becomes visible, loadUserInfo first paints the cached values.
 * It then fetches student info for the cached account id on an IO thread, stores the result in
 * UserCache and UserViewHelper, and repaints. A bus subscription made in onViewCreated reruns the
 * same load when the string "login_success" is posted. Both subscriptions are kept in fields so a
 * new one disposes the old, and onDestroyView disposes them before unbinding the views that their
 * callbacks would touch.
 */
package cn.elrotia.vocation.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.course.MyCourseListActivity;
import cn.elrotia.vocation.course.MyCourseNewActivity;
import cn.elrotia.vocation.downloads.DownloadedActivity;
import cn.elrotia.vocation.info.CollectActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.pay.CouponActivity;
import cn.elrotia.vocation.pay.MyOrderActivity;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.MineViewModel;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.webview.EnergyWebActivity;
import cn.elrotia.vocation.widget.CommonArrowItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MineFragment extends BaseFragment<MineViewModel> {


    /**
     * The bound view fields are package-private because MineFragment_ViewBinding assigns them
     * directly. They are null again after unbind, which is why the refresh paths check them before
     * use.
     */
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.mine_post_number)
    TextView mPostNumber;
    @BindView(R.id.mine_attention_number)
    TextView mAttentionNumber;
    @BindView(R.id.mine_fan_number)
    TextView mFanNumber;

    @BindView(R.id.build_switch)
    CommonArrowItem mBuildSwitch;

    /**
     * Holds the binding created in onCreateView; it is released once in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Subscription to the EventBus String stream. It is replaced on every subscribeLoginEvent call
     * and disposed in onDestroyView.
     */
    private Disposable busDisposable;
    /**
     * The in-flight student-info request. It is disposed before a new one starts, so only the
     * latest response repaints the header.
     */
    private Disposable userInfoDisposable;
    /**
     * order and coupon are shown or hidden together from MyApplication.isHideCourse in both
     * onResume and setUserVisibleHint.
     */
    @BindView(R.id.order)
    TextView order;
    @BindView(R.id.coupon)
    CommonArrowItem coupon;

    /**
     * Prefers the view model's startAppraisal. When getViewModel() returns null, it fetches the
     * URL stored under "url_appraisal" on an IO thread and opens it in EnergyWebActivity on the
     * main thread.
     */
    private void openEnergyPage() {
        if (getViewModel() != null){
            getViewModel().startAppraisal(getActivity());
        } else {
            CommonApiHelper.getInstance().getUrl("url_appraisal")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        public void onNext(String url) {
                            EnergyWebActivity.start(getActivity(),url);
                        }
                    });
        }
    }

    @OnClick(R.id.evaluation)
    void onClickEnergy() {
        // getActivity() is tested first because the network check needs its application context. A
        // detached fragment or no network both end in the same toast and nothing opens.
        if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
            return;
        }
        openEnergyPage();
    }

    /**
     * Five views map to three screens, all keyed by the cached account id. Avatar, post count and
     * the user-info header all open UserCenterActivity. Nothing opens unless the user is logged in
     * and online.
     */
    @OnClick({R.id.mine_post_number_body, R.id.mine_attention_number_body, R.id.mine_fan_number_body, R.id.avatar, R.id.user_info})
    public void onClickNumberView(View view) {
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        switch (view.getId()) {
            case R.id.mine_fan_number_body:
                FansActivity.startActivity(getActivity(), UserCache.getAccountId());
                break;
            case R.id.avatar:
            case R.id.mine_post_number_body:
            case R.id.user_info:
                UserCenterActivity.startActivity(getActivity(), UserCache.getAccountId());
                break;
            case R.id.mine_attention_number_body:
                FollowListActivity.startActivity(getActivity(), UserCache.getAccountId());
                break;
            default:
                break;
        }
    }

    /**
     * Formats each count from the user held by UserViewHelper, or writes "0" into all three views
     * when no user is cached. mPostNumber stands in for all three views because the binding sets
     * and clears them together. Any exception is printed and swallowed so a refresh never crashes
     * the tab.
     */
    private void refreshCounts() {
        try {
            UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();
            if (userInfo != null && mPostNumber != null) {
                mPostNumber.setText(NumberFormatUtil.formatLongCountPlus(userInfo.postsCount));
                mAttentionNumber.setText(NumberFormatUtil.formatLongCountPlus(userInfo.followCount));
                mFanNumber.setText(NumberFormatUtil.formatLongCountPlus(userInfo.fansCount));
            } else if (mPostNumber != null) {
                mPostNumber.setText("0");
                mAttentionNumber.setText("0");
                mFanNumber.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.user_fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The build-switch row is always hidden on this screen, so its click handler is
        // unreachable from the UI.
        mBuildSwitch.setVisibility(View.GONE);
        return view;
    }

    /**
     * Paints cached counts and avatar first so the tab is filled before any network reply. With no
     * account id it shows the login/register label and returns without starting a request.
     */
    private void loadUserInfo() {
        try {
            refreshCounts();
            if (mAvatar != null) {
                UserViewHelper.getInstance().loadAvatarOrDefault(getActivity(), UserCache.getAccountAvatar(), mAvatar);
            }
            if (mName != null && TextUtils.isEmpty(UserCache.getAccountId())) {
                mName.setText(getString(R.string.login_register));
                return;
            }
            // Cancels an earlier request so a slow older reply cannot overwrite a newer one.
            if (userInfoDisposable != null) {
                userInfoDisposable.dispose();
            }
            UserRepository.getInstance().getStudentInfo(UserCache.getAccountId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<UserInfo>() {
                        @Override
                        public void onNext(UserInfo userInfo) {
                            // A reply that arrives after the fragment is detached is dropped
                            // without touching state or views.
                            if (isDetached()) return;
                            if (null != userInfo) {
                                // A non-null reply marks the user logged in, caches its avatar,
                                // and stamps updateTime with the current millis before becoming
                                // the current user. The name and avatar are then painted from that
                                // refreshed cache.
                                UserCache.setLoggedInValue(true);
                                UserCache.setAccountAvatar(userInfo.avatar);
                                userInfo.updateTime = System.currentTimeMillis();
                                UserViewHelper.getInstance().setCurrentUser(userInfo);
                                if (mName != null) {
                                    mName.setText(userInfo == null ? getString(R.string.login_register) : userInfo.name);
                                }
                                if (mAvatar != null) {
                                    UserViewHelper.getInstance().loadAvatarOrDefault(getActivity(), UserCache.getAccountAvatar(), mAvatar);
                                }
                            }
                            // Runs even for a null reply, in which case the counts fall back to
                            // whatever user was cached before.
                            refreshCounts();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Keeping the disposable lets the next loadUserInfo call or
                            // onDestroyView cancel this request.
                            userInfoDisposable = disposable;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsTracker.getInstance().trackEvent("2_102_my");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadUserInfo();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my");
    }

    /**
     * 订阅登录成功事件，收到后重新加载用户信息
     */
    private void subscribeLoginEvent() {
        // Disposing first stops a recreated view from stacking a second listener on the same bus.
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        // Receives every String posted on the bus; only "login_success" triggers a reload.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String event) {
                        if (TextUtils.equals(event, "login_success")) {
                            loadUserInfo();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        busDisposable = disposable;
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        order.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
        coupon.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Counts are painted from cache before any network call. The login listener lives as long
        // as this view and is disposed in onDestroyView.
        super.onViewCreated(view, savedInstanceState);
        refreshCounts();
        subscribeLoginEvent();
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @OnClick(R.id.build_switch)
    void onClickBuild() {

    }


    /**
     * The click is logged before the login check, so clicks are tracked even when login then
     * blocks them. Only ensureLoggedIn is required here; message_center additionally requires
     * being online.
     */
    @OnClick({R.id.name, R.id.message_center, R.id.order, R.id.setting, R.id.exe_system, R.id.download, R.id.job_collection, R.id.course, R.id.coupon})
    void viewClick(View v) {
        AnalyticsTracker.getInstance().trackPersonalClick(getContext(), v.getId());
        if (!LoginUtils.ensureLoggedIn(getActivity())) {
            return;
        }
        switch (v.getId()) {
            case R.id.name:

                break;
            case R.id.message_center:
                if (LoginUtils.ensureLoggedInAndOnline(getContext())) {
                    MessageCenterSettingActivity.start(getActivity(), -2);
                }
                break;
            case R.id.order:
                MyOrderActivity.start(getActivity());
                break;
            case R.id.coupon:
                CouponActivity.start(getActivity());
                break;
            case R.id.setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.exe_system:
                CollectActivity.start(getActivity());
                break;
            case R.id.download:
                DownloadedActivity.start(getActivity());
                break;
            case R.id.job_collection:
                JobCollectActivity.start(getActivity());
                break;
            case R.id.course:
                // When isHideCourse is true, the course row opens MyCourseNewActivity; otherwise
                // it opens MyCourseListActivity with true.
                if(MyApplication.isHideCourse){
                    MyCourseNewActivity.start(getActivity());
                }else{
                    MyCourseListActivity.start(getActivity(),true);
                }
                break;
        }
    }

    @Override
    public MineViewModel createViewModel() {
        try {
            return new ViewModelProvider(this).get(MineViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && order != null) {
            order.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
            coupon.setVisibility(MyApplication.isHideCourse ? View.GONE : View.VISIBLE);
        }
    }
}
