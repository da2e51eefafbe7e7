/*
 * Binds every entry of imageList into a three-column grid and opens a full-screen preview of
 * previewList when a cell is clicked. It is the RxJava consumer created by
 * PictureGridUtils.showCompactGrid, so accept runs on the main thread after that call has
 * returned, and the emitted string is ignored. ImageGridAdapter reads this object's activity and
 * ringColor fields when it binds cells.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.GridSpacingItemDecoration;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 三列宫格，展示全部图片
 */
class ImageGridSubscriber implements Consumer<String> {
    final Activity activity;
    final RecyclerView recyclerView;
    final List imageList;
    final int ringColor;
    final List previewList;

    ImageGridSubscriber(Activity activity, RecyclerView recyclerView, List imageList, int ringColor, List previewList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.imageList = imageList;
        this.ringColor = ringColor;
        this.previewList = previewList;
    }

    @Override
    public void accept(String str) throws Exception {
        // The emission arrives later on the main thread, by which time the activity may have been
        // destroyed.
        if (ActivityUtil.isDestroyed(activity)) {
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        // Only the first bind of a reused RecyclerView adds spacing; later binds would otherwise
        // stack decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                    (int) activity.getResources().getDimension(R.dimen.dp_8), false));
        }
        // Unlike the three-item grid, the full imageList is passed with no truncation and no
        // overflow badge.
        BaseListAdapter2<String> adapter = new ImageGridAdapter(ImageGridSubscriber.this, R.layout.master_matrix_img_item, imageList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((view, position) -> {
            // A preview item is built for each previewList path on every click; position indexes
            // into this list.
            final ArrayList<LocalMedia> images = new ArrayList<>();

            for (int i = 0; i < previewList.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath((String) previewList.get(i));
                images.add(localMedia);
            }
            // Re-checked at click time because the click can outlive the activity.
            if (ActivityUtil.isDestroyed(activity)) {
                return;
            }

            try {
                PictureGridUtils.openPicturePreview(activity, position, images, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
