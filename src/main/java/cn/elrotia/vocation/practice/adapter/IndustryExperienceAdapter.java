/*
 * Binds industry experience entries to rows with an expandable title and, when the entry has
 * images, a rounded thumbnail of its first image. Tapping the thumbnail wraps that image path in a
 * one-element LocalMedia list and opens the picture preview. The preview is opened on the
 * adapter's context cast to Activity, so the adapter has to be built with an Activity for previews
 * to open.
 */
package cn.elrotia.vocation.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.widget.SquareImageView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class IndustryExperienceAdapter extends BaseListAdapter2<IndustryHomeBean.ExperienceItem> {

    private Context context;

    public IndustryExperienceAdapter(Context context) {
        super(R.layout.item_practice_indurst_list);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryHomeBean.ExperienceItem> holder, int position) {
        // A null item ends binding before any view of the row is touched.
        if (null == getItem(position)) {
            return;
        }
        ExpandTextViewLin3 title_tv = (ExpandTextViewLin3) holder.getView(R.id.title_tv);
        // The title is trimmed before it reaches the expandable text view, so surrounding
        // whitespace and newlines are not displayed.
        title_tv.setContent(getItem(position).title.trim(), false, false, null);

        SquareImageView item_industry_img = (SquareImageView) holder.getView(R.id.item_industry_img);
        if (item_industry_img != null && getItem(position) != null) {
            List<String> images = getItem(position).img;
            // Only the first URL of img is displayed. A null or empty list sets the image to GONE,
            // so it takes no space in the row.
            if (images != null && images.size() > 0) {
                item_industry_img.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().loadRoundedImageWithOverlay(context, item_industry_img, getItem(position).img.get(0), R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_2));
            } else {
                item_industry_img.setVisibility(View.GONE);
            }

            // The listener is attached again on every bind and captures this bind's images list,
            // so a recycled row previews the picture of the item it now shows.
            item_industry_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images != null && images.size() > 0) {
                        ArrayList<LocalMedia> selectList = new ArrayList<>();
                        LocalMedia media = new LocalMedia();
                        media.setPath(images.get(0));
                        selectList.add(media);
                        // The preview is skipped when the context is reported destroyed. Any
                        // exception thrown while opening it is printed instead of propagating out
                        // of the click.
                        if (ActivityUtil.isDestroyed(IndustryExperienceAdapter.this.context)) {
                            return;
                        }
                        try {
                            PictureGridUtils.openPicturePreview((Activity) IndustryExperienceAdapter.this.context, 0, selectList, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, R.drawable.default_big);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }
}
