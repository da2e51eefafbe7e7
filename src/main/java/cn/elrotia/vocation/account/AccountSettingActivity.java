/*
 * Account settings screen that shows whether the account has a password set and a bound WeChat
 * account. The account data is reloaded on every resume, so changes made on the screens it opens
 * show up on return. Each of the three clickable rows first checks login, then guards against fast
 * clicks. The last loaded UserInfo decides which password screen opens and whether tapping the
 * WeChat row binds or offers to unbind. The bind-result observer is registered once in onCreate;
 * the unbind-result observer is registered only when the unbind dialog is confirmed.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.UserInfo;
import cn.elrotia.vocation.account.viewmodel.AccountSettingModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CommonArrowItem;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

/**
 * 账号设置
 */
public class AccountSettingActivity extends BaseViewModelActivity<AccountSettingModel> {

    /**
     * These two fields are assigned by the view-binding class in the same package, so they cannot
     * be private.
     */
    @BindView(R.id.setting_pwd_update)
    CommonArrowItem mPwdUpdate;

    @BindView(R.id.setting_bind_wx)
    CommonArrowItem mBindWx;

    //个人信息
    private UserInfo bindInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_account));
        // Registered in onCreate so only one bind-result observer exists per activity instance.
        observeBindResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the rows after returning from another screen. For
        // example, after a password is set, the password row changes from the "setting" label to
        // the "update" label.
        loadBindInfo();
    }

    @Override
    public AccountSettingModel createViewModel() {
        return new ViewModelProvider(this).get(AccountSettingModel.class);
    }

    @OnClick(R.id.setting_pwd_update)
    void onClickSettingPwd() {
        // The login check runs before the fast-click guard, so a blocked tap never counts as a
        // click.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        // While no account info is loaded, or if it loaded as null, tapping the password row does
        // nothing.
        if (bindInfo != null) {
            if (bindInfo.password) {
                PasswordUpdateActivity.start(this);
            } else {
                PasswordSettingGetCodeActivity.start(this);
            }
        }
    }

    @OnClick(R.id.setting_bind_wx)
    void onClickBindWx() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Only a loaded, bound account gets the unbind dialog. An unbound account, or one whose
        // info is not loaded yet, goes straight to binding.
        if (bindInfo != null && bindInfo.wechat) {
            showBindDialog();
        } else {
            getViewModel().bindWechat(this);
        }
    }

    @OnClick(R.id.setting_logout)
    void onClickLogout() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        LogoutActivity.start(this);
    }

    /**
     * 加载账号绑定信息
     */

    private void loadBindInfo() {
        LoadingDialog.show(this, R.string.live_loading_more);
        getViewModel().loadUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                // Assigned even when the result is null. A null result clears the earlier info and
                // disables the password row, while leaving the row text as it was.
                bindInfo = userInfo;
                if (userInfo != null) {
                    if (userInfo.wechat) {
                        // A bound account with an empty name shows a generic "bound" label;
                        // otherwise the name is shown.
                        if (TextUtils.isEmpty(userInfo.name)) {
                            mBindWx.setContent(getString(R.string.bind_wx_has_bind));
                        } else {
                            mBindWx.setContent(userInfo.name);
                        }
                    } else {
                        mBindWx.setContent(getString(R.string.bind_wx_no_bind));
                    }
                    // If password is true, the row shows the "update" label; if false, it shows
                    // the "setting" label.
                    mPwdUpdate.setContent(getString(userInfo.password ? R.string.normal_update : R.string.normal_setting));
                }
            }
        });
    }

    private void observeBindResult() {
        getViewModel().observeWechatBound().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result shows the toast; false is ignored.
                if (aBoolean) {
                    ToastUtils.show(AccountSettingActivity.this, getString(R.string.app_bind_wx_success));
                }
            }
        });
    }

    private void observeUnbindResult() {
        getViewModel().observeBindStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUnbind) {
                if (isUnbind) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.app_unbind_wx_success));
                    // Reloads the account data so the WeChat row shows the unbound state.
                    loadBindInfo();
                }
            }
        });
    }

    public void showBindDialog() {
        final CustomDialog customDialog = new CustomDialog(9);
        customDialog.setContent(getString(R.string.bind_wx_unbind));
        // Not cancelable, so the dialog closes only through one of its buttons.
        customDialog.setCancelable(false);
        customDialog.setRoundButton(true);
        customDialog.setCancelText(getString(R.string.cancel));
        customDialog.setSubmitText(getString(R.string.ok));
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming sends the unbind request (observeBindStatus starts it); the toast
                // and reload follow when it reports true.
                observeUnbindResult();
            }
        });
        customDialog.show(getSupportFragmentManager(), "mdf");
    }
}
