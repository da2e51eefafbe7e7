package cn.elrotia.vocation.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import cn.elrotia.vocation.messageCenter.commentUi.ClubCommentMsgFragment;
import cn.elrotia.vocation.messageCenter.commentUi.DreamLandFragment;
import cn.elrotia.vocation.messageCenter.commentUi.EssenceKnowledgeFragment;
import cn.elrotia.vocation.messageCenter.commentUi.MasterMatrixFragment;
import cn.elrotia.vocation.messageCenter.commentUi.WorldHeadlinesFragment;
import cn.elrotia.vocation.messageCenter.commentUi.XinChenSeaFragment;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.tabs.MessageTabAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 消息中心：收到的评论，按模块分页（行业问答/解析/专家答疑、企业、精华知识、世界头条、星辰大海、社团）。
 * <p>
 * 右上角“全部已读”把评论消息全部标记已读（MessageRepository.getAllReadStatus），成功后在总线上发
 * Counter(2)，各列表收到后重新加载；getMsgFlag 重新读取未读数并刷新各页签的小红点（Counter(44)）。
 * 视图与点击由 MessageCenterCommentActivity_ViewBinding 绑定。菜单（menu_fl）打开模块选择框 dialog_ll，one_tv…seven_tv、club_tv 选中对应模块。
 */
public class MessageCenterCommentActivity extends NavBaseActivity {

    private static final String EXTRA_MODULE = "module";

    /** 页签顺序 */
    static final int TAB_MASTER_MATRIX = 0;
    static final int TAB_DREAM_LAND = 1;
    static final int TAB_ESSENCE = 2;
    static final int TAB_WORLD_HEADLINES = 3;
    static final int TAB_SEA_STARS = 4;
    static final int TAB_CLUB = 5;

    TabLayout mTabLayout;
    ViewPager mViewPager;
    TextView toolbar_right;
    View top_view;
    View tou_view;
    LinearLayout dialog_ll;

    private MasterMatrixFragment masterMatrixFragment;

    /**
     * @param module 1 行业问答，5 社团，其它值打开第一个模块
     */
    public static void start(Context context, int module) {
        Intent intent = new Intent(context, MessageCenterCommentActivity.class);
        intent.putExtra(EXTRA_MODULE, module);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_message_center_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message_center_comment_title);
        toolbar_right.setVisibility(View.VISIBLE);
        toolbar_right.setText(R.string.message_center_read_all);
        initViewPager();
        showMenu(false);
        int module = getIntent().getIntExtra(EXTRA_MODULE, 0);
        if (module == 5) {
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

        masterMatrixFragment = MasterMatrixFragment.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(masterMatrixFragment);
        fragments.add(DreamLandFragment.newInstance());
        fragments.add(EssenceKnowledgeFragment.newInstance());
        fragments.add(WorldHeadlinesFragment.newInstance());
        fragments.add(XinChenSeaFragment.newInstance());
        fragments.add(ClubCommentMsgFragment.newInstance());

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

    /** 重新读取未读数，成功后通知各页签刷新小红点。 */
    public void getMsgFlag() {
        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(CommentStats stats) {
                        UnreadCounts.answerCommentCount = stats.answerCommentCount;
                        UnreadCounts.companyCommentCount = stats.companyCommentCount;
                        UnreadCounts.industryCommentCount = stats.industryCommentCount;
                        UnreadCounts.knowledgeCommentCount = stats.knowledgeCommentCount;
                        UnreadCounts.worldTopCommentCount = stats.worldTopCommentCount;
                        UnreadCounts.startSeaCommentCount = stats.startSeaCommentCount;
                        UnreadCounts.industrySpaceCommentCount = stats.industrySpaceCommentCount;
                        UnreadCounts.clubCommentCount = stats.clubCommentCount;
                        EventBus.getInstance().post(new Counter(44));
                    }
                });
    }

    /** 全部标记已读，成功后各列表重新加载。 */
    void onClickReadAll() {
        MessageRepository.getInstance().getAllReadStatus(MessageUrls.MODULE_TYPE_1)
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        EventBus.getInstance().post(new Counter(2));
                        getMsgFlag();
                    }
                });
    }

    private void showMenu(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        dialog_ll.setVisibility(visibility);
        top_view.setVisibility(visibility);
        tou_view.setVisibility(visibility);
    }

    void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_fl) {
            showMenu(dialog_ll.getVisibility() != View.VISIBLE);
            return;
        }
        showMenu(false);
        if (id == R.id.one_tv) {
            selectMasterMatrix(0);
        } else if (id == R.id.two_tv) {
            selectMasterMatrix(1);
        } else if (id == R.id.three_tv) {
            selectMasterMatrix(2);
        } else if (id == R.id.four_tv) {
            mViewPager.setCurrentItem(TAB_DREAM_LAND);
        } else if (id == R.id.five_tv) {
            mViewPager.setCurrentItem(TAB_ESSENCE);
        } else if (id == R.id.six_tv) {
            mViewPager.setCurrentItem(TAB_WORLD_HEADLINES);
        } else if (id == R.id.seven_tv) {
            mViewPager.setCurrentItem(TAB_SEA_STARS);
        }
    }

    void viewClubClick() {
        showMenu(false);
        mViewPager.setCurrentItem(TAB_CLUB);
    }

    private void selectMasterMatrix(int subTab) {
        mViewPager.setCurrentItem(TAB_MASTER_MATRIX);
        if (masterMatrixFragment != null) {
            masterMatrixFragment.selectTab(subTab);
        }
    }
}
