/*
 * Shows one practice plan for the id passed in the "intent_plan_id" extra.
 * PlanDetailViewModel.loadDetail supplies the cover, name, description and study image. The
 * description is collapsed to five lines behind a more/less toggle, and the study image goes
 * either to a pannable subsampling view or to a plain ImageView depending on its shape. Selecting
 * the plan asks the view model for a status; a non-null result shows a toast, posts
 * PracticeStepBean(4, ...) on the EventBus and finishes, which also closes PracticePlanActivity.
 * The plan field is filled only by the detail callback, and the info toggle reads it.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.practice.bean.CourseInfoBean;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.viewmodel.PlanDetailViewModel;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TextViewLine5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class PracticePlanDetailActivity extends BaseViewModelActivity<PlanDetailViewModel> {

    @BindView(R.id.plan_detail_img)
    CoverImageView mCoverImageView;
    @BindView(R.id.plan_detail_title)
    TextView mPlanName;
    @BindView(R.id.plan_detail_info)
    TextViewLine5 mPlanInfo;
    @BindView(R.id.plan_detail_info_more)
    TextView mPlanInfoMore;
    @BindView(R.id.plan_select)
    TextView mPlanSelect;

    @BindView(R.id.image_large)
    SubsamplingScaleImageView mLargeImg;
    @BindView(R.id.image_small)
    ImageView mSmallImg;

    /**
     * Read once in onCreate and passed to both loadDetail and loadStatus.
     */
    private String planId;
    /**
     * Set only when a non-null detail arrives; onClickInfoMore reads its description.
     */
    private CourseInfoBean plan;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, PracticePlanDetailActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("intent_plan_id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_practice_plan_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        planId = getIntent().getStringExtra("intent_plan_id");
        setTitle(getString(R.string.practice_plan_detail));

        loadPlan();
    }

    private void loadPlan() {
        // The observer is tied to this activity's lifecycle, and null data is ignored without
        // clearing what is already shown.
        getViewModel().loadDetail(planId).observe(this, new Observer<CourseInfoBean>() {
            @Override
            public void onChanged(CourseInfoBean data) {
                if(data == null){
                    return;
                }

                plan = data;

                // The bound views are nulled by unbind, so a late callback stops here after
                // storing the plan.
                if(mCoverImageView == null){
                    return;
                }

                UserViewHelper.getInstance().loadRoundedImageWithRing(
                        mCoverImageView.getContext(),
                        mCoverImageView ,
                        plan.coverImage ,
                        R.drawable.default_big,
                        (int) getResources().getDimension(R.dimen.dp_0)
                );

                mPlanName.setText(plan.name);
                mPlanInfo.setContentText(plan.description, false, false, null);
                // If the description renders to 7 lines, it is clamped to 5 and the more toggle is
                // shown; at 4 lines the toggle stays hidden.
                if (mPlanInfo.getCurrentLineCount() > 5) {
                    mPlanInfo.setMaxLines(5);
                    mPlanInfo.setMaxLineCount(5);
                    mPlanInfoMore.setVisibility(View.VISIBLE);
                } else {
                    mPlanInfoMore.setVisibility(View.GONE);
                }

                loadImage(plan.studyImage);
            }
        });
    }

    private void loadImage(String url) {
        // A null or empty URL leaves both image views as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mLargeImg == null || mSmallImg == null) {
            return;
        }

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                // MediaUtils.isLongImg decides from the bitmap's width and height,
                                // and exactly one of the two views is made visible.
                                boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                                mLargeImg.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                                mSmallImg.setVisibility(isLongImg ? View.GONE : View.VISIBLE);

                                if (isLongImg) {
                                    // A long image can only be panned, not zoomed, and the minimum
                                    // scale is center-crop, so it scrolls through at full width.
                                    mLargeImg.setQuickScaleEnabled(false);
                                    mLargeImg.setZoomEnabled(false);
                                    mLargeImg.setPanEnabled(true);
                                    mLargeImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                    mLargeImg.setDoubleTapZoomDpi(2);

                                    // cachedBitmap wraps the already decoded bitmap; the state
                                    // starts the view at point (0,0) with no rotation.
                                    mLargeImg.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                                } else {
                                    mSmallImg.setImageBitmap(resource);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public PlanDetailViewModel createViewModel() {
        // Scoped to this activity through ViewModelProvider.
        return new ViewModelProvider(this).get(PlanDetailViewModel.class);
    }

    @OnClick(R.id.plan_detail_info_more)
    void onClickInfoMore() {
        if (mPlanInfo == null) {
            return;
        }
        // A max of 5 lines marks the collapsed state. Expanding raises the limit to the current
        // line count and re-sets the text with the true flag, and collapsing restores 5. The
        // button label swaps between the see-close and see-all strings.
        int currentLineCount = mPlanInfo.getCurrentLineCount();
        if (mPlanInfo.getMaxLines() == 5) {
            mPlanInfoMore.setText(getString(R.string.practice_task_see_close));
            mPlanInfo.setMaxLines(currentLineCount);
            mPlanInfo.setMaxLineCount(currentLineCount);
            mPlanInfo.setContentText(plan.description, true, false, null);

        } else {
            mPlanInfoMore.setText(getString(R.string.practice_task_see_all));
            mPlanInfo.setMaxLines(5);
            mPlanInfo.setMaxLineCount(5);
            mPlanInfo.setContentText(plan.description, false, false, null);
        }
    }

    @OnClick(R.id.plan_select)
    void onClickSelect() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        // Each click starts a new observation of loadStatus; only a non-null result counts as
        // success.
        getViewModel().loadStatus(planId).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                if (data != null) {
                    ToastUtils.show(
                            PracticePlanDetailActivity.this,
                            getString(R.string.practice_plan_select_2)
                    );
                    // Index 4 matches the check in PracticePlanActivity's bus listener, so the
                    // list screen finishes along with this one.
                    EventBus.getInstance().post(new PracticeStepBean(4, "", -2));
                    finish();
                }
            }
        });
    }
}
