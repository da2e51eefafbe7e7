/*
 * Looks up the fragment's recycler view and swipe-refresh layout by id in the inflated root,
 * assigns them to its fields, and nulls them again on unbind.
 */
package cn.elrotia.vocation.user.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.widget.OnlyVerticalSwipeRefreshLayout;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;

public class OtherUserClubFragment_ViewBinding implements Unbinder {
    private OtherUserClubFragment target;

    @UiThread
    public OtherUserClubFragment_ViewBinding(OtherUserClubFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in its message.
        target.mAssociationTopic = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mAssociationTopic'", BetterRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", OnlyVerticalSwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OtherUserClubFragment target = this.target;
        // The target is nulled below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAssociationTopic = null;
        target.mRefreshLayout = null;
    }
}
