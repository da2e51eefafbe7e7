/*
 * Connects SelectIndustryActivity's view fields and click methods to the layout. The constructor
 * looks up each view by id, fails if a required one is missing, casts it to the field's type, and
 * routes clicks on the submit, back and reset views through debouncing listeners to submitClick,
 * backClick and resetClick. unbind reverses this by nulling the activity's five view fields and
 * removing the three listeners, and it may run only once.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SelectIndustryActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SelectIndustryActivity target;

    /**
     * The three clickable views, kept so that unbind can remove their listeners.
     */
    private View view2131298165;
    private View view2131298270;
    private View view2131297901;

    @UiThread
    public SelectIndustryActivity_ViewBinding(SelectIndustryActivity target) {
        // Searches for the ids under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectIndustryActivity_ViewBinding(final SelectIndustryActivity target, View source) {
        this.target = target;

        View view;
        target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
        target.industryRecyclerView = Utils.findRequiredViewAsType(source, R.id.industry_recycler_view, "field 'industryRecyclerView'", RecyclerView.class);
        target.industrySelectRecyclerView = Utils.findRequiredViewAsType(source, R.id.industry_has_select_rv, "field 'industrySelectRecyclerView'", RecyclerView.class);
        // submit_tv is both a field and a click target, so it is looked up once, cast into
        // submitTv and given the listener.
        view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'submitClick'");
        target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
        view2131298165 = view;
        // The debouncing listener keeps a rapid double tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitClick();
            }
        });
        target.mSelectTitle = Utils.findRequiredViewAsType(source, R.id.select_title, "field 'mSelectTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_back, "method 'backClick'");
        view2131298270 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_tv, "method 'resetClick'");
        view2131297901 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectIndustryActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mClassroomToolbar = null;
        target.industryRecyclerView = null;
        target.industrySelectRecyclerView = null;
        target.submitTv = null;
        target.mSelectTitle = null;

        // Removing each listener drops its reference to the activity before the view reference
        // itself is released.
        view2131298165.setOnClickListener(null);
        view2131298165 = null;

        view2131298270.setOnClickListener(null);
        view2131298270 = null;

        view2131297901.setOnClickListener(null);
        view2131297901 = null;
    }
}
