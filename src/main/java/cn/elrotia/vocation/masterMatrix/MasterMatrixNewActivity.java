/*
 * Shows a refreshable list of the latest industry questions next to a badge with unread comment
 * counts. onCreate builds an anonymous BaseListAdapter2: its loadPage asks MasterMatrixRepository
 * for pages of 10, its rows show content and industry name, and a tap opens ForumDetailsActivity.
 * The badge is loaded once in onCreate, and only for a logged-in user. The message and ask
 * handlers require login and a network before they open their screens.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Earlier industry Q&A home (opened from the old classroom home): the latest questions, a message
 * badge with the unread Q&A comments, "ask" and back. Views and taps are bound by
 * MasterMatrixNewActivity_ViewBinding.
 */
public class MasterMatrixNewActivity extends NavBaseActivity {

    /**
     * Package-private so the binding can set them. They must be non-null when super.onCreate
     * returns, because onCreate uses them right after.
     */
    Toolbar mClassroomToolbar;
    RecyclerView contentRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    ConstraintLayout constraintLayout;
    FrameLayout noRedFl;
    TextView noRedTv;

    /**
     * Created in onCreate. The item click listener reads rows from it by position.
     */
    private BaseListAdapter2<QuestionDetail> adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MasterMatrixNewActivity.class));
    }

    /** The page's own bar: back, the message badge and "ask". */
    @Override
    protected int getToolbarLayoutRes() {
        return R.layout.appbar_master_matrix_new;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is one column, top to bottom.
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter2<QuestionDetail>(R.layout.adapter_item_master_matrix_list) {
            @Override
            public Observable<List<QuestionDetail>> loadPage(int page, int pageSize) {
                // Same call as the latest tab of MasterMatrixListActivity: page size first.
                return MasterMatrixRepository.getInstance().fetchQuestionPage(pageSize, page < 1 ? 1 : page, null, false);
            }

            @Override
            public void onBindItem(ListViewHolder<QuestionDetail> holder, int position) {
                // A null row returns early, leaving whatever the recycled holder showed before.
                QuestionDetail item = getItem(position);
                if (item == null) {
                    return;
                }
                // A null content shows an empty title; otherwise the text is trimmed at both ends.
                holder.setText(R.id.title_tv, item.content == null ? "" : item.content.trim());
                // A null or empty industry name becomes "".
                holder.setText(R.id.lable_name_tv, TextUtils.isEmpty(item.industryName) ? "" : item.industryName);
            }
        };
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QuestionDetail item = adapter.getItem(position);
                if (item != null) {
                    // The row position is passed along with the question id.
                    ForumDetailsActivity.start(MasterMatrixNewActivity.this, item.id, position);
                }
            }
        });
        // Set before refresh, so the first loadPage already receives pageSize 10.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(contentRecyclerView, true);
        // Requests the first page.
        adapter.refresh();
        // Runs once here; the badge does not change while the screen stays open.
        loadMessageBadge();
    }

    /** Unread comments on my Q&A posts (questions, analyses, expert answers). */
    private void loadMessageBadge() {
        // Without a logged-in user, no request is made and the badge is hidden.
        if (MyApplication.getApp() == null || !MyApplication.getApp().isLogined()) {
            noRedTv.setVisibility(View.GONE);
            return;
        }
        MessageRepository.getInstance().getMessageCount().subscribe(new CommonSubscriber<CommentStats>() {
            @Override
            public void onNext(CommentStats stats) {
                // The view field can be null by the time the result arrives; in that case the
                // result is dropped.
                if (noRedTv == null) {
                    return;
                }
                // Sums the three comment counters.
                int count = stats.industrySpaceCommentCount + stats.industryCommentCount + stats.answerCommentCount;
                noRedTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // For example, 40 + 50 + 15 = 105 shows "99+", 12 shows "12", and 0 hides the
                // badge.
                noRedTv.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        });
    }

    void payBackOnclick() {
        finish();
    }

    void messageOnclick() {
        // If ensureLoggedInAndOnline returns false, nothing opens. Otherwise the message center
        // opens with 1.
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            MessageCenterSettingActivity.start(this, 1);
        }
    }

    void addOnclick() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            MasterMatrixCreateActivity.start(this);
        }
    }
}
