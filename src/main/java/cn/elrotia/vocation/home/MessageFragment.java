/*
 * Shows the unread comment and like totals on the message tab and, on a tap, opens the matching
 * message list or the message settings. The totals are sums of static UnreadCounts fields. They
 * are redrawn when the view is created and whenever the view model's messageResult changes, and
 * onResume asks the view model to reload them for a signed-in user. The count views are held only
 * between onCreateView and onDestroyView, and every write goes through showCount, which tolerates
 * their absence.
 */
package cn.elrotia.vocation.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.messageCenter.MessageCenterCommentActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterLikeActivity;
import cn.elrotia.vocation.user.MessageSettingActivity;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.viewmodel.MessageViewModel;

/**
 * 首页“消息”页：评论与点赞两栏及各自的未读数，点进去是对应的消息列表。
 * <p>
 * 未读数由 MessageViewModel 读取（MessageRepository.getMessageCount），每次页面可见时刷新；
 * 未登录时不请求，两栏都不显示未读数。module 参数（MessageCenterSettingActivity 传入）决定
 * 打开列表时先选中哪个模块：1 行业问答，5 社团，其它值为第一个模块。
 */
public class MessageFragment extends BaseFragment<MessageViewModel> {

    private static final String ARG_MODULE = "module";

    private TextView commentCountView;
    private TextView likeCountView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * The module is stored in the arguments so it survives the fragment being recreated; without
     * it, module() falls back to 0.
     */
    public static MessageFragment newInstance(int module) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODULE, module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MessageViewModel createViewModel() {
        return new ViewModelProvider(this).get(MessageViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // The Boolean value is ignored; any change simply redraws both totals from UnreadCounts.
        getViewModel().messageResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ok) {
                showCounts();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_message, container, false);
        commentCountView = view.findViewById(R.id.message_comment_count);
        likeCountView = view.findViewById(R.id.message_like_count);
        View.OnClickListener entryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEntry(v);
            }
        };
        view.findViewById(R.id.message_comment_layout).setOnClickListener(entryListener);
        view.findViewById(R.id.message_like_layout).setOnClickListener(entryListener);
        view.findViewById(R.id.message_setting).setOnClickListener(entryListener);
        // Draws the current totals immediately, before any reload finishes.
        showCounts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the page comes back into view, so counts that changed elsewhere are
        // shown on return.
        refreshCounts();
    }

    /** 登录后读取未读数；未登录时清空显示。 */
    public void refreshCounts() {
        // When signed out, nothing is requested and both badges are hidden by passing 0.
        if (MyApplication.getApp() != null && MyApplication.getApp().isLogined()) {
            getViewModel().loadMessageReadNum();
        } else {
            showCount(commentCountView, 0);
            showCount(likeCountView, 0);
        }
    }

    /** 评论未读 = 各模块评论未读之和；点赞未读 = 各模块点赞未读之和。 */
    static int unreadComments() {
        // Summed from eight static counters on each call, so the result reflects their values at
        // that moment.
        return UnreadCounts.answerCommentCount + UnreadCounts.companyCommentCount
                + UnreadCounts.industryCommentCount + UnreadCounts.knowledgeCommentCount
                + UnreadCounts.worldTopCommentCount + UnreadCounts.startSeaCommentCount
                + UnreadCounts.industrySpaceCommentCount + UnreadCounts.clubCommentCount;
    }

    static int unreadLikes() {
        return UnreadCounts.companyApproveCount + UnreadCounts.industryApproveCount
                + UnreadCounts.industrySpaceApproveCount + UnreadCounts.knowledgeApproveCount
                + UnreadCounts.startSeaApproveCount + UnreadCounts.worldTopApproveCount
                + UnreadCounts.superApproveCount + UnreadCounts.clubApproveCount;
    }

    private void showCounts() {
        boolean logged = MyApplication.getApp() != null && MyApplication.getApp().isLogined();
        showCount(commentCountView, logged ? unreadComments() : 0);
        showCount(likeCountView, logged ? unreadLikes() : 0);
    }

    private void showCount(TextView view, int count) {
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display, so 100 shows "99+" and 99 shows "99"; zero
            // or a negative count hides the badge.
            view.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private int module() {
        // Returns 0 when the fragment was created without arguments or without the key.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_MODULE, 0);
    }

    void onClickEntry(View view) {
        // Every entry requires a signed-in, online user; otherwise nothing opens.
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.message_comment_layout) {
            MessageCenterCommentActivity.start(getActivity(), module());
        } else if (id == R.id.message_like_layout) {
            MessageCenterLikeActivity.start(getActivity(), module());
        } else if (id == R.id.message_setting) {
            MessageSettingActivity.start(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold the destroyed view tree; any later redraw then
        // stops at the null check in showCount.
        commentCountView = null;
        likeCountView = null;
    }
}
