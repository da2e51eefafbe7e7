package cn.elrotia.vocation.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.home.MessageFragment;

/**
 * 消息中心入口（我的页、行业问答首页、社团首页的消息按钮）：显示与首页“消息”页相同的评论 / 点赞
 * 两栏，module 决定点进列表时先选中的模块（1 行业问答，5 社团，-2 等其它值为第一个模块）。
 */
public class MessageCenterSettingActivity extends NavBaseActivity {

    private static final String EXTRA_MODULE = "module";

    public static void start(Context context, int module) {
        Intent intent = new Intent(context, MessageCenterSettingActivity.class);
        intent.putExtra(EXTRA_MODULE, module);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_message_center_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_center_title);
        if (savedInstanceState == null) {
            int module = getIntent().getIntExtra(EXTRA_MODULE, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_center_container, MessageFragment.newInstance(module))
                    .commit();
        }
    }
}
