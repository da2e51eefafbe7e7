/*
 * Binds the views of a SeaStartsCreateActivity layout to the activity's fields and sends clicks on
 * four of those views to its handler methods, using the ButterKnife Unbinder contract. The
 * constructor finds each view by resource id under a source view and casts it to the field's type.
 * It keeps the four clicked views so that unbind can detach their listeners later. unbind runs
 * once, after which the activity's view fields are null; a second call throws.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsCreateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to mean the bindings were
     * already cleared.
     */
    private SeaStartsCreateActivity target;

    private View contentsView;
    private View labelClearView;
    private View topicView;
    /**
     * The back button has no activity field, so this reference exists only so unbind can remove
     * its listener.
     */
    private View toolbarBackView;

    @UiThread
    public SeaStartsCreateActivity_ViewBinding(SeaStartsCreateActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SeaStartsCreateActivity_ViewBinding(final SeaStartsCreateActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the quoted field if the id is
        // absent under source, and fails if the view is of another type.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.contents, "field 'mContents' and method 'onClickCreate'");
        target.mContents = Utils.castView(view, R.id.contents, "field 'mContents'", TextView.class);
        contentsView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap triggers
        // onClickCreate once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCreate();
            }
        });
        target.lable_name_2_tv = Utils.findRequiredViewAsType(source, R.id.lable_name_2_tv, "field 'lable_name_2_tv'", TextView.class);
        target.lable_name_tv = Utils.findRequiredViewAsType(source, R.id.lable_name_tv, "field 'lable_name_tv'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.label_name_clear, "field 'labelClear' and method 'onClickClearLabel'");
        target.labelClear = Utils.castView(view2, R.id.label_name_clear, "field 'labelClear'", ImageView.class);
        labelClearView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClearLabel();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.topic, "field 'topic' and method 'onClickJobTv'");
        target.topic = Utils.castView(view3, R.id.topic, "field 'topic'", ConstraintLayout.class);
        topicView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickJobTv();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
        target.mStudyCircleCreateNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mStudyCircleCreateNumber'", TextView.class);
        target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
        target.top_view_c = Utils.findRequiredViewAsType(source, R.id.top_view_c, "field 'top_view_c'", ConstraintLayout.class);
        // Only a click listener is bound here; no activity field receives this view.
        View view4 = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
        toolbarBackView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SeaStartsCreateActivity target = this.target;
        if (target == null) {
            // Without this guard a second unbind would call setOnClickListener on the nulled views
            // below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so any later call to unbind fails at the guard above.
        this.target = null;

        target.mEditText = null;
        target.mContents = null;
        target.lable_name_2_tv = null;
        target.lable_name_tv = null;
        target.labelClear = null;
        target.topic = null;
        target.mRecyclerView = null;
        target.constraintLayout = null;
        target.mStudyCircleCreateNumber = null;
        target.top_view = null;
        target.top_view_c = null;

        // Detaching listeners drops the anonymous listeners' hold on the activity, which they
        // capture as target.
        contentsView.setOnClickListener(null);
        contentsView = null;
        labelClearView.setOnClickListener(null);
        labelClearView = null;
        topicView.setOnClickListener(null);
        topicView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
