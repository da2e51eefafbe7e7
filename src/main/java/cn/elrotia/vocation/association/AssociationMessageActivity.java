/*
 * Shows association messages in three tabs backed by fragments, with red badges and a read-all
 * action in the toolbar. Counts come first from the launch intent; then getMsgFlag replaces them
 * with server values and sets badge visibility and the toolbar button color. Tab index is the
 * shared key: 0 pairs the like fragment with approveCount, 1 the comment fragment with
 * commentCount, and 2 the system fragment with systemCount. The badge helpers, updateTabStyle and
 * getMsgFlag all rely on that order. Selecting the system tab while it has unread messages marks
 * them read on the server.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.fragment.MyMsgCommentFragment;
import cn.elrotia.vocation.association.fragment.MyMsgLikeFragment;
import cn.elrotia.vocation.association.fragment.MySystemFragment;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.adapter.CommentTabAdapter;
import cn.elrotia.vocation.util.LoginUtils;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AssociationMessageActivity extends NavBaseActivity {

    @BindView(R.id.my_msg_viewpage)
    ViewPager mViewPager;

    @BindView(R.id.my_msg_tab)
    TabLayout mTabLayout;

    @BindView(R.id.toolbar_right)
    TextView toolbar_right;

    /**
     * The three counts are the unread totals per tab. Their sum decides the read-all button color
     * and whether read-all does anything.
     */
    private int approveCount;
    private int commentCount;
    private int systemCount;

    /**
     * Kept so read-all can reload each list after clearing the counts.
     */
    private MyMsgCommentFragment commentFragment;
    private MyMsgLikeFragment likeFragment;
    private MySystemFragment systemFragment;


    /**
     * Intent extra keys shared by start and init.
     */
    public static final String APPROVE_COUNT = "approve_count";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String SYSTEM_COUNT = "system_count";

    /**
     * Missing extras default to 0, so a launch without counts starts with the read-all button in
     * the read_not color.
     */
    private void init() {
        approveCount = getIntent().getIntExtra(APPROVE_COUNT, 0);
        commentCount = getIntent().getIntExtra(COMMENT_COUNT, 0);
        systemCount = getIntent().getIntExtra(SYSTEM_COUNT, 0);


        // Titles, counts and fragments are three parallel lists, so the same index across them
        // must describe the same tab.
        final List<String> mTabs = new ArrayList<>();
        mTabs.add(getString(R.string.association_message_2));
        mTabs.add(getString(R.string.association_message_3));
        mTabs.add(getString(R.string.association_message_4));


        final List<Integer> mCounts = new ArrayList<>();
        mCounts.add(approveCount);
        mCounts.add(commentCount);
        mCounts.add(systemCount);

        commentFragment = MyMsgCommentFragment.newInstance();
        likeFragment = MyMsgLikeFragment.newInstance();
        systemFragment = MySystemFragment.newInstance();
        final List<Fragment> mFragment = new ArrayList<>();
        mFragment.add(likeFragment);
        mFragment.add(commentFragment);
        mFragment.add(systemFragment);
        final CommentTabAdapter commentTabAdapter = new CommentTabAdapter(getSupportFragmentManager(),this, mFragment, mTabs, mCounts);
        mViewPager.setAdapter(commentTabAdapter);
        // With three pages and a limit of 1, the pages next to the current one stay alive, while
        // the farther one may be destroyed.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager creates the tabs, so custom views can only be attached after it; a
        // null tab is skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(commentTabAdapter.createClubTabView(i));
            }
        }

        // The listener fires only on later selection changes, so tab 0 is styled by hand right
        // after, matching the pager's starting page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //已经选中过的再点一次

    }
});

        //户丁指定位置的Tab样式

        updateTabStyle(mTabLayout.getTabAt(0), true);

        }

        /**
         * These keys must match the ones init reads back.
         */
        public static void start(Context context,int approveCount, int commentCount, int systemCount){
            Intent intent = new Intent(context, AssociationMessageActivity.class);
            intent.putExtra(APPROVE_COUNT,approveCount);
            intent.putExtra(COMMENT_COUNT,commentCount);
            intent.putExtra(SYSTEM_COUNT,systemCount);
            context.startActivity(intent);
        }

        @Override
        protected int getContentLayoutRes() {
            return R.layout.activity_association_my_msg;
            }

    /**
     * Tells the server that system messages are read. On success systemCount becomes 0, the tab 2
     * badge is hidden, and the button color is recomputed from the two remaining counts.
     */
    private void markSystemMsgRead(){
        AssociationRepository.getInstance()
                .resetState()
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        systemCount = 0;
                        reSetSystemMsgCount();
                        // Example: approve 2 and comment 0 leave a total of 2, so the button stays
                        // gray_a200; with all counts at zero it turns read_not.
                        if(approveCount + commentCount + systemCount > 0){
                            toolbar_right.setTextColor(getResources().getColor( R.color.gray_a200));
                        }else{
                            toolbar_right.setTextColor(getResources().getColor( R.color.read_not));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Bold text, gray_a200 and a visible indicator mark the selected tab, while normal text,
     * gray_a700 and an invisible indicator mark the others. Tabs without a custom view are
     * ignored.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null || tab.getCustomView() == null) return;
        TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
        View mTabIndicator = tab.getCustomView().findViewById(R.id.indicator);

            if (isSelect){
                // 选中
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(getResources().getColor(R.color.gray_a200));
                mTabIndicator.setVisibility(View.VISIBLE);
            }else{
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(getResources().getColor(R.color.gray_a700));
                mTabIndicator.setVisibility(View.INVISIBLE);
            }
            // Only the system tab, index 2, is marked read on selection, and only while
            // systemCount is above 0, so selecting it again after the count reaches 0 sends no
            // request.
            if(isSelect && tab.getPosition() == 2 && systemCount > 0){
                //系统消息tab，选中后红点消失，系统消息设为已读
                markSystemMsgRead();
            }
        }

    /**
     * Overwrites all three counts with the server's values, then updates the button color and each
     * tab's badge from them. A tab's badge is visible only when its count is above 0. It is called
     * once from onCreate after init.
     */
    public void getMsgFlag() {
        AssociationRepository.getInstance().fetchStatus()
                .subscribe(new CommonSubscriber<ClubApi.MessageCount>() {
                    @Override
                    public void onNext(ClubApi.MessageCount pullMessage) {
                        // The server's msgCount feeds systemCount, which belongs to tab 2.
                        approveCount = pullMessage.approveCount;
                        commentCount = pullMessage.commentCount;
                        systemCount = pullMessage.msgCount;


                        if(approveCount + commentCount + systemCount > 0){
                            toolbar_right.setTextColor(getResources().getColor( R.color.gray_a200));
                        }else{
                            toolbar_right.setTextColor(getResources().getColor( R.color.read_not));
                        }
                        // A tab whose custom view or badge view is missing is skipped without
                        // error.
                        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
                        if (tabAt != null && tabAt.getCustomView() != null) {
                            View tab_num_text = tabAt.getCustomView().findViewById(R.id.tab_num_text);
                            if (tab_num_text != null) {
                                if(approveCount > 0){
                                    tab_num_text.setVisibility(View.VISIBLE);
                                }else{
                                    tab_num_text.setVisibility(View.GONE);
                                }
                            }
                        }

                        TabLayout.Tab tabAt1 = mTabLayout.getTabAt(1);
                        if (tabAt1 != null && tabAt1.getCustomView() != null) {
                            View tab_num_text = tabAt1.getCustomView().findViewById(R.id.tab_num_text);
                            if (tab_num_text != null) {
                                if(commentCount > 0){
                                    tab_num_text.setVisibility(View.VISIBLE);
                                }else{
                                    tab_num_text.setVisibility(View.GONE);
                                }
                            }
                        }

                        TabLayout.Tab tabAt2 = mTabLayout.getTabAt(2);
                        if (tabAt2 != null && tabAt2.getCustomView() != null) {
                            View tab_num_text = tabAt2.getCustomView().findViewById(R.id.tab_num_text);
                            if (tab_num_text != null) {
                                if (systemCount > 0) {
                                    tab_num_text.setVisibility(View.VISIBLE);
                                } else {
                                    tab_num_text.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });

    }

    @OnClick({R.id.toolbar_right})
    void onClickReadAll() {
        if(!LoginUtils.ensureLoggedInAndOnline(this)){
            return;
        }

        // There is nothing to clear when every count is 0 or less, so no request is sent.
        if (approveCount + commentCount + systemCount <= 0)
            return;

        if(!LoginUtils.ensureLoggedInAndOnline(this)){
            return;
        }

        // The repository answers with a Boolean. True clears every count, hides all three badges,
        // reloads each fragment and sets the button to read_not. False or an error only shows a
        // toast and leaves the counts unchanged.
        AssociationRepository.getInstance().checkPermission().subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(@NotNull Boolean permission) {
                if(permission){
                    approveCount = 0;
                    commentCount = 0;
                    systemCount = 0;


                    reSetApproveMsgCount();
                    reSetCommentMsgCount();
                    reSetSystemMsgCount();

                    if(commentFragment != null){
                        commentFragment.reloadList();
                    }
                    if(likeFragment != null){
                        likeFragment.refresh();
                    }
                    if(systemFragment != null){
                        systemFragment.refresh();
                    }

                    toolbar_right.setTextColor(getResources().getColor( R.color.read_not));
                }else{
                    ToastUtils.show(AssociationMessageActivity.this, getString(R.string.starts_sea_read_all_error));
                }
            }
            @Override
            public void onError(Throwable e) {
                ToastUtils.show(AssociationMessageActivity.this, getString(R.string.starts_sea_read_all_error));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.association_message_title));
        setTitleRight(getString(R.string.association_message_1));
        // Passing null for every side removes the button's drawables, leaving it as plain text.
        toolbar_right.setCompoundDrawables(null,null,null,null);

        init();
        // This color reflects only the intent counts; getMsgFlag repaints it once the server
        // answers.
        if(approveCount + commentCount + systemCount <= 0){
            toolbar_right.setTextColor(getResources().getColor( R.color.read_not));
        }else{
            toolbar_right.setTextColor(getResources().getColor( R.color.gray_a200));
        }
        getMsgFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume report the same event name through different tracker calls.
        AnalyticsTracker.getInstance().trackEvent("2_102_community_message");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_community_message");
    }

    /**
     * The three reset helpers only hide a tab's badge view and leave the count fields alone, so
     * callers zero the matching count themselves.
     */
    public void reSetApproveMsgCount() {
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        if (tabAt != null && tabAt.getCustomView() != null) {
            View tab_num_text = tabAt.getCustomView().findViewById(R.id.tab_num_text);
            if (tab_num_text != null) {
                tab_num_text.setVisibility(View.GONE);
            }
        }
    }

    public void reSetCommentMsgCount() {
        TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
        if (tabAt != null && tabAt.getCustomView() != null) {
            View tab_num_text = tabAt.getCustomView().findViewById(R.id.tab_num_text);
            if (tab_num_text != null) {
                tab_num_text.setVisibility(View.GONE);
            }
        }
    }

    public void reSetSystemMsgCount() {
        TabLayout.Tab tabAt = mTabLayout.getTabAt(2);
        if (tabAt != null && tabAt.getCustomView() != null) {
            View tab_num_text = tabAt.getCustomView().findViewById(R.id.tab_num_text);
            if (tab_num_text != null) {
                tab_num_text.setVisibility(View.GONE);
            }
        }
    }

}
