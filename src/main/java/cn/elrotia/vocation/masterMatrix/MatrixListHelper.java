/*
 * Puts a fixed list of MatrixItem industries into a grid for IndustryTimeSpaceActivity, through an
 * anonymous BaseListAdapter2 built over the given list with no paging. Each bind sets the name,
 * hides the flag image, loads a rounded cover, and sets a click listener. That listener either
 * returns the item to the caller or opens MasterMatrixDetailsNewActivity, depending on the
 * activity's intentFlag at tap time.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.model.MatrixItem;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.List;

/**
 * Fills IndustryTimeSpaceActivity's list: a grid of industries (cover and name). Opened for a
 * result (intentFlag set), a tap returns the industry under "IndustryBean" and closes the screen;
 * otherwise it opens the industry page.
 */
final class MatrixListHelper {

    /**
     * Holds only a static method and is never instantiated.
     */
    private MatrixListHelper() {
    }

    /**
     * spanCount is the number of grid columns. items goes to the adapter as given.
     */
    static void setupRecyclerView(final IndustryTimeSpaceActivity activity, final List<MatrixItem> items,
                                  RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recyclerView.setAdapter(new BaseListAdapter2<MatrixItem>(R.layout.adapter_item_search_industry, items) {
            @Override
            public void onBindItem(ListViewHolder<MatrixItem> holder, final int position) {
                final MatrixItem item = getItem(position);
                holder.setText(R.id.item_name, item.lableName);
                holder.setVisible(R.id.image_flag, false);
                ImageView imageView = (ImageView) holder.getView(R.id.image_item);
                // The corner radius is dimen dp_2 in pixels, cut to an int. default_big is passed
                // as the placeholder.
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, item.image,
                        R.drawable.default_big, (int) activity.getResources().getDimension(R.dimen.dp_2));
                // A new listener is set on every bind. It closes over this bind's item, so a
                // recycled view always acts on the row it now shows.
                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any intentFlag other than -1 returns the item and finishes. Only -1 goes
                        // on to open the detail page.
                        if (activity.intentFlag != -1) {
                            Intent result = new Intent();
                            result.putExtra("IndustryBean", item);
                            // The static requestCode is used as the result code.
                            activity.setResult(IndustryTimeSpaceActivity.requestCode, result);
                            activity.finish();
                            return;
                        }
                        // The network check applies only to opening the detail page; returning a
                        // result needs none.
                        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                            ToastUtils.show(activity, activity.getString(R.string.api_error_network_not_available));
                            return;
                        }
                        MasterMatrixDetailsNewActivity.startActivity(activity, item.id);
                    }
                });
            }
        });
    }
}
