/*
 * Binds the views of a club style detail screen into fields on the activity and sends taps on five
 * views to its handler methods, then undoes both in unbind. The constructor looks up each view by
 * id inside a source view, casts it to the field's type and stores it straight on the activity.
 * The layout must therefore hold every id, or construction fails. Views that carry a click handler
 * are also kept in private fields of this class, because unbind needs them to detach the listeners
 * after it has cleared the activity's fields. unbind may run only once.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ClubStyleDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set in the constructor and cleared by unbind, which treats
     * null here as a sign that the bindings were already cleared.
     */
    private ClubStyleDetailActivity target;

    /**
     * Views with click handlers are held here as well as on the activity. Two of them (the like
     * and back views) have no activity field at all, and unbind clears the activity's fields
     * before it removes the listeners.
     */
    private View attentionView;

    private View clubNameView;

    private View backView;

    private View likeView;

    private View moreView;

    @UiThread
    public ClubStyleDetailActivity_ViewBinding(ClubStyleDetailActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClubStyleDetailActivity_ViewBinding(final ClubStyleDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field from its description string, if the id is
        // missing from the layout or the view has a different type.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.study_circle_item_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.study_circle_item_name, "field 'mName'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.study_circle_item_content, "field 'mContent'", TextView.class);
        target.mImgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mImgList'", RecyclerView.class);
        target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_et, "field 'mCommentEt'", TextView.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_detail_bottom, "field 'mBottomLayout'", ConstraintLayout.class);
        // The view is looked up once as a plain View so that the same instance can be cast into
        // mBarMore and also given the onClickMore listener.
        View view = Utils.findRequiredView(source, R.id.study_circle_detail_more, "field 'mBarMore' and method 'onClickMore'");
        target.mBarMore = Utils.castView(view, R.id.study_circle_detail_more, "field 'mBarMore'", ImageView.class);
        moreView = view;
        // A Butter Knife debouncing listener, so taps repeated in quick succession are ignored
        // rather than each calling onClickMore.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMore();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mToolbar'", Toolbar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ConstraintLayout.class);
        target.not_cl = Utils.findRequiredViewAsType(source, R.id.not_cl, "field 'not_cl'", ConstraintLayout.class);
        target.study_circle_empty_image = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_image, "field 'study_circle_empty_image'", ImageView.class);
        target.study_circle_empty_tv = Utils.findRequiredViewAsType(source, R.id.study_circle_empty_tv, "field 'study_circle_empty_tv'", TextView.class);
        target.like_img = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'like_img'", ImageView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
        target.identityType = Utils.findRequiredViewAsType(source, R.id.item_indentity, "field 'identityType'", TextView.class);
        target.positionTv = Utils.findRequiredViewAsType(source, R.id.position_tv, "field 'positionTv'", TextView.class);
        target.mGenderIv = Utils.findRequiredViewAsType(source, R.id.item_gender, "field 'mGenderIv'", ImageView.class);
        target.fromClubBody = Utils.findRequiredViewAsType(source, R.id.item_from_club_body, "field 'fromClubBody'", LinearLayout.class);
        // The club name text is both stored as fromClubName and made clickable, with taps going to
        // onClickClubName.
        View view1 = Utils.findRequiredView(source, R.id.item_from_club, "field 'fromClubName' and method 'onClickClubName'");
        target.fromClubName = Utils.castView(view1, R.id.item_from_club, "field 'fromClubName'", TextView.class);
        clubNameView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClubName();
            }
        });
        // The follow text is stored as mUserAttention and also forwards taps to
        // onClickUserAttention.
        View view2 = Utils.findRequiredView(source, R.id.user_attention, "field 'mUserAttention' and method 'onClickUserAttention'");
        target.mUserAttention = Utils.castView(view2, R.id.user_attention, "field 'mUserAttention'", TextView.class);
        attentionView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUserAttention();
            }
        });
        // like_fl only carries the onLikeClickMore handler and gets no field. The like icon itself
        // is the separate like_img field bound above.
        View view3 = Utils.findRequiredView(source, R.id.like_fl, "method 'onLikeClickMore'");
        likeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikeClickMore();
            }
        });
        // The back view likewise has only a handler, payBackOnclick, and no field on the activity.
        View view4 = Utils.findRequiredView(source, R.id.study_circle_detail_back, "method 'payBackOnclick'");
        backView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payBackOnclick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target and clears the field first, so a second call hits the null check and
        // throws instead of touching views that were already released.
        ClubStyleDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each bound field stops the activity from holding references to its view tree
        // after unbinding.
        target.mAvatar = null;
        target.mName = null;
        target.mContent = null;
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
        target.mTabLayout = null;
        target.mViewPager = null;
        target.identityType = null;
        target.positionTv = null;
        target.mGenderIv = null;
        target.fromClubBody = null;
        target.fromClubName = null;
        target.mUserAttention = null;

        // Listeners are removed from the retained views because each anonymous listener captures
        // the activity, which would keep it reachable from the views. These fields are non-null
        // here after one successful constructor run.
        moreView.setOnClickListener(null);
        moreView = null;
        clubNameView.setOnClickListener(null);
        clubNameView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
