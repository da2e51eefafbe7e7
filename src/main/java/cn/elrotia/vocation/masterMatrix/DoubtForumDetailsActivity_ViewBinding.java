/*
 * Wires a DoubtForumDetailsActivity to its layout. The constructor finds each required view by id,
 * assigns it to the activity's fields, and attaches debounced click listeners that call
 * onClickComment and payBackOnclick on the activity. The two views that carry listeners are also
 * kept in this object, so unbind can detach the listeners after it clears the activity's fields.
 * unbind may run only once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DoubtForumDetailsActivity_ViewBinding implements Unbinder {
    private DoubtForumDetailsActivity target;

    /**
     * Held only so unbind can remove the click listener; the activity's own mCommentEt field is
     * cleared separately.
     */
    private View commentEtView;
    private View backView;

    @UiThread
    public DoubtForumDetailsActivity_ViewBinding(DoubtForumDetailsActivity target) {
        // The window's decor view is the search root, so the required lookups succeed only once
        // the activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoubtForumDetailsActivity_ViewBinding(DoubtForumDetailsActivity target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.detail_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'mName'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'mTime'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'mContent'", TextView.class);
        target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
        target.mCommentList = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_comment_rv, "field 'mCommentList'", RecyclerView.class);
        View view;
        // A single lookup serves both the field and the click handler, and the description string
        // names both, so an exception for a missing id reports the field and the method together.
        view = Utils.findRequiredView(source, R.id.study_circle_detail_et, "field 'mCommentEt' and method 'onClickComment'");
        target.mCommentEt = Utils.castView(view, R.id.study_circle_detail_et, "field 'mCommentEt'", TextView.class);
        commentEtView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so rapid taps call onClickComment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickComment();
            }
        });
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);
        // The back button has no field on the activity, so the view is kept here and nowhere else,
        // only so that unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.title_back, "method 'payBackOnclick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.payBackOnclick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DoubtForumDetailsActivity target = this.target;
        // The target is nulled right after this check, so any later call to unbind trips the check
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
        target.mTitleTv = null;
        target.mTime = null;
        target.mContent = null;
        target.mClassroomToolbar = null;
        target.mCommentList = null;
        target.mCommentEt = null;
        target.mBottomLayout = null;
        target.contentContainer = null;

        // Listeners are removed after the fields are cleared. Each listener captured the target
        // passed to the constructor, so the activity would stay reachable from these views while a
        // listener remained set.
        commentEtView.setOnClickListener(null);
        commentEtView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
