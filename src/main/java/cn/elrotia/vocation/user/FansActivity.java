/*
 * Shows the fans of the user whose id arrives in the "user_id" extra, as a pull-to-refresh list
 * that loads ten items per page. FansAdapter loads the data. Item taps open that user's page, and
 * follow-button taps ask FollowViewModel to toggle following; both run only after a login check.
 * The view model's follow live data reports the changed user, and that user's new follow status is
 * copied into the matching row.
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
import cn.elrotia.vocation.user.adapter.FansAdapter;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.follow.OnPositionChangeListener;
import cn.elrotia.vocation.user.viewmodel.FollowViewModel;
import cn.elrotia.vocation.util.LoginUtils;

public class FansActivity extends BaseViewModelActivity<FollowViewModel> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    private FansAdapter followController;
    private String userId;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.swip_recycle_white_layout;
    }

    private void initList() {
        // Same key that startActivity writes; the value is null if absent and is passed to the
        // adapter as is.
        userId = getIntent().getStringExtra("user_id");
        followController = new FansAdapter(this, userId);
        followController.setPageSize(10);//初始化每页加载的数量
        followController.setLoadMoreEnabled(true);
        followController.setSwipeRefreshLayout(mSwipeRefresh);
        // The adapter is attached to the swipe layout and the recycler before refresh starts
        // loading the first page.
        followController.bindRecyclerView(mRecycleView,true);
        followController.refresh();
        followController.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {
                // Login is checked before the item, so a tap while logged out stops here even on a
                // valid row.
                if (!LoginUtils.ensureLoggedInAndOnline(FansActivity.this)){
                    return;
                }
                if (followController.getItem(position) == null){
                    return;
                }
                UserCenterActivity.startActivity(FansActivity.this, followController.getItem(position).uid);
            }
        });
        followController.setFollowListener(new OnPositionChangeListener() {
            @Override
            public void onPositionChange(int position, int statusId) {
                if (!LoginUtils.ensureLoggedInAndOnline(FansActivity.this)){
                    return;
                }
                if (followController.getItem(position) == null){
                    return;
                }
                String uid = followController.getItem(position).uid;
                // statusId from the adapter goes to the view model unchanged; the row changes only
                // when the live data reports back.
                getViewModel().toggleFollow(FansActivity.this,uid,statusId);
            }
        });
    }

    @Override
    public FollowViewModel createViewModel() {
        // The view model is scoped to this activity, so the same instance comes back after a
        // configuration change.
        return new ViewModelProvider(this).get(FollowViewModel.class);
    }

    private void observeFollowChanges() {
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief user) {
                // Updates only the first row whose uid matches the reported user, then returns.
                // For example, if row 4 holds that uid, only row 4's followStatus is replaced and
                // redrawn. A null user or no matching row changes nothing.
                if (null != followController && followController.getData() != null) {
                    for(int i = 0; i < followController.getItemCount(); i++){
                        if (null != user && null != followController.getItem(i) && TextUtils.equals(user.uid, followController.getItem(i).uid)) {
                            followController.getItem(i).followStatus = user.followStatus;
                            followController.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    public static void startActivity(Context context, String userId){
        Intent intent = new Intent(context,FansActivity.class);
        intent.putExtra("user_id",userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initList runs first so the adapter exists by the time follow updates arrive.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_fans));
        initList();
        observeFollowChanges();
    }

}
