/*
 * Binds a ForumDetailsActivity to its layout by id and routes clicks on five views to the
 * activity. The tag, the comment box, the more button, the like frame and the back button call
 * detailTagOnclick, onClickComment, onClickMore, onLikeClickMore and payBackOnclick. Every lookup
 * is required, so a layout missing any of these ids fails during construction. unbind clears every
 * field on the activity, then detaches and drops the five listener views, and throws if it is
 * called a second time.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class ForumDetailsActivity_ViewBinding implements Unbinder {
    private ForumDetailsActivity target;

    /**
     * The five views below are kept only to remove their click listeners in unbind. Four of them
     * are also stored in typed activity fields; the back button is not.
     */
    private View tagView;
    private View commentEtView;
    private View moreView;
    private View likeView;
    private View backView;

    @UiThread
    public ForumDetailsActivity_ViewBinding(ForumDetailsActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // for the lookups to find their ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForumDetailsActivity_ViewBinding(ForumDetailsActivity target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.detail_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'mTime'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.detail_content, "field 'mContent'", TextView.class);
        View view;
        // findRequiredView returns the untyped view that gets the listener and is kept for unbind,
        // and castView then gives the TextView field. A view of the wrong type fails in castView.
        view = Utils.findRequiredView(source, R.id.detail_tag, "field 'mTag' and method 'detailTagOnclick'");
        target.mTag = Utils.castView(view, R.id.detail_tag, "field 'mTag'", TextView.class);
        tagView = view;
        // The listener captures the constructor's target parameter, not this.target, so it would
        // keep calling the activity even after unbind nulls the field. Removing the listener in
        // unbind is what stops that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.detailTagOnclick();
            }
        });
        target.mImgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mImgList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.study_circle_detail_et, "field 'mCommentEt' and method 'onClickComment'");
        target.mCommentEt = Utils.castView(view, R.id.study_circle_detail_et, "field 'mCommentEt'", TextView.class);
        commentEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickComment();
            }
        });
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.study_circle_detail_more, "field 'mBarMore' and method 'onClickMore'");
        target.mBarMore = Utils.castView(view, R.id.study_circle_detail_more, "field 'mBarMore'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickMore();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mToolbar'", Toolbar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);
        target.not_cl = Utils.findRequiredViewAsType(source, R.id.not_cl, "field 'not_cl'", ConstraintLayout.class);
        target.study_circle_empty_image = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_image, "field 'study_circle_empty_image'", ImageView.class);
        target.study_circle_empty_tv = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_tv, "field 'study_circle_empty_tv'", TextView.class);
        target.like_img = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'like_img'", ImageView.class);
        // The clickable view is the like_fl FrameLayout, not like_img, so onLikeClickMore fires
        // for taps on the frame.
        view = Utils.findRequiredView(source, R.id.like_fl, "field 'likeBody' and method 'onLikeClickMore'");
        target.likeBody = Utils.castView(view, R.id.like_fl, "field 'likeBody'", FrameLayout.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onLikeClickMore();
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
        // The back button gets a click handler but no field on the activity.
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
        ForumDetailsActivity target = this.target;
        // The target is cleared immediately after this check, so the check trips on any later
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
        target.mTime = null;
        target.mContent = null;
        target.mTag = null;
        target.mImgList = null;
        target.mCommentEt = null;
        target.mBottomLayout = null;
        target.mBarMore = null;
        target.mToolbar = null;
        target.contentContainer = null;
        target.not_cl = null;
        target.study_circle_empty_image = null;
        target.study_circle_empty_tv = null;
        target.like_img = null;
        target.likeBody = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // Listener views are detached after the activity fields are nulled. While a listener
        // stayed set, a click could still reach the activity through its captured reference.
        tagView.setOnClickListener(null);
        tagView = null;
        commentEtView.setOnClickListener(null);
        commentEtView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
