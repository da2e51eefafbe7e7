/*
 * Shows a list of image paths, loading each as a bitmap with Glide. For each image it chooses
 * between a plain ImageView and a SubsamplingScaleImageView used for long images. The pending
 * Glide target is kept as a tag on the ImageView, so a recycled row can cancel the load it started
 * before. Bottom margins are set on both views on every bind.
 */
package cn.elrotia.vocation.course.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片预览列表适配器
 */
public class ImagePreviewAdapter extends BaseListAdapter2<String> {

    public ImagePreviewAdapter() {
        super(R.layout.demo_item_image);
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        String path = getItem(position);
        ImageView iv = (ImageView) holder.getView(R.id.image_2);
        final SubsamplingScaleImageView longImg = (SubsamplingScaleImageView) holder.getView(R.id.image_large);

        // Both branches set the margin on both views, because a recycled row keeps whatever margin
        // its last bind gave it. The 14dp margin applies only when position equals the data size.
        if (position == getData().size()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_14);
            iv.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams longImgParams = (ConstraintLayout.LayoutParams) longImg.getLayoutParams();
            longImgParams.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_14);
            longImg.setLayoutParams(longImgParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.bottomMargin = 0;
            iv.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams longImgParams = (ConstraintLayout.LayoutParams) longImg.getLayoutParams();
            longImgParams.bottomMargin = 0;
            longImg.setLayoutParams(longImgParams);
        }
        // Clearing the earlier target stops a load for a previous path from finishing into this
        // recycled row after the new path is shown.
        Object previous = iv.getTag(R.id.image_2);
        if (previous instanceof CustomTarget) {
            Glide.with(iv.getContext()).clear((CustomTarget<?>) previous);
        }
        CustomTarget<Bitmap> target = Glide.with(iv.getContext()).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    try {
                        // The bitmap's width and height decide the view: when MediaUtils.isLongImg
                        // is true the scaling view is used, otherwise the plain one, and the other
                        // view is hidden.
                        boolean isLong = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        longImg.setVisibility(isLong ? View.VISIBLE : View.GONE);
                        iv.setVisibility(!isLong ? View.VISIBLE : View.GONE);
                        if (isLong) {
                            // Long images can be panned but not zoomed or quick-scaled, and the
                            // bitmap Glide already decoded is handed over directly.
                            longImg.setQuickScaleEnabled(false);
                            longImg.setZoomEnabled(false);
                            longImg.setPanEnabled(true);
                            longImg.setMinimumScaleType(2);
                            longImg.setDoubleTapZoomDpi(2);
                            longImg.setImage(ImageSource.cachedBitmap(resource),
                                    new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            iv.setImageBitmap(resource);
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
        // Stored with the ImageView's own id as the tag key and read back the next time this row
        // is bound.
        iv.setTag(R.id.image_2, target);
    }
}
