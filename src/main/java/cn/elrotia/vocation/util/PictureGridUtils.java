/*
 * Shows image lists in a RecyclerView grid and opens a full-screen preview. bindImageList copies
 * and normalises the two lists, replacing them with a hiddenKey override or empty placeholders
 * when needed, and then picks one of three renderers by type. Each renderer makes the view visible
 * at once but binds through a single RxJava emission that is subscribed on io and observed on the
 * main thread, so the adapter is attached later on the main thread and any error is swallowed.
 * Cell clicks build LocalMedia from dataList and call openPicturePreview.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * des:图片宫格展示工具
 */
public class PictureGridUtils {

    /**
     * loadList is what the grid displays (at most three cells); dataList is what the preview
     * shows.
     */
    public static void showSmallGrid(final Activity activity, RecyclerView recyclerView, List<String> dataList, List<String> loadList, int ringColor) {

        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);

        // The "0" value only triggers the thread hop; GridImageSubscriber ignores it and does the
        // binding.
        Observable.just("0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GridImageSubscriber(loadList, activity, recyclerView, ringColor, dataList), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Shows every loadList entry in three columns through ImageGridSubscriber.
     */
    private static void showCompactGrid(final Activity activity, RecyclerView recyclerView, List<String> dataList, List<String> loadList, int ringColor) {

        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        Observable.just("0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageGridSubscriber(activity, recyclerView, loadList, ringColor, dataList), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Unlike the other two renderers, this one checks neither whether the activity is destroyed
     * nor whether spacing decorations exist.
     */
    public static void showAdaptiveGrid(final Activity activity, RecyclerView recyclerView, List<String> dataList, final List<String> loadList, final int ringColor) {

        if (activity == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        Observable.just("0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {

                        // Column count follows the image count: 1 gives one column, 2 or 4 give
                        // two columns (4 becomes a 2x2 block), and any other count gives three.
                        // For example, 5 images show as rows of 3 and 2.
                        if (loadList.size() == 1) {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                        } else if (loadList.size() == 2 || loadList.size() == 4) {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                        } else {
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                        }


                        // Cells use their own layout and a fixed 6dp ring radius converted with
                        // DensityUtils.
                        BaseListAdapter2<String> adapter = new BaseListAdapter2<String>(R.layout.studycircle_img_item, loadList) {

                            @Override
                            public void onBindItem(ListViewHolder<String> holder, int position) {
                                UserViewHelper.getInstance().loadRoundedImageWithRing(activity, (ImageView) holder.getView(R.id.img),
                                        getItem(position), ringColor, DensityUtils.dp2px(6));

                            }
                        };

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                final ArrayList<LocalMedia> images = new ArrayList<>();
                                // The preview list is built from dataList on each click, and the
                                // clicked position is used as the start index.
                                for (int i = 0; i < dataList.size(); i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(dataList.get(i));
                                    images.add(localMedia);
                                }
                                try {
                                    openPicturePreview(activity, position, images, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });


    }

    /**
     * Rapid repeat taps are dropped by DoubleUtils. A resourseId of 0 and an entreAnimation of 0
     * are both valid; the latter selects the default enter animation.
     */
    public static void openPicturePreview(Activity activity, int position, List<LocalMedia> medias, int entreAnimation, int resourseId) {
        if (DoubleUtils.isFastDoubleClick() || activity == null) {
            return;
        }
        try {
            // The built selector chain is discarded; the preview itself is launched by the
            // explicit Intent below.
            PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style_study)
                    .imageEngine(PictureImageEngine.getInstance())
                    .isNotPreviewDownload(true)
            ;

            Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
            // The cast needs medias to be an ArrayList at runtime; any other List type throws, and
            // the catch below falls back to PictureSelector's own external preview.
            intent.putParcelableArrayListExtra("previewSelectList", (ArrayList<? extends Parcelable>) medias);
            intent.putExtra("position", position);
            intent.putExtra(IntentExtras.RESOURCE_ID, resourseId);
            activity.startActivity(intent);

            // An entreAnimation of 0 falls back to picture_anim_enter; the exit side always fades
            // in.
            activity.overridePendingTransition(entreAnimation == 0 ? R.anim.picture_anim_enter : entreAnimation, R.anim.picture_anim_fade_in);
        } catch (Exception e) {
            // Fallback path: the library opens its external preview itself, and a second failure
            // is only printed.
            try {
                PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style_study)
                        .imageEngine(PictureImageEngine.getInstance())
                        .isNotPreviewDownload(true)
                        .openExternalPreview(position, medias);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }


    /**
     * 展示宫格图片
     *
     * @param hiddenKey         hiddenKey
     * @param activity          activity
     * @param gridLayout        gridLayout
     * @param dataList          预览用图片列表
     * @param loadList          宫格展示的图片列表
     * @param defaultImgNum     defaultImgNum
     * @param ringColort        ringColort
     * @param type              1：三列全部展示，2：按数量自适应列数，其他：最多展示三张
     */
    public static boolean bindImageList(String hiddenKey, Activity activity, RecyclerView gridLayout,
                                        List<String> dataList, List<String> loadList, int defaultImgNum, int ringColort, int type) {
        // Working copies mean the caller's lists are never modified; null inputs are treated as
        // empty.
        List<String> imgList = new ArrayList<>();
        List<String> loadListCopy = new ArrayList<>();

        if (dataList != null) {
            imgList.addAll(dataList);
        }
        if (loadList != null) {
            loadListCopy.addAll(loadList);
        }

        //hiddenKey有值
        if (MyApplication.map.containsKey(hiddenKey)) {
            imgList.clear();
            loadListCopy.clear();
            String content = MyApplication.map.get(hiddenKey).getCode();
            String[] imgs = content.split(",");
            if (imgs != null && imgs.length > 0) {
                gridLayout.setVisibility(View.VISIBLE);
            } else {
                gridLayout.setVisibility(View.GONE);
                return false;
            }

            for (int i = 0; i < imgs.length; i++) {
                if (imgs[i].trim().length() > 0) {
                    imgList.add(imgs[i].trim());
                    loadListCopy.add(imgs[i].trim());
                }
            }

        } else {

            //网络和默认都没有图片
            if (imgList.size() == 0) {
                // With no images and defaultImgNum greater than 0, that many empty-string
                // placeholders fill both lists; for example, 3 gives three blank cells.
                int size = defaultImgNum;
                if (size <= 0) {
                    gridLayout.setVisibility(View.GONE);
                    return false;
                } else {
                    gridLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < size; i++) {
                        imgList.add("");
                        loadListCopy.add("");
                    }
                }
            } else {//网络或数组有图片
                // An empty display list reuses the preview list, so the grid and the preview show
                // the same images.
                if (loadListCopy.size() == 0) {
                    loadListCopy.addAll(imgList);
                }
            }

        }

        //三列展示全部图片
        if (type == 1) {
            showCompactGrid(activity, gridLayout, imgList, loadListCopy, ringColort);
        }//按图片数量使用 1、2 或 3 列
        else if (type == 2) {
            showAdaptiveGrid(activity, gridLayout, imgList, loadListCopy, ringColort);
        } else {//最多显示三张，其余以 +N 提示
            showSmallGrid(activity, gridLayout, imgList, loadListCopy, ringColort);
        }


        // True means the grid was made visible and rendering was queued; the binding itself
        // finishes later on the main thread.
        return true;

    }


}
