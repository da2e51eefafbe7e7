/*
 * Shows the caller's message in a dialog that cannot be cancelled, sized to three quarters of the
 * screen's shorter side. Its single button closes the dialog and passes the activity to
 * LoginUtils.redirectToLogin.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * Tells the user that the session has ended (signed in on another device, or the token expired)
 * and offers to sign in again. It cannot be cancelled: the only way out is the button, which
 * closes it and opens the login screen.
 */
public class SingleDeviceLoginDialog extends Dialog {

    private final Activity activity;
    private final String message;

    public SingleDeviceLoginDialog(Activity activity, String message) {
        super(activity, R.style.WidgetLoadingDialog);
        this.activity = activity;
        this.message = message;
        // Neither the back key nor a tap outside closes it, so the button is the only way on from
        // the ended session.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_single_device_login_dialog);
        Window window = getWindow();
        if (window != null) {
            // The shorter side keeps the width the same in portrait and landscape; for example, a
            // 1080 by 2340 screen gives 1080 * 0.75 = 810 pixels.
            int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
            window.setLayout((int) (width * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView content = findViewById(R.id.single_login_content);
        content.setText(message);
        findViewById(R.id.single_login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginUtils.redirectToLogin(activity);
            }
        });
    }
}
