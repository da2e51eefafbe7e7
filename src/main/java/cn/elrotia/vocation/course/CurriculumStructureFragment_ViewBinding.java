/*
 * Connects CurriculumStructureFragment to its layout: the constructor looks up the required
 * RecyclerView by id and stores it in the fragment's field, and unbind clears both that field and
 * the stored target.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CurriculumStructureFragment_ViewBinding implements Unbinder {
    private CurriculumStructureFragment target;

    @UiThread
    public CurriculumStructureFragment_ViewBinding(CurriculumStructureFragment target, View source) {
        this.target = target;

        target.mCourseSectionRecycle = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mCourseSectionRecycle'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CurriculumStructureFragment target = this.target;
        // Calling unbind a second time throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCourseSectionRecycle = null;
    }
}
