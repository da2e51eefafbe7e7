/*
 * Adds WeChat login and two dialogs on top of the code, verification and phone-binding flows
 * inherited from GetCodeViewModel. showAgreementDialog shows the user agreement with tappable
 * links to the service and privacy pages, and starts the WeChat authorization only from its agree
 * button, through wechatLoginAfterAgree and loginWechat. showPhoneErrorDialog shows a phone error
 * message and emits true on cancelResult when its logout-labelled button is tapped. Both dialogs
 * are shown through the support fragment manager, so the context must be an AppCompatActivity.
 */
package cn.elrotia.vocation.account.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.AgreementActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.CustomDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 功能模块：微信登录
 */
public class LoginViewModel extends GetCodeViewModel {
    /**
     * Created by the first showPhoneErrorDialog call and then reused, so observers attached
     * earlier keep receiving.
     */
    private MutableLiveEvent<Boolean> cancelResult;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 初次微信登录检查用户协议
     */
    public void showAgreementDialog(Context context) {
        // A null context returns silently, since the resource lookups, spans and cast below all
        // need a real one.
        if (context == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog(9);
        // The dialog cannot be cancelled, so the user must tap agree or reject.
        customDialog.setCancelable(false);
        if (TextUtils.equals("xiaomiStore", "tengxunStore")||TextUtils.equals("tengxunStore","tengxunStore")) {
            customDialog.setCheckEnabled(true);
        }
        SpannableString spannableString = new SpannableString(context.getApplicationContext().getString(R.string.user_private_agreement_content_4));
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.start(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans use the same link colour with no underline, so they read as links
                // inside the dialog text.
                ds.setColor(context.getResources().getColor(R.color.color_277bbf));
                ds.setUnderlineText(false);
            }
        };
        //隐私协议
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty stored URL falls back to a built-in privacy page.
                String url = UpdatePrefs.getPrivacyAgreementUrl(context);
                BaseWebActivity.start(context, TextUtils.isEmpty(url) ? "https://public-resource.example/user-agreement/privacy-agreement.html" : url, BaseWebActivity.USER_PRIVATE_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.color_277bbf));
                ds.setUnderlineText(false);
            }
        };
        // These are fixed character offsets into the resource text: 9 to 17 links to the agreement
        // page and 17 to 25 to the privacy page. Editing the string means updating them, and an
        // end past the text's length makes setSpan throw.
        spannableString.setSpan(serviceSpan, 9, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 17, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        customDialog.setRichContent(spannableString);
        customDialog.setCancelText(context.getApplicationContext().getString(R.string.user_private_agreement_reject));
        customDialog.setSubmitText(context.getApplicationContext().getString(R.string.user_private_agreement_agree));
        // Login starts only from the confirm button, that is, after the user agrees.
        customDialog.setConfirmListener(() -> wechatLoginAfterAgree(context));
        // The cast throws ClassCastException if the context is not an AppCompatActivity.
        customDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "mdf");
    }

    /**
     * 微信登录，同意用户协议之后
     */
    private void wechatLoginAfterAgree(Context context) {
        this.loginWechat(context);
    }


    /**
     * There is no null check here, so the context must be a non-null AppCompatActivity.
     */
    public MutableLiveEvent<Boolean> showPhoneErrorDialog(Context context) {
        if (cancelResult == null) {
            cancelResult = new MutableLiveEvent<>();
        }
        CustomDialog customDialog = new CustomDialog(9);
        customDialog.setContent(context.getApplicationContext().getString(R.string.bind_numbers_phone_error));
        customDialog.setCancelable(false);
        customDialog.setCancelText(context.getApplicationContext().getString(R.string.setting_logout));
        customDialog.setSubmitText(context.getApplicationContext().getString(R.string.ok));
        // Only the cancel button is wired; the confirm button sets no value on cancelResult.
        customDialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                cancelResult.setValue(true);
            }
        });
        customDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "mdf");
        return cancelResult;
    }


    /**
     * 微信登录
     */
    public void loginWechat(Context context) {
        if (MyApplication.WXapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // This uses the same WeChat check as AccountSettingModel.bindWechat; the different
            // state value marks the request as a login.
            req.state = "wechat_sdk_demo_test";
            MyApplication.WXapi.sendReq(req);
        } else {
            if (context != null) {
                ToastUtils.show(context.getApplicationContext(), context.getApplicationContext().getString(R.string.share_check_wx));
            }
        }
    }
}
