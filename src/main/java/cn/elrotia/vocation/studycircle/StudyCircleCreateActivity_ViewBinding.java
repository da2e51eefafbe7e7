/*
 * Binds StudyCircleCreateActivity's views and click handlers. Fields are looked up under the decor
 * view, and contents calls onClickCreate while toolbar_back calls onClickBack, both through
 * debouncing listeners. Those two views are kept only so that unbind can remove their listeners as
 * well as clearing the fields.
 */
package cn.elrotia.vocation.studycircle;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class StudyCircleCreateActivity_ViewBinding implements Unbinder {
    private StudyCircleCreateActivity target;

    private View contentsView;
    private View backView;

    @UiThread
    public StudyCircleCreateActivity_ViewBinding(StudyCircleCreateActivity target) {
        // The decor view is the lookup root, so binding must come after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudyCircleCreateActivity_ViewBinding(final StudyCircleCreateActivity target, View source) {
        this.target = target;

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);

        // One lookup serves both the field and the click handler, and the description names both
        // for the error thrown when the id is missing.
        View view = Utils.findRequiredView(source, R.id.contents, "field 'mContents' and method 'onClickCreate'");
        target.mContents = Utils.castView(view, R.id.contents, "field 'mContents'", TextView.class);
        contentsView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap is less
        // likely to open PublishDialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCreate();
            }
        });

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
        target.mStudyCircleCreateNumber = Utils.findRequiredViewAsType(source, R.id.study_circle_create_number, "field 'mStudyCircleCreateNumber'", TextView.class);

        // toolbar_back has no field; it is looked up only to attach onClickBack.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StudyCircleCreateActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
        target.mContents = null;
        target.mRecyclerView = null;
        target.constraintLayout = null;
        target.mStudyCircleCreateNumber = null;

        // Listeners are removed so that the views stop referencing the activity through target.
        contentsView.setOnClickListener(null);
        contentsView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
