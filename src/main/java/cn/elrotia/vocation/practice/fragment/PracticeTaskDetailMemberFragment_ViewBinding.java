/*
 * Connects PracticeTaskDetailMemberFragment to its inflated layout. The constructor looks up each
 * bound view by id, casts it and stores it in the fragment's fields, then wires the remove-member
 * view to onClickRemoveMember. unbind reverses this by nulling the fields and detaching the click
 * listener, and it may run only once per binding.
 */
package cn.elrotia.vocation.practice.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PracticeTaskDetailMemberFragment_ViewBinding implements Unbinder {
    private View removeMemberView;
    private PracticeTaskDetailMemberFragment target;

    @UiThread
    public PracticeTaskDetailMemberFragment_ViewBinding(final PracticeTaskDetailMemberFragment target, View source) {
        this.target = target;

        // Each required lookup fails, naming the quoted field, if the id is missing or the view
        // has another type, so the layout must contain all of these views.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        // One view serves both the field and the click handler, so it is found once and kept in
        // removeMemberView for unbind.
        View view = Utils.findRequiredView(source, R.id.practice_remove_member, "field 'mPracticeRemoveMember' and method 'onClickRemoveMember'");
        target.mPracticeRemoveMember = Utils.castView(view, R.id.practice_remove_member, "field 'mPracticeRemoveMember'", TextView.class);
        removeMemberView = view;
        // The debouncing listener filters taps that arrive in quick succession before forwarding
        // to onClickRemoveMember.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRemoveMember();
            }
        });
        target.hintLayout = Utils.findRequiredView(source, R.id.custom_hint_layout, "field 'hintLayout'");
        target.hitImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'hitImg'", ImageView.class);
        target.hitText = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hitText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeTaskDetailMemberFragment target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.titleRight = null;
        target.mPracticeRemoveMember = null;
        target.hintLayout = null;
        target.hitImg = null;
        target.hitText = null;

        // Clearing the listener drops the view's reference back to the fragment.
        removeMemberView.setOnClickListener(null);
        removeMemberView = null;

    }
}
