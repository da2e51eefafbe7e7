/*
 * Connects a StudyCircleDetailActivity to its views. The constructor looks up each required view
 * by id, casts it and assigns it to the activity's fields. It also attaches click listeners that
 * forward the more, like and back buttons to the activity's handlers. unbind reverses all of this,
 * nulling each field and detaching the listeners, and may be called only once per instance.
 */
package cn.elrotia.vocation.studycircle;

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

public class StudyCircleDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private StudyCircleDetailActivity target;
    /**
     * Clicked views are kept so unbind can remove their listeners.
     */
    private View viewMore;
    private View viewLike;
    private View viewBack;

    @UiThread
    public StudyCircleDetailActivity_ViewBinding(StudyCircleDetailActivity target) {
        // Uses the window's decor view as the root, so views are searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudyCircleDetailActivity_ViewBinding(final StudyCircleDetailActivity activity, View source) {
        this.target = activity;

        // Each lookup fails with an exception naming the field if the id is missing from the
        // layout or the view has another type.
        activity.mAvatar = Utils.findRequiredViewAsType(source, R.id.study_circle_item_avatar, "field 'mAvatar'", ImageView.class);
        activity.mName = Utils.findRequiredViewAsType(source, R.id.study_circle_item_name, "field 'mName'", TextView.class);
        activity.mTime = Utils.findRequiredViewAsType(source, R.id.study_circle_item_time_lately, "field 'mTime'", TextView.class);
        activity.mContent = Utils.findRequiredViewAsType(source, R.id.study_circle_item_content, "field 'mContent'", TextView.class);
        activity.mFrom = Utils.findRequiredViewAsType(source, R.id.study_circle_item_from, "field 'mFrom'", TextView.class);
        activity.mCommentNumber = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_all_number, "field 'mCommentNumber'", TextView.class);
        activity.mImgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mImgList'", RecyclerView.class);
        activity.mCommentList = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_comment_rv, "field 'mCommentList'", RecyclerView.class);
        activity.mCommentEt = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_et, "field 'mCommentEt'", TextView.class);
        activity.mLike = Utils.findRequiredViewAsType(source, R.id.study_circle_item_like, "field 'mLike'", TextView.class);
        activity.mLikeImg = Utils.findRequiredViewAsType(source, R.id.study_circle_item_like_img, "field 'mLikeImg'", ImageView.class);
        activity.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);

        View view;

        // The more button is both a field and a click target, so it is found once and then cast,
        // keeping the uncast view for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.study_circle_detail_more, "field 'mBarMore' and method 'onClickMore'");
        activity.mBarMore = Utils.castView(view, R.id.study_circle_detail_more, "field 'mBarMore'", ImageView.class);
        viewMore = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap runs onClickMore once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClickMore();
            }
        });
        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mToolbar'", Toolbar.class);
        activity.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);

        // The like background and the back button are click targets only, with no field on the
        // activity.
        View viewLike = Utils.findRequiredView(source, R.id.study_circle_item_like_bg, "method 'onClickLike'");
        this.viewLike = viewLike;
        viewLike.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClickLike();
            }
        });

        View viewBack = Utils.findRequiredView(source, R.id.study_circle_detail_back, "method 'payBackOnclick'");
        this.viewBack = viewBack;
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.payBackOnclick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StudyCircleDetailActivity activity = target;
        // A second unbind throws instead of silently passing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the fields and listeners stops the views and the activity from referencing each
        // other after teardown.
        activity.mAvatar = null;
        activity.mName = null;
        activity.mTime = null;
        activity.mContent = null;
        activity.mFrom = null;
        activity.mCommentNumber = null;
        activity.mImgList = null;
        activity.mCommentList = null;
        activity.mCommentEt = null;
        activity.mLike = null;
        activity.mLikeImg = null;
        activity.mBottomLayout = null;
        activity.mBarMore = null;
        activity.mToolbar = null;
        activity.contentContainer = null;
        viewMore.setOnClickListener(null);
        viewMore = null;
        viewLike.setOnClickListener(null);
        viewLike = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
