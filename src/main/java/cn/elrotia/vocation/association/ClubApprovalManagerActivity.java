/*
 * Screen where an association's managers handle join requests, opened through startActivity with
 * the association id as an intent extra. onCreate reads that id before building the adapter,
 * because the adapter's loadPage sends it with each page request. Row buttons call approveMember
 * or rejectMember, and each one refreshes the list when the repository call emits.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.JoinApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.annotations.NonNull;

public class ClubApprovalManagerActivity extends NavBaseActivity{



    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    BaseListAdapter2<JoinApplication> adapter;
    String associationId;
    @Override
    protected int getContentLayoutRes() {
        return R.layout.swip_recycle_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.association_manager_2));
        // If the extra is missing this is null, and that null is what each page request sends.
        associationId=getIntent().getStringExtra("association_id");
        setupAdapter();
    }

    /**
     * The request is dropped when the login and online check fails. On success the list reloads
     * and a Category event is posted on the bus. Only onNext is overridden here.
     */
    final void approveMember(String applyId){
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
       // The approve path uses the repository's deleteById for the apply id.
       AssociationRepository.getInstance().deleteById(applyId).subscribe(new CommonSubscriber<Object>() {
           @Override
           public void onNext(@NonNull Object model) {
               if (adapter!=null) {
                   adapter.refresh();
               }
               EventBus.getInstance().post(new Category(17, "", ""));
           }
       });
    }
    /**
     * This mirrors approveMember but calls removeMember and posts no bus event.
     */
    final void rejectMember(String applyId){
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        AssociationRepository.getInstance().removeMember(applyId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object model) {
                if (adapter!=null) {
                    adapter.refresh();
                }
            }
        });
    }
    public static void startActivity(Context mctx,String associationId){
        Intent intent=new Intent(mctx,ClubApprovalManagerActivity.class);
        intent.putExtra("association_id",associationId);
        mctx.startActivity(intent);
    }
    /**
     * The swipe layout and recycler view must already be bound here, because the adapter is
     * attached to both. The final refresh starts the first page load.
     */
    private void setupAdapter(){
        adapter=new ClubApprovalAdapter(this,R.layout.item_association_approval_manager);
        adapter.setLoadMoreEnabled(true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.bindRecyclerView(mRecycleView, true);
        adapter.refresh();
    }
}
