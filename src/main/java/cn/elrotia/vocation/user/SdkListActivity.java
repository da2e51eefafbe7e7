/*
 * A screen without a toolbar that shows the activity_sdk_list layout. Its own title bar is pushed
 * below the status bar, and its back image closes the activity.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

public class SdkListActivity extends NavBaseActivity {

    @BindView(R.id.title_bg)
    ConstraintLayout constraintLayout;

    /**
     * Uses a plain explicit Intent with no extras or flags.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SdkListActivity.class));
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sdk_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife needs the layout already in the window, so binding comes after
        // super.onCreate.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On API 21 and up, the title bar's top margin equals the status bar height, for
            // example 72 px of status bar gives a 72 px margin, so the bar sits below it.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(SdkListActivity.this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
            lp.topMargin = statusBarHeight;
            constraintLayout.setLayoutParams(lp);
        }
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }
}
