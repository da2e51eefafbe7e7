/*
 * Binds PracticePlanDetailActivity's seven views from the window's decor view. The info-more and
 * select views also get debouncing click listeners that call onClickInfoMore and onClickSelect.
 * unbind nulls every bound field, detaches both listeners, and throws if called a second time.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.util.TextViewLine5;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class PracticePlanDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private PracticePlanDetailActivity target;

    /**
     * The two clickable views are kept here so unbind can remove their listeners after the
     * activity's fields are nulled.
     */
    private View infoMoreView;
    private View selectView;

    @UiThread
    public PracticePlanDetailActivity_ViewBinding(PracticePlanDetailActivity target) {
        // Uses the activity's decor view as the search root for all bound ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticePlanDetailActivity_ViewBinding(final PracticePlanDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.plan_detail_img, "field 'mCoverImageView'", CoverImageView.class);
        target.mPlanName = Utils.findRequiredViewAsType(source, R.id.plan_detail_title, "field 'mPlanName'", TextView.class);
        target.mPlanInfo = Utils.findRequiredViewAsType(source, R.id.plan_detail_info, "field 'mPlanInfo'", TextViewLine5.class);
        // findRequiredView is followed by castView because the same view serves both as a typed
        // field and as a click source; the message names both for the error raised when the id is
        // absent.
        view = Utils.findRequiredView(source, R.id.plan_detail_info_more, "field 'mPlanInfoMore' and method 'onClickInfoMore'");
        target.mPlanInfoMore = Utils.castView(view, R.id.plan_detail_info_more, "field 'mPlanInfoMore'", TextView.class);
        infoMoreView = view;
        // Debouncing drops rapid repeat taps, so one double tap toggles the description once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickInfoMore();
            }
        });

        view = Utils.findRequiredView(source, R.id.plan_select, "field 'mPlanSelect' and method 'onClickSelect'");
        target.mPlanSelect = Utils.castView(view, R.id.plan_select, "field 'mPlanSelect'", TextView.class);
        selectView = view;
        // Debouncing also limits the select button to one status request per quick burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSelect();
            }
        });

        // Both image views are required even though only one is shown at a time.
        target.mLargeImg = Utils.findRequiredViewAsType(source, R.id.image_large, "field 'mLargeImg'", SubsamplingScaleImageView.class);
        target.mSmallImg = Utils.findRequiredViewAsType(source, R.id.image_small, "field 'mSmallImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticePlanDetailActivity target = this.target;
        // Calling unbind twice throws rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once these fields are null, the activity's null guards in loadPlan and loadImage make
        // late callbacks return early.
        target.mCoverImageView = null;
        target.mPlanName = null;
        target.mPlanInfo = null;
        target.mPlanInfoMore = null;
        target.mPlanSelect = null;

        target.mLargeImg = null;
        target.mSmallImg = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        infoMoreView.setOnClickListener(null);
        infoMoreView = null;
        selectView.setOnClickListener(null);
        selectView = null;
    }
}
