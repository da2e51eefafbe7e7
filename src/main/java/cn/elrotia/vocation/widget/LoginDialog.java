/*
 * Wraps a plain Dialog with number, phone and WeChat login, an agreement link and a back button,
 * and this object is the click listener for all five views. Each click opens the chosen account
 * screen, or sends a WeChat OAuth request through the shared MyApplication.WXapi, and then closes
 * the dialog, so callers only call show and dismiss.
 */
package cn.elrotia.vocation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.AgreementActivity;
import cn.elrotia.vocation.account.LoginActivity;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.common.MyApplication;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginDialog implements View.OnClickListener {
    /**
     * Created once in the constructor; show and dismiss both act on this same instance.
     */
    private final Dialog dialog;

    Button numberLoginButton;
    Button phoneLoginButton;
    ImageView wechatButton;
    ImageView backButton;

    private Context context;

    public LoginDialog(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.logindialog, null);
        dialog = new Dialog(context);
        dialog.setContentView(contentView);
        numberLoginButton = contentView.findViewById(R.id.login_number);
        phoneLoginButton = contentView.findViewById(R.id.login_phone);
        wechatButton = contentView.findViewById(R.id.login_wechat);
        backButton = contentView.findViewById(R.id.login_back);

        contentView.findViewById(R.id.login_agreement).setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        numberLoginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void loginWithWechat() {
        // Without the WeChat app installed only a toast appears, and onClick still closes the
        // dialog afterwards.
        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(context, "您还未安装微信");
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // The scope and state strings are sent as given with the auth request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            MyApplication.WXapi.sendReq(req);
        }
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so calling it again after a close has no
        // effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each listed branch closes the dialog after its action; an unlisted id matches no case
        // and nothing happens.
        switch (v.getId()) {
            case R.id.login_agreement:
                AgreementActivity.start(context);
                dismiss();
                break;
            case R.id.login_back:
                dismiss();
                break;
            case R.id.login_number:
                LoginActivity.start(context, false);
                dismiss();
                break;
            case R.id.login_phone:
                PhoneInputActivity.start(context, 3, null, false);
                dismiss();
                break;
            case R.id.login_wechat:
                // loginWithWechat returns right after sending the request, so the dialog closes
                // without waiting for any reply.
                loginWithWechat();
                dismiss();
                break;
        }
    }
}
