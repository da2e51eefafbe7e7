/*
 * Binds UserCenterActivity's views: it finds each required view by id under a root view, stores it
 * in the activity's field and attaches debounced click listeners that forward to the activity's
 * handler methods. Views that get a listener are also kept in this object's own fields, so that
 * unbind can detach those listeners later. The constructor must run on the UI thread once the
 * activity's layout is in place, and unbind may be called once; a second call throws.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so a null value means the bindings have
     * already been released.
     */
    private UserCenterActivity target;
    /**
     * Each view below carries a click listener; holding it here lets unbind remove the listener,
     * including for back_img, which has no field on the activity.
     */
    private View clubBackImgView;
    private View userAttentionView;
    private View userAttentionTopView;
    private View imageItemView;
    private View itemFansNumberView;
    private View itemFansTvView;
    private View itemFollowTvView;
    private View itemFollowNumberView;
    private View backImgView;

    @UiThread
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the activity's whole
        // hierarchy; the content view must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
        this.target = target;
        View view;

        // findRequiredView throws IllegalStateException when the id is absent, and the quoted text
        // names the field in that message, so a layout missing any of these ids fails here rather
        // than later with a null field.
        target.mTopView = Utils.findRequiredView(source, R.id.association_top_title_body_2, "field 'mTopView'");
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.association_bar, "field 'mAppbar'", AppBarLayout.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'mToolBar'", Toolbar.class);
        // Looked up once as a plain View because the same view both fills a field and gets a
        // listener; castView then checks the type and throws if the layout declares something
        // other than ImageView.
        view = Utils.findRequiredView(source, R.id.club_back_img, "field 'backImg' and method 'onClickBack'");
        target.backImg = Utils.castView(view, R.id.club_back_img, "field 'backImg'", ImageView.class);
        clubBackImgView = view;
        // The debouncing listener ignores clicks from any debouncing listener until the main
        // thread runs again, so a fast double tap calls onClickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.user_title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_attention, "field 'mUserAttention' and method 'onClickAttention'");
        target.mUserAttention = Utils.castView(view, R.id.user_attention, "field 'mUserAttention'", TextView.class);
        userAttentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAttention();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_attention_top, "field 'mUserAttentionTop' and method 'onClickAttentionTop'");
        target.mUserAttentionTop = Utils.castView(view, R.id.user_attention_top, "field 'mUserAttentionTop'", TextView.class);
        userAttentionTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAttentionTop();
            }
        });
        // The avatar image is both shown through mUserAvatar and made clickable through
        // onClickHeader.
        view = Utils.findRequiredView(source, R.id.image_item, "field 'mUserAvatar' and method 'onClickHeader'");
        target.mUserAvatar = Utils.castView(view, R.id.image_item, "field 'mUserAvatar'", ImageView.class);
        imageItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHeader();
            }
        });
        target.mUserSchool = Utils.findRequiredViewAsType(source, R.id.item_school, "field 'mUserSchool'", TextView.class);
        // The fans count and the fans label both call onClickFans, so the pair behaves as one tap
        // target.
        view = Utils.findRequiredView(source, R.id.item_fans_number, "field 'mFansNumber' and method 'onClickFans'");
        target.mFansNumber = Utils.castView(view, R.id.item_fans_number, "field 'mFansNumber'", TextView.class);
        itemFansNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFans();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_fans_tv, "field 'mFansTv' and method 'onClickFans'");
        target.mFansTv = Utils.castView(view, R.id.item_fans_tv, "field 'mFansTv'", TextView.class);
        itemFansTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFans();
            }
        });
        target.mFansLine = Utils.findRequiredView(source, R.id.item_fans_line, "field 'mFansLine'");
        // The follow label and follow count likewise share onClickFollow.
        view = Utils.findRequiredView(source, R.id.item_follow_tv, "field 'mFollowTv' and method 'onClickFollow'");
        target.mFollowTv = Utils.castView(view, R.id.item_follow_tv, "field 'mFollowTv'", TextView.class);
        itemFollowTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFollow();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_follow_number, "field 'mFollowNumber' and method 'onClickFollow'");
        target.mFollowNumber = Utils.castView(view, R.id.item_follow_number, "field 'mFollowNumber'", TextView.class);
        itemFollowNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFollow();
            }
        });
        // These views are only looked up and typed; none of them gets a listener.
        target.mUserNumber = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNumber'", TextView.class);
        target.mUserGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'mUserGender'", ImageView.class);
        target.mUserBigCattle = Utils.findRequiredViewAsType(source, R.id.user_big_cattle, "field 'mUserBigCattle'", ImageView.class);
        target.mUserTopBg = Utils.findRequiredViewAsType(source, R.id.user_top_bg, "field 'mUserTopBg'", ConstraintLayout.class);
        target.mAssociationTab = Utils.findRequiredViewAsType(source, R.id.association_tab, "field 'mAssociationTab'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mDetailTopBg = Utils.findRequiredViewAsType(source, R.id.association_detail_bg, "field 'mDetailTopBg'", ImageView.class);
        target.mDetailBarView = Utils.findRequiredView(source, R.id.association_bar_view, "field 'mDetailBarView'");
        target.mTopVew = Utils.findRequiredView(source, R.id.association_top_bg, "field 'mTopVew'");
        // back_img is bound only for its click, with no activity field; it and club_back_img both
        // lead to onClickBack.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
        backImgView = view;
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
        UserCenterActivity target = this.target;
        // Reading the field into a local first lets a repeated call be detected and rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the teardown below, so the object reads as unbound from the start of
        // teardown.
        this.target = null;

        // Nulling the activity's fields drops its references to the views; any code that reads
        // them after unbind sees null.
        target.mTopView = null;
        target.mAppbar = null;
        target.mToolBar = null;
        target.backImg = null;
        target.mTitleTv = null;
        target.mUserAttention = null;
        target.mUserAttentionTop = null;
        target.mUserAvatar = null;
        target.mUserSchool = null;
        target.mFansNumber = null;
        target.mFansTv = null;
        target.mFansLine = null;
        target.mFollowTv = null;
        target.mFollowNumber = null;
        target.mUserNumber = null;
        target.mUserGender = null;
        target.mUserBigCattle = null;
        target.mUserTopBg = null;
        target.mAssociationTab = null;
        target.mViewPager = null;
        target.mDetailTopBg = null;
        target.mDetailBarView = null;
        target.mTopVew = null;

        // Each anonymous listener captured the activity, so removing it stops the view from
        // keeping the activity reachable after teardown.
        clubBackImgView.setOnClickListener(null);
        clubBackImgView = null;
        userAttentionView.setOnClickListener(null);
        userAttentionView = null;
        userAttentionTopView.setOnClickListener(null);
        userAttentionTopView = null;
        imageItemView.setOnClickListener(null);
        imageItemView = null;
        itemFansNumberView.setOnClickListener(null);
        itemFansNumberView = null;
        itemFansTvView.setOnClickListener(null);
        itemFansTvView = null;
        itemFollowTvView.setOnClickListener(null);
        itemFollowTvView = null;
        itemFollowNumberView.setOnClickListener(null);
        itemFollowNumberView = null;
        // back_img is released here like the others, although no activity field was ever set for
        // it.
        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
