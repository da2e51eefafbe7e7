/*
 * Connects DepartmentPeopleActivity's bound fields and click handlers to views found under a root
 * view, and undoes this in unbind. The one-argument constructor uses the window's decor view as
 * that root. Each required lookup fails if the id is missing or has the wrong type, and the
 * description string names the field or method in that message. Click views are kept in fields so
 * unbind can detach their listeners.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DepartmentPeopleActivity_ViewBinding implements Unbinder {
    private DepartmentPeopleActivity target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View backImgView, rightTvView, bottomTvView;

    @UiThread
    public DepartmentPeopleActivity_ViewBinding(DepartmentPeopleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DepartmentPeopleActivity_ViewBinding(final DepartmentPeopleActivity target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredView(source, R.id.association_top_body, "field 'mTitleLayout'");
        target.mScRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mScRv'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // right_tv is both a field and a click target, so one lookup serves both, and castView
        // then checks that it is a TextView.
        View view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClickQuit'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuit();
            }
        });
        target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);

        // back_img and bottom_tv have no fields on the activity, only click handlers.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_tv, "method 'onClickAddMember'");
        bottomTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddMember();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DepartmentPeopleActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the activity's view fields so it stops referencing the views.
        target.mTitleLayout = null;
        target.mScRv = null;
        target.mSwipeRefresh = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rightImg = null;

        // Removing the listeners drops the views' references back to the activity through the
        // anonymous handlers.
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        backImgView.setOnClickListener(null);
        backImgView = null;
        bottomTvView.setOnClickListener(null);
        bottomTvView = null;
    }
}
