/*
 * Binds a three-column image grid that shows only the first three entries of imageList, and opens
 * a full-screen preview of previewList when a cell is clicked. It runs as the RxJava consumer of
 * the single emission started by PictureGridUtils.showSmallGrid, so accept executes on the main
 * thread and ignores the emitted string. PreviewImageAdapter reads activity, imageList and
 * ringColor straight from this object's fields to draw each cell and the "+N" overflow badge.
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
 * 三列宫格，只展示前三张图片
 */
class GridImageSubscriber implements Consumer<String> {
    /**
     * Full display list: the grid shows at most its first three items, and PreviewImageAdapter
     * uses its size to compute the overflow count.
     */
    final List imageList;
    final Activity activity;
    final RecyclerView recyclerView;
    final int ringColor;
    /**
     * Source list for the preview screen; the clicked grid position is passed unchanged as the
     * starting index into it.
     */
    final List previewList;

    GridImageSubscriber(List imageList, Activity activity, RecyclerView recyclerView, int ringColor, List previewList) {
        this.imageList = imageList;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.ringColor = ringColor;
        this.previewList = previewList;
    }

    @Override
    public void accept(String str) throws Exception {
        List<String> tempList = new ArrayList<>();

        // subList returns a view backed by imageList, not a copy. For example, 5 images give a
        // 3-item grid, and the adapter labels the third cell "+2".
        if (imageList.size() > 3) {
            tempList = imageList.subList(0, 3);
        } else {
            tempList = imageList;
        }

        // The emission is delivered asynchronously, so the activity may already be gone by the
        // time this runs; nothing is touched in that case.
        if (ActivityUtil.isDestroyed(activity)) {
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // The same RecyclerView can be rebound many times, and each call adds a layout manager and
        // adapter again; this check stops spacing decorations from stacking up.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, (int) activity.getResources().getDimension(R.dimen.dp_8), false));
        }
        BaseListAdapter2<String> adapter = new PreviewImageAdapter(GridImageSubscriber.this, R.layout.master_matrix_img_item, tempList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The LocalMedia list is rebuilt from previewList on every click, so it reflects
                // that list's contents at click time.
                final ArrayList<LocalMedia> images = new ArrayList<>();
                for (int i = 0; i < previewList.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath((String) previewList.get(i));
                    images.add(localMedia);
                }

                // Clicks can arrive after the activity has been destroyed, so the check is
                // repeated here before starting the preview.
                if (ActivityUtil.isDestroyed(activity)) {
                    return;
                }
                try {
                    PictureGridUtils.openPicturePreview(activity, position, images, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
