package cn.elrotia.vocation.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;
import cn.elrotia.vocation.messageCenter.likeCenterUI.ClubLikeMsgFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.CourseLikeMessageFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.DreamLandFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.EssenceKnowledgeFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.MasterMatrixFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.WorldHeadlinesFragment;
import cn.elrotia.vocation.messageCenter.likeCenterUI.XinChenSeaFragment;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.tabs.MessageTabAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 消息中心：收到的赞，按模块分页（行业问答/解析、企业、精华知识、世界头条、星辰大海、社团、课程）。
 * <p>
 * 右上角“全部已读”把点赞消息全部标记已读（MessageRepository.getAllReadStatus），成功后在总线上发
 * Counter(3)，各列表重新加载并刷新页签小红点；getMsgFlag 重新读取点赞未读数并刷新页签小红点（Counter(44)）。
 */
public class MessageCenterLikeActivity extends NavBaseActivity {

    private static final String EXTRA_MODULE = "module";

    static final int TAB_CLUB = 5;

    TabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * @param module 1 行业问答，5 社团，其它值打开第一个模块
     */
    public static void start(Context context, int module) {
        Intent intent = new Intent(context, MessageCenterLikeActivity.class);
        intent.putExtra(EXTRA_MODULE, module);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_message_center_like;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_center_like_title);
        mTabLayout = findViewById(R.id.message_tab);
        mViewPager = findViewById(R.id.view_page);
        TextView readAll = findViewById(R.id.toolbar_right);
        if (readAll != null) {
            readAll.setVisibility(View.VISIBLE);
            readAll.setText(R.string.message_center_read_all);
            readAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickReadAll();
                }
            });
        }
        initViewPager();
        if (getIntent().getIntExtra(EXTRA_MODULE, 0) == 5) {
            mViewPager.setCurrentItem(TAB_CLUB, false);
        }
        getMsgFlag();
    }

    private void initViewPager() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.message_module_master_matrix));
        titles.add(getString(R.string.message_module_dream_land));
        titles.add(getString(R.string.message_module_essence));
        titles.add(getString(R.string.message_module_world_headlines));
        titles.add(getString(R.string.message_module_sea_stars));
        titles.add(getString(R.string.message_module_club));
        titles.add(getString(R.string.message_module_course));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MasterMatrixFragment.newInstance());
        fragments.add(DreamLandFragment.newInstance());
        fragments.add(EssenceKnowledgeFragment.newInstance());
        fragments.add(WorldHeadlinesFragment.newInstance());
        fragments.add(XinChenSeaFragment.newInstance());
        fragments.add(ClubLikeMsgFragment.newInstance());
        fragments.add(CourseLikeMessageFragment.newInstance());

        MessageTabAdapter adapter = new MessageTabAdapter(getSupportFragmentManager(), 1, this,
                fragments, titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getMessageTabView(i));
            }
        }
    }

    /** 重新读取点赞未读数，成功后通知各页签刷新。 */
    public void getMsgFlag() {
        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(CommentStats stats) {
                        UnreadCounts.companyApproveCount = stats.companyApproveCount;
                        UnreadCounts.industryApproveCount = stats.industryApproveCount;
                        UnreadCounts.industrySpaceApproveCount = stats.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApproveCount = stats.knowledgeApproveCount;
                        UnreadCounts.startSeaApproveCount = stats.startSeaApproveCount;
                        UnreadCounts.worldTopApproveCount = stats.worldTopApproveCount;
                        UnreadCounts.superApproveCount = stats.superApproveCount;
                        UnreadCounts.clubApproveCount = stats.clubApproveCount;
                        UnreadCounts.questionLikeCount = stats.industrySpaceApproveCount;
                        UnreadCounts.analysisLikeCount = stats.industryApproveCount;
                        EventBus.getInstance().post(new Counter(44));
                    }
                });
    }

    /** 全部标记已读，成功后各列表重新加载。 */
    void onClickReadAll() {
        MessageRepository.getInstance().getAllReadStatus(MessageUrls.MODULE_TYPE_2)
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        EventBus.getInstance().post(new Counter(3));
                        getMsgFlag();
                    }
                });
    }
}
