/*
 * Binds VideoActivity's views: it finds each required view by id under the given root, assigns it
 * to the matching field, and routes clicks on next and back through debouncing listeners to the
 * activity's methods. unbind nulls the fields, removes both listeners, and throws if called a
 * second time.
 */
package cn.elrotia.vocation.player;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    private View nextView;
    private View backView;

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target) {
        // This form searches the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoActivity_ViewBinding(final VideoActivity target, View source) {
        this.target = target;

        View view;
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", PlayerView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.video_tab, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewpage, "field 'mViewPager'", ViewPager.class);
        // The view found here serves as both the mNext field and the click target, and it is kept
        // so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'next'");
        target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mToolbarTitle'", TextView.class);
        target.mVideoToolbar = Utils.findRequiredViewAsType(source, R.id.video_toolbar, "field 'mVideoToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind hit the exception above.
        this.target = null;

        target.mPlayerView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mNext = null;
        target.mToolbarTitle = null;
        target.mVideoToolbar = null;

        nextView.setOnClickListener(null);
        nextView = null;
        backView.setOnClickListener(null);
        backView = null;
    }

}
