/*
 * Connects FamousEnterprisesDetailActivity's fields to views looked up in a root view and routes
 * taps to its handlers. Both back images go to onClickBack, load_retry goes to retryLoad and
 * error_title_back goes to clickTitleBack, each through a debouncing listener that drops rapid
 * repeat taps. Each view that gets a listener is also stored here, because unbind must remove
 * those listeners. The retry and error-back views have no field in the activity and exist only as
 * click targets. unbind reverses everything once: it nulls the activity's view fields and detaches
 * every listener.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class FamousEnterprisesDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it, and a second unbind call then fails.
     */
    private FamousEnterprisesDetailActivity target;

    /**
     * Click-target views kept only so that unbind can remove their listeners.
     */
    private View backView;
    private View back2View;
    private View loadRetryView;
    private View errorTitleBackView;

    @UiThread
    public FamousEnterprisesDetailActivity_ViewBinding(FamousEnterprisesDetailActivity target) {
        // With no root view given, the window's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FamousEnterprisesDetailActivity_ViewBinding(final FamousEnterprisesDetailActivity target, View source) {
        this.target = target;

        View view;
        target.famousEnterprisesDetailTab = Utils.findRequiredViewAsType(source, R.id.famous_enterprises_detail_tab, "field 'famousEnterprisesDetailTab'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.famousEnterprisesImg = Utils.findRequiredViewAsType(source, R.id.famous_enterprises_img, "field 'famousEnterprisesImg'", ImageView.class);
        // One lookup feeds both the famousEnterprisesBack field and its click handler.
        view = Utils.findRequiredView(source, R.id.famous_enterprises_back, "field 'famousEnterprisesBack' and method 'onClickBack'");
        target.famousEnterprisesBack = Utils.castView(view, R.id.famous_enterprises_back, "field 'famousEnterprisesBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        // The collapsed-state back button shares onClickBack with the first one.
        view = Utils.findRequiredView(source, R.id.famous_enterprises_back_2, "field 'famousEnterprisesBack2' and method 'onClickBack'");
        target.famousEnterprisesBack2 = Utils.castView(view, R.id.famous_enterprises_back_2, "field 'famousEnterprisesBack2'", ImageView.class);
        back2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        target.famousEnterprisesDetailToolbar = Utils.findRequiredViewAsType(source, R.id.famous_enterprises_detail_toolbar, "field 'famousEnterprisesDetailToolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        // Bound as a plain View with no type check; showError later casts its layout params to
        // CoordinatorLayout params.
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
        target.errorTitleBody = Utils.findRequiredViewAsType(source, R.id.error_title_body, "field 'errorTitleBody'", RelativeLayout.class);
        target.errorTitleTop = Utils.findRequiredViewAsType(source, R.id.error_title_top, "field 'errorTitleTop'", TextView.class);
        target.famousEnterPriseShadow = Utils.findRequiredViewAsType(source, R.id.famous_enterprises_shadow, "field 'famousEnterPriseShadow'", ImageView.class);
        // Bound only for its click; the activity keeps no field for the retry button.
        view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
        loadRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.retryLoad();
            }
        });
        // The error title's back button is likewise bound only for its click.
        view = Utils.findRequiredView(source, R.id.error_title_back, "method 'clickTitleBack'");
        errorTitleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTitleBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FamousEnterprisesDetailActivity target = this.target;
        // Guards against double unbinding, which would otherwise hit null listener views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is why the activity's network callbacks check view fields for null
        // before touching them.
        target.famousEnterprisesDetailTab = null;
        target.viewpager = null;
        target.famousEnterprisesImg = null;
        target.famousEnterprisesBack = null;
        target.famousEnterprisesBack2 = null;
        target.famousEnterprisesDetailToolbar = null;
        target.appBarLayout = null;
        target.appErrorBody = null;
        target.errorTitleBody = null;
        target.errorTitleTop = null;
        target.famousEnterPriseShadow = null;

        // Removing each listener breaks the view-to-activity reference that the anonymous
        // listeners hold through target.
        backView.setOnClickListener(null);
        backView = null;
        back2View.setOnClickListener(null);
        back2View = null;
        loadRetryView.setOnClickListener(null);
        loadRetryView = null;
        errorTitleBackView.setOnClickListener(null);
        errorTitleBackView = null;
    }
}
