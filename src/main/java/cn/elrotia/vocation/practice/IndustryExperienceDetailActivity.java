/*
 * Shows one industry experience. The bean arrives as a Parcelable extra; its title fills the title
 * view, and its first image, if any, is shown with rounded corners. Tapping that image opens a
 * full-screen preview of the same first image. Both onCreate and the click handler read the bean
 * field, so a missing extra leaves the page blank and makes the click do nothing. The companion
 * binding class fills in the views and routes the image click here.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.practice.bean.IndustryExperienceBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.widget.SquareImageView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：行业经验介绍页面
 */

public class IndustryExperienceDetailActivity extends BaseViewModelActivity {

    /**
     * The extra key must match the one read back in onCreate.
     */
    public static void startActivity(Context context, IndustryExperienceBean bean) {
        Intent intent = new Intent(context, IndustryExperienceDetailActivity.class);
        intent.putExtra("intent_industry_experience", bean);
        context.startActivity(intent);
    }

    @BindView(R.id.title_tv)
    TextView mIndustryTitle;
    @BindView(R.id.item_industry_img)
    SquareImageView mIndustryImg;

    private IndustryExperienceBean bean;

    @OnClick(R.id.item_industry_img)
    void onClickImg() {
        if (null == bean) {
            return;
        }
        // Only the first image is previewed, even when the list holds more.
        List<String> list = bean.img;
        if (null == list || list.size() <= 0) {
            return;
        }
        ArrayList<LocalMedia> localMediaList = new ArrayList<LocalMedia>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(bean.img.get(0));
        localMediaList.add(localMedia);
        // Skips the preview once the activity is destroyed.
        if (ActivityUtil.isDestroyed(IndustryExperienceDetailActivity.this)) {
            return;
        }
        // Any exception from opening the preview is printed and swallowed, so a failed preview
        // leaves the page as it was.
        try {
            PictureGridUtils.openPicturePreview(IndustryExperienceDetailActivity.this,
                    0, localMediaList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.practice_industry_experience));
        bean = getIntent().getParcelableExtra("intent_industry_experience");
        if (null == bean) {
            return;
        }
        mIndustryTitle.setText(bean.title);
        List<String> list = bean.img;
        if (null != list && list.size() > 0) {
            mIndustryImg.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float and the cast truncates, so 5.25 becomes a
            // 5-pixel corner radius; default_big is the placeholder.
            UserViewHelper.getInstance().loadRoundedImageWithOverlay(this, mIndustryImg,
                    list.get(0), R.drawable.default_big, (int)getResources().getDimension(R.dimen.dp_2));
        } else {
            mIndustryImg.setVisibility(View.GONE);
        }
    }

    @Override
    public BasicAndroidViewModel createViewModel() {
        // No view model is used; the page works only from the intent extra.
        return null;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_practice_indurst;
    }

}
