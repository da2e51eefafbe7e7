/*
 * Connects SuperCourseMemberFragment to its inflated layout. The constructor looks up each bound
 * id, throwing if a required view is missing or has the wrong type, and stores the views in the
 * fragment's fields. It keeps the two clickable views so their listeners can be removed later.
 * Taps on the remove-member text go to onClickRemoveMember and taps on the back image go to
 * onClickBack, both through debouncing listeners that drop quick repeat taps. unbind nulls every
 * field it set and may run only once; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SuperCourseMemberFragment_ViewBinding implements Unbinder {
    private SuperCourseMemberFragment target;
    private View view;
    /**
     * view holds the remove-member text and view2 the back image; unbind needs both to clear their
     * listeners.
     */
    private View view2;

    @UiThread
    public SuperCourseMemberFragment_ViewBinding(final SuperCourseMemberFragment fragment, View view) {
        this.target = fragment;
        fragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mSwipeRefresh = Utils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        // A single lookup serves both the field and the click handler, and the cast to TextView
        // comes after it.
        View removeMemberView = Utils.findRequiredView(view, R.id.practice_remove_member, "field 'mPracticeRemoveMember' and method 'onClickRemoveMember'");
        fragment.mPracticeRemoveMember = Utils.castView(removeMemberView, R.id.practice_remove_member, "field 'mPracticeRemoveMember'", TextView.class);
        this.view = removeMemberView;
        removeMemberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickRemoveMember();
            }
        });
        fragment.hintLayout = Utils.findRequiredView(view, R.id.custom_hint_layout, "field 'hintLayout'");
        fragment.parent_layout = Utils.findRequiredViewAsType(view, R.id.parent_layout, "field 'parent_layout'", ConstraintLayout.class);
        fragment.hitImg = Utils.findRequiredViewAsType(view, R.id.img, "field 'hitImg'", ImageView.class);
        fragment.hitText = Utils.findRequiredViewAsType(view, R.id.hint, "field 'hitText'", TextView.class);
        View backView = Utils.findRequiredView(view, R.id.back_img, "method 'onClickBack'");
        this.view2 = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperCourseMemberFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.mRecyclerView = null;
        fragment.mSwipeRefresh = null;
        fragment.mPracticeRemoveMember = null;
        fragment.hintLayout = null;
        fragment.parent_layout = null;
        fragment.hitImg = null;
        fragment.hitText = null;
        // With the listeners cleared, a late tap can no longer reach the released fragment.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
    }
}
