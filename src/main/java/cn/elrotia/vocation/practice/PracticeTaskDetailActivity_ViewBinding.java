/*
 * Connects PracticeTaskDetailActivity to its layout. The constructor looks up seventeen views by
 * id, each required to exist and, where a type is given, to match it. It wires debounced clicks on
 * three of them: the pause image calls onClickVideoImageViewPause, the toolbar's right image calls
 * onClickInvite, and the QR code layout calls onClickAddWx. unbind clears the target, nulls every
 * field it set and detaches the three listeners, so it may run only once.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class PracticeTaskDetailActivity_ViewBinding implements Unbinder {
    private PracticeTaskDetailActivity target;

    /**
     * These hold the three clickable views so unbind can remove their listeners after the activity
     * fields are cleared.
     */
    private View viewQrCode;
    private View viewVideoPause;
    private View viewToolbarRightImg;

    @UiThread
    public PracticeTaskDetailActivity_ViewBinding(PracticeTaskDetailActivity target) {
        // With no explicit root, views are searched from the window's decor view, so the content
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticeTaskDetailActivity_ViewBinding(final PracticeTaskDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view is not of the given class,
        // so a layout change that drops or retypes one of these views fails here, not later.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.pay_appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", PlayerView.class);
        target.mVideoImageView = Utils.findRequiredViewAsType(source, R.id.video_image_view, "field 'mVideoImageView'", ImageView.class);
        target.rlPlayVideo = Utils.findRequiredViewAsType(source, R.id.rl_play_video, "field 'rlPlayVideo'", RelativeLayout.class);
        target.coverMapIv = Utils.findRequiredViewAsType(source, R.id.cover_map_iv, "field 'coverMapIv'", ImageView.class);
        target.topRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'topRecyclerView'", RecyclerView.class);
        target.mVideoImageViewBg = Utils.findRequiredViewAsType(source, R.id.video_image_view_bg, "field 'mVideoImageViewBg'", ImageView.class);
        // The pause image is both a field and a click target, so it is found once, cast, stored
        // for unbind and given its listener.
        view = Utils.findRequiredView(source, R.id.video_image_view_pause, "field 'video_image_view_pause' and method 'onClickVideoImageViewPause'");
        target.video_image_view_pause = Utils.castView(view, R.id.video_image_view_pause, "field 'video_image_view_pause'", ImageView.class);
        viewVideoPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVideoImageViewPause();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        // mFlagView is taken as a plain View with no type cast, so any view type is accepted for
        // this id.
        target.mFlagView = Utils.findRequiredView(source, R.id.flag, "field 'mFlagView'");
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_bg_layout, "field 'mHeaderLayout'", ConstraintLayout.class);
        target.firstConstraintLayout = Utils.findRequiredViewAsType(source, R.id.first_cl, "field 'firstConstraintLayout'", ConstraintLayout.class);
        target.ll_load_video = Utils.findRequiredViewAsType(source, R.id.ll_load_video, "field 'll_load_video'", LinearLayout.class);
        target.ll_play_error = Utils.findRequiredViewAsType(source, R.id.ll_play_error, "field 'll_play_error'", LinearLayout.class);
        // The toolbar's right image follows the same pattern and sends debounced taps to
        // onClickInvite.
        view = Utils.findRequiredView(source, R.id.toolbar_right_img, "field 'toolBarRightImg' and method 'onClickInvite'");
        target.toolBarRightImg = Utils.castView(view, R.id.toolbar_right_img, "field 'toolBarRightImg'", ImageView.class);
        viewToolbarRightImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInvite();
            }
        });
        // The QR code container is a ConstraintLayout that takes clicks and forwards them to
        // onClickAddWx.
        view = Utils.findRequiredView(source, R.id.practice_qr_code, "field 'mQrCode' and method 'onClickAddWx'");
        target.mQrCode = Utils.castView(view, R.id.practice_qr_code, "field 'mQrCode'", ConstraintLayout.class);
        viewQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddWx();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeTaskDetailActivity target = this.target;
        // A repeat call throws, because the target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All seventeen fields assigned in the constructor are nulled, so the activity's code must
        // check them before use after unbinding.
        target.appBarLayout = null;
        target.mPlayerView = null;
        target.mVideoImageView = null;
        target.rlPlayVideo = null;
        target.coverMapIv = null;
        target.topRecyclerView = null;
        target.mVideoImageViewBg = null;
        target.video_image_view_pause = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mFlagView = null;
        target.mHeaderLayout = null;
        target.firstConstraintLayout = null;
        target.ll_load_video = null;
        target.ll_play_error = null;
        target.toolBarRightImg = null;
        target.mQrCode = null;

        // Listeners are removed only from the three views that received one in the constructor.
        viewVideoPause.setOnClickListener(null);
        viewVideoPause = null;
        viewToolbarRightImg.setOnClickListener(null);
        viewToolbarRightImg = null;
        viewQrCode.setOnClickListener(null);
        viewQrCode = null;
    }
}
