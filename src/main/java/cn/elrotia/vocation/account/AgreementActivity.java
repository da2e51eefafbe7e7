/*
 * Opens a user-agreement screen that shows a fixed layout under a bold title.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

/**
 * 用户协议
 */
public class AgreementActivity extends NavBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is a string resource followed by a fixed literal suffix.
        setBoldTitle(getResources().getString(R.string.wan_xue) + "用户协议");
    }
}
