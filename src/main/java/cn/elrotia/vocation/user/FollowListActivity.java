/*
 * Shows the people a given user follows as a paged, pull-to-refresh list, and lets the viewer open
 * a profile or toggle following from any row. startActivity passes the user id as the "user_id"
 * extra. In onCreate, initList reads that id and builds the adapter, then observeViewModel
 * subscribes to the view model's follow result. Row taps and follow-button changes both act only
 * for a logged-in, online user and a non-null row item. A toggle goes to
 * FollowViewModel.toggleFollow, and the user it reports back is matched to a row by uid: on the
 * viewer's own list a status of 2 removes that row, otherwise the row's status is overwritten and
 * redrawn.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.adapter.FollowAdapter;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.follow.OnPositionChangeListener;
import cn.elrotia.vocation.user.viewmodel.FollowViewModel;
import cn.elrotia.vocation.util.LoginUtils;

public class FollowListActivity extends BaseViewModelActivity<FollowViewModel> {

    private FollowAdapter followAdapter;

    /**
     * The user whose follow list is shown; it is read from the "user_id" extra and compared with
     * the logged-in account id to choose between removing and updating a row.
     */
    private String userId;

    /**
     * Reset by each follow update and set when a row with the reported uid is found; it is read
     * only right after the loop in the same callback.
     */
    private boolean itemFound;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.swip_recycle_white_layout;
    }

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_follow_people));
        initList();
        observeViewModel();
    }

    private void initList() {
        userId = getIntent().getStringExtra("user_id");
        followAdapter = new FollowAdapter(this, userId);
        // Rows are requested 10 per page, and load-more is turned on for the pages after the
        // first.
        followAdapter.setPageSize(10);
        followAdapter.setLoadMoreEnabled(true);
        followAdapter.setSwipeRefreshLayout(mSwipeRefresh);
        followAdapter.bindRecyclerView(mRecycleView,true);
        // Starts loading the first page as soon as the list and refresh layout are attached.
        followAdapter.refresh();

        followAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(FollowListActivity.this)) {
                    return;
                }

                // getItem can return null for this position; the tap is then ignored instead of
                // being dereferenced.
                if(followAdapter.getItem(position) == null){
                    return;
                }

                UserCenterActivity.startActivity(FollowListActivity.this,followAdapter.getItem(position).uid);
            }
        });

        followAdapter.setFollowListener(new OnPositionChangeListener() {
            @Override
            public void onPositionChange(int position, int isFollow) {
                if (!LoginUtils.ensureLoggedInAndOnline(FollowListActivity.this)) {
                    return;
                }

                if(followAdapter.getItem(position) == null){
                    return;
                }

                String targetUserId = followAdapter.getItem(position).uid;
                // isFollow is forwarded as the adapter reported it; the outcome arrives later
                // through getFollowLiveData, not as a return value.
                getViewModel().toggleFollow(FollowListActivity.this,targetUserId,isFollow);
            }
        });
    }

    private void observeViewModel(){
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief userBrief) {
                // Without adapter data there is nothing to match, so the update is dropped.
                if(followAdapter == null || followAdapter.getData() == null){
                    return;
                }
                itemFound = false;
                // The loop stops at the first row whose uid equals the reported one; any later row
                // with the same uid is left as it is.
                for (int i = 0; i < followAdapter.getItemCount(); i++){
                    if(userBrief != null && followAdapter.getItem(i)!=null
                            && TextUtils.equals(userBrief.uid, followAdapter.getItem(i).uid)){
                        itemFound = true;
                        if(TextUtils.equals(userId, UserCache.getAccountId())) {
                            //如果是自己关注页，取消关注后要删除这条数据
                            if (userBrief.followStatus == 2) {
                                if (followAdapter.getData().size() > 0) {
                                    // Removal plus a range change from i onward lets later rows
                                    // rebind at their shifted positions; if that was the last row,
                                    // the empty view follows.
                                    followAdapter.getData().remove(i);
                                    followAdapter.notifyItemRemoved(i);
                                    followAdapter.notifyItemRangeChanged(i, followAdapter.getItemCount());
                                }
                                if (followAdapter.getData().size() == 0) {
                                    followAdapter.showEmptyView();
                                }
                            }
                        }else {
                            // On another user's list the row stays and only its status is
                            // replaced; for example, a reported status of 2 is copied onto the row
                            // and only that row is redrawn.
                            followAdapter.getItem(i).followStatus = userBrief.followStatus;
                            followAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
                // When no row matches the reported user, including a null update, the empty view
                // is shown only if the list holds no rows.
                if(!itemFound && followAdapter.getData().size() == 0) {
                    if (followAdapter != null) {
                        followAdapter.showEmptyView();
                    }
                }
            }
        });
    }

    @Override
    public FollowViewModel createViewModel() {
        return new ViewModelProvider(this).get(FollowViewModel.class);
    }
}
