/*
 * Full-screen page that shows one text, passed by start under the key "content", in a TextView. It
 * has its own toolbar, and a back image that finishes the page.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

/**
 * 文本详情页面
 */
public class TextDetailsActivity extends NavBaseActivity {

    @BindView(R.id.content_tv)
    TextView content_tv;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;

    @OnClick(R.id.back_img)
    void payBackOnclick() {
        finish();
    }

    public static void start(Context context, String content) {
        Intent starter = new Intent(context, TextDetailsActivity.class);
        // The key must match the one read in onCreate.
        starter.putExtra("content", content);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_text;
    }

    @Override
    protected boolean hasToolbar() {
        // Returns false because the layout's own toolbar is used, passed in through
        // setToolbarParams.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        // With no extra the text is null, and the TextView shows nothing.
        content_tv.setText(getIntent().getStringExtra("content"));
    }
}
