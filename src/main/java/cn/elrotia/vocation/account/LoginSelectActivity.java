/*
 * Login choice screen: it shows a three-slide banner, starts WeChat authorization or phone-number
 * login, and opens the two agreement pages. Both login routes depend on the agreement checkbox.
 * WeChat login is refused with a hint until the box is checked, and the hint hides itself after
 * two seconds. Phone login passes the box state along to the next screen. Two event-bus
 * subscriptions made in onCreate link this screen to others: a "login_success" string closes it,
 * and a CheckedState event sets the checkbox. Each subscription, and the hint timer, keeps its
 * Disposable in a field, so a later call or onDestroy can dispose of it.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.CheckedState;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.banner.LoginBannerAdapter;
import cn.elrotia.vocation.banner.model.BannerItem;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.webview.BaseWebActivity;
import com.youth.banner.indicator.CircleIndicator;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoginSelectActivity extends NavBaseActivity {

    @BindView(R.id.login_banner)
    Banner loginBanner;
    @BindView(R.id.login_weixin)
    LinearLayout loginWeixin;
    @BindView(R.id.login_phone)
    TextView loginPhone;
    @BindView(R.id.login_agreement_1)
    TextView loginAgreement1;
    @BindView(R.id.login_agreement_2)
    TextView loginAgreement2;
    /**
     * Hint shown when WeChat login is tapped while the agreement box is unchecked. Checking the
     * box or the two-second timer hides it again.
     */
    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;

    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;

    /**
     * Handle to the login-event subscription. It is set in onSubscribe and disposed on
     * resubscription and in onDestroy.
     */
    private Disposable busDisposable;
    /**
     * Disposes any earlier subscription first, so repeated calls leave a single listener. Only the
     * exact string "login_success" closes the screen, and other strings on the bus are ignored.
     */
    private void subscribeLoginEvents(){
        Disposable disposable = busDisposable;
        if(disposable != null){
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The handle is captured here because subscribe is called with an
                        // observer, not stored from its return value.
                        busDisposable = d;
                    }

                    @Override
                    public void onNext(String value) {
                        if(TextUtils.equals(value,"login_success")){
                            // Skips finish when the activity is already finishing, for example
                            // when a second event arrives during teardown.
                            if(!isFinishing()){
                                finish();
                            }
                        }

                    }
                });
    }

    /**
     * Only checking the box hides the hint. Unchecking it leaves the hint's visibility as it is.
     */
    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox view,boolean checked){

        if (checked) {
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }


    /**
     * Tapping the row around the box toggles it. setChecked also reaches onCheckedChanged through
     * the bound listener, so hiding the hint here repeats that effect.
     */
    @OnClick(R.id.login_agreement_check_body)
    public void onClickCheck(){
        if (mLoginAgreementCheck.isChecked()) {
            mLoginAgreementCheck.setChecked(false);
        } else {
            mLoginAgreementCheck.setChecked(true);
            mLoginShowAgreement.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginSelectActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_login_select;
    }

    /**
     * One handler serves the four bound views and branches on the clicked view's id.
     */
    @OnClick({R.id.login_phone, R.id.login_weixin,R.id.login_agreement_1,R.id.login_agreement_2})
    public void onClickVew(View view) {
        switch (view.getId()) {
            // 微信登陆
            case R.id.login_weixin: {
                // 直接触发登录
                if (mLoginAgreementCheck.isChecked()) {
                    mLoginShowAgreement.setVisibility(View.GONE);
                    loginWithWechat();
                } else {//未勾选框
                    // Shows the hint first, then schedules its removal, so each unchecked tap
                    // shows it for a fresh two seconds.
                    mLoginShowAgreement.setVisibility(View.VISIBLE);
                    showAgreementAfterDelay();
                }
                break;
            }
            // 手机号登陆
            case R.id.login_phone: {
                // Does nothing when ClickUtils flags the tap as a fast click, so the phone input
                // screen is not started for it.
                if(ClickUtils.isFastClick()){
                    break;
                }
                // The current agreement state travels with the request, so phone login is not
                // blocked on this screen the way WeChat login is.
                PhoneInputActivity.start(this, 3, null, mLoginAgreementCheck.isChecked());
                break;
            }
            case R.id.login_agreement_1:{
                // A stored privacy link wins. When it is null or empty, the built-in address on
                // the next line is opened instead.
                String link = UpdatePrefs.getPrivacyAgreementUrl(LoginSelectActivity.this);

                BaseWebActivity.start(LoginSelectActivity.this, TextUtils.isEmpty(link) ? "https://docs.example/user-agreement/privacyAgreement.html" : link,BaseWebActivity.USER_PRIVATE_AGREEMENT);
                break;
            }
            case R.id.login_agreement_2:{
                AgreementActivity.start(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handle to the pending two-second hint timer, disposed before each restart and in onDestroy.
     */
    private Disposable delayDisposable;

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        // Without the WeChat app installed, only a toast appears and no request is sent.
        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(this, "您还未安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-info authorization in the SendAuth request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            MyApplication.WXapi.sendReq(req);
        }
    }

    /**
     * 未勾选框时显示的协议提示
     * 两秒后隐藏
     */
    private void showAgreementAfterDelay() {
        // Cancelling the earlier timer restarts the window. A tap at 0 s followed by one at 1.5 s
        // hides the hint at 3.5 s, not at 2 s.
        if(delayDisposable != null){
            delayDisposable.dispose();
        }
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        delayDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // Guards against the view field having been cleared before the timer
                        // fires.
                        if (null != mLoginShowAgreement) {
                            mLoginShowAgreement.setVisibility(View.GONE);
                        }

                    }

                    // Timer errors are ignored, which leaves the hint visible.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bus listeners are registered before the banner is built.
        subscribeLoginEvents();
        subscribeAgreementState();

        // Slides are added in the order 3, 2, 1, so slide 3 is shown first.
        ArrayList<BannerItem> data = new ArrayList<>();

        BannerItem banner3 = new BannerItem();
        banner3.title = getString(R.string.login_banner_title_3);
        banner3.content = getString(R.string.login_banner_content_3);
        banner3.imageRes = R.drawable.login_banner_3;
        data.add(banner3);
        BannerItem banner2 = new BannerItem();
        banner2.title = getString(R.string.login_banner_title_2);
        banner2.content = getString(R.string.login_banner_content_2);
        banner2.imageRes = R.drawable.login_banner_2;
        data.add(banner2);
        BannerItem banner1 = new BannerItem();
        banner1.title = getString(R.string.login_banner_title_1);
        banner1.content = getString(R.string.login_banner_content_1);
        banner1.imageRes = R.drawable.login_banner_1;
        data.add(banner1);

        LoginBannerAdapter loginBannerAdapter = new LoginBannerAdapter(data,this);
        // The lifecycle observer ties the banner's auto-play to this activity. Both dot widths are
        // 10 dp, so the selected dot differs from the others only in color, with 15 dp between
        // dots.
        loginBanner.addBannerLifecycleObserver(this)//添加绑定生命周期
                .setAdapter(loginBannerAdapter)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorNormalColor(getResources().getColor(R.color.gray_500))
                .setIndicatorSelectedColor(getResources().getColor(R.color.color_207dd4))
                .setIndicatorSpace(DensityUtils.dp2px(15.0F))
                .setIndicatorNormalWidth(DensityUtils.dp2px(10.0F))
                .setIndicatorSelectedWidth(DensityUtils.dp2px(10.0F))
                .start();


    }

    /**
     * Handle to the CheckedState subscription, managed the same way as busDisposable.
     */
    private Disposable agreementDisposable;
    /**
     * Lets another screen set this checkbox through the bus. Any earlier subscription is disposed
     * first so that only one listener stays active.
     */
    private void subscribeAgreementState(){
        Disposable disposable = agreementDisposable;
        if(disposable != null){
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(CheckedState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CheckedState>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        agreementDisposable = d;
                    }

                    @Override
                    public void onNext(CheckedState value) {
                        // Null events are dropped, and so are events arriving when the checkbox
                        // field is null, for example after the views are unbound.
                        if(value != null){
                            if(mLoginAgreementCheck == null){
                                return;
                            }
                            if(TextUtils.equals("huaweiStore","tengxunStore")){
                                return;
                            }
                            // true checks the box and hides the hint. false unchecks it and leaves
                            // the hint as it is.
                            if(value.checked){
                                mLoginAgreementCheck.setChecked(true);
                                mLoginShowAgreement.setVisibility(View.GONE);
                            }else{
                                mLoginAgreementCheck.setChecked(false);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The login subscription is released before super.onDestroy, while the timer and the
        // agreement subscription are released after it.
        Disposable disposable = busDisposable;
        if(disposable != null){
            disposable.dispose();
        }
        super.onDestroy();
        if(delayDisposable != null){
            delayDisposable.dispose();
        }
        Disposable disposable2 = agreementDisposable;
        if(disposable2 != null){
            disposable2.dispose();
        }
    }
}
