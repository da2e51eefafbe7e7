/*
 * Binds the views of a MessageCenterCommentActivity to its fields and routes their clicks to its
 * handler methods, then undoes all of it in unbind. The constructor looks up each required view by
 * id under a root view: the tab layout, view pager, toolbar text, two plain views and a dialog
 * container. It attaches debouncing click listeners that call onClickReadAll, viewClick or
 * viewClubClick. Every view that gets a listener is also kept in a private field, so that unbind
 * can detach the listener later. unbind may run only once; a second call throws.
 */
package cn.elrotia.vocation.messageCenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

/**
* 消息中心 回复的布局
*/
public class MessageCenterCommentActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled and whose handlers are called; it is set to null in unbind,
     * and that null is how a repeated unbind is detected.
     */
    private MessageCenterCommentActivity target;

    /**
     * These views are held only so unbind can detach their listeners. Most of them, such as the
     * menu, close, numbered and club views, have no field on the target at all.
     */
    private View toolbarRightView;
    private View menuView;
    private View closeView;
    private View oneView;
    private View twoView;
    private View threeView;
    private View fourView;
    private View fiveView;
    private View sixView;
    private View sevenView;
    private View clubView;
    @UiThread
    public MessageCenterCommentActivity_ViewBinding(MessageCenterCommentActivity target) {
        // Uses the window's decor view as the search root, so every bound id must be somewhere in
        // the activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageCenterCommentActivity_ViewBinding(final MessageCenterCommentActivity target,
            View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class. The quoted text names the field in that error message.
        target.mTabLayout = Utils.findRequiredViewAsType(source,  R.id.message_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", ViewPager.class);
        View view;
        // toolbar_right is both a field and a click source, so it is found once and then cast, and
        // the same instance is kept for unbind.
        view = Utils.findRequiredView(source, R.id.toolbar_right, "field 'toolbar_right' and method 'onClickReadAll'");
        target.toolbar_right = Utils.castView(view, R.id.toolbar_right, "field 'toolbar_right'",
                TextView.class);
        toolbarRightView = view;
        // The debouncing listener filters rapid repeat taps before they reach onClickReadAll.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReadAll();
            }
        });
        target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
        target.tou_view = Utils.findRequiredView(source, R.id.tou_view, "field 'tou_view'");
        target.dialog_ll = Utils.findRequiredViewAsType(source, R.id.dialog_ll, "field 'dialog_ll'", LinearLayout.class);
        // Menu, close and the seven numbered views all forward to the same viewClick(View) and
        // pass the tapped view, so that method must tell them apart from the view it receives.
        menuView = Utils.findRequiredView(source, R.id.menu_fl, "method 'viewClick'");
        menuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        closeView = Utils.findRequiredView(source, R.id.close_fl, "method 'viewClick'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        oneView = Utils.findRequiredView(source, R.id.one_tv, "method 'viewClick'");
        oneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        twoView = Utils.findRequiredView(source, R.id.two_tv, "method 'viewClick'");
        twoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        threeView = Utils.findRequiredView(source, R.id.three_tv, "method 'viewClick'");
        threeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        fourView = Utils.findRequiredView(source, R.id.four_tv, "method 'viewClick'");
        fourView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        fiveView = Utils.findRequiredView(source, R.id.five_tv, "method 'viewClick'");
        fiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        sixView = Utils.findRequiredView(source, R.id.six_tv, "method 'viewClick'");
        sixView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        sevenView = Utils.findRequiredView(source, R.id.seven_tv, "method 'viewClick'");
        sevenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // The club view calls a separate handler that takes no argument.
        clubView = Utils.findRequiredView(source, R.id.club_tv, "method 'viewClubClick'");
        clubView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClubClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works on a local copy so the field can be cleared first. Any later call then finds null
        // and throws.
        MessageCenterCommentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the target's view fields so the activity no longer holds views after unbinding.
        target.mTabLayout = null;
        target.mViewPager = null;
        target.toolbar_right = null;
        target.top_view = null;
        target.tou_view = null;
        target.dialog_ll = null;

        // Removes each listener before dropping the view, so the views stop holding anonymous
        // listeners that refer to the target.
        toolbarRightView.setOnClickListener(null);
        toolbarRightView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        oneView.setOnClickListener(null);
        oneView = null;
        twoView.setOnClickListener(null);
        twoView = null;
        threeView.setOnClickListener(null);
        threeView = null;
        fourView.setOnClickListener(null);
        fourView = null;
        fiveView.setOnClickListener(null);
        fiveView = null;
        sixView.setOnClickListener(null);
        sixView = null;
        sevenView.setOnClickListener(null);
        sevenView = null;
        clubView.setOnClickListener(null);
        clubView = null;
    }
}
