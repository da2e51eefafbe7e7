/*
 * Links AssociationActivityFragment's mClassroomChildRv field to the classroom_child_rv view when
 * ButterKnife.bind runs in onCreateView, and clears it in unbind, which onDestroyView calls.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationActivityFragment_ViewBinding implements Unbinder {
    private AssociationActivityFragment target;

    @UiThread
    public AssociationActivityFragment_ViewBinding(AssociationActivityFragment target, View source) {
        this.target = target;

        target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssociationActivityFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClassroomChildRv = null;
    }
}
