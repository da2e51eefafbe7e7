/*
 * Connects the activity's annotated fields and click handlers to its layout: each required view is
 * looked up by id and cast, failing if it is missing or of the wrong type, then stored in the
 * activity's fields. Taps on the send and back views are routed to onClickCreate and onClickBack
 * through debouncing listeners. unbind reverses all of this and may run only once.
 */
package cn.elrotia.vocation.association;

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

public class ClubStyleCreateActivity_ViewBinding implements Unbinder {
    private ClubStyleCreateActivity target;

    private View contentsView;
    private View backView;

    @UiThread
    public ClubStyleCreateActivity_ViewBinding(ClubStyleCreateActivity target) {
        // Searches the whole window, so the content layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClubStyleCreateActivity_ViewBinding(final ClubStyleCreateActivity target, View source) {
        this.target = target;

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);
        // One lookup serves both the mContents field and the send click handler.
        View view = Utils.findRequiredView(source, R.id.contents, "field 'mContents' and method 'onClickCreate'");
        target.mContents = Utils.castView(view, R.id.contents, "field 'mContents'", TextView.class);
        contentsView = view;
        // The debouncing listener ignores further taps until it re-enables on the next main-thread
        // pass, so a fast double tap calls onClickCreate once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCreate();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
        target.mStudyCircleCreateNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mStudyCircleCreateNumber'", TextView.class);
        target.top_view_c = Utils.findRequiredViewAsType(source, R.id.top_view_c, "field 'top_view_c'", ConstraintLayout.class);

        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubStyleCreateActivity target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mEditText = null;
        target.mContents = null;
        target.mRecyclerView = null;
        target.constraintLayout = null;
        target.mStudyCircleCreateNumber = null;
        target.top_view_c = null;

        // Listeners are removed so the views no longer hold references to the activity.
        contentsView.setOnClickListener(null);
        contentsView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
