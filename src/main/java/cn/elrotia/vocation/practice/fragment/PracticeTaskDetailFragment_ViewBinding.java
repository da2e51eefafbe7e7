/*
 * Fills the fragment's four view fields from the inflated layout by id and sets them back to null
 * in unbind. The fragment builds one instance per view in onCreateView and calls unbind once in
 * onDestroyView.
 */
package cn.elrotia.vocation.practice.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.TextViewLine5;

public class PracticeTaskDetailFragment_ViewBinding implements Unbinder {
    private PracticeTaskDetailFragment target;

    @UiThread
    public PracticeTaskDetailFragment_ViewBinding(PracticeTaskDetailFragment target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing from the layout or
        // the view has a different type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.practice_task_recycle, "field 'mRecyclerView'", RecyclerView.class);
        target.mPracticeTaskName = Utils.findRequiredViewAsType(source, R.id.practice_task_name, "field 'mPracticeTaskName'", TextView.class);
        target.mPracticeTaskContent = Utils.findRequiredViewAsType(source, R.id.practice_task_content, "field 'mPracticeTaskContent'", TextViewLine5.class);
        target.mPracticeTaskContentMore = Utils.findRequiredViewAsType(source, R.id.practice_task_content_more, "field 'mPracticeTaskContentMore'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeTaskDetailFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mPracticeTaskName = null;
        target.mPracticeTaskContent = null;
        target.mPracticeTaskContentMore = null;
    }
}
