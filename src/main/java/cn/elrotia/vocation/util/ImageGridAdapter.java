/*
 * Adapter for the show-all grid: each item is drawn as a rounded image with a coloured ring, and
 * the activity and ring colour come from the owning ImageGridSubscriber.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.List;

class ImageGridAdapter extends BaseListAdapter2<String> {
    final ImageGridSubscriber subscriber;

    ImageGridAdapter(ImageGridSubscriber subscriber, int resId, List<String> list) {
        super(resId, list);
        this.subscriber = subscriber;
    }

    @Override
    public void onBindItem(ListViewHolder<String> holder, int position) {
        // When the activity is destroyed, nothing is set, so a recycled cell keeps whatever image
        // it held before.
        if (ActivityUtil.isDestroyed(subscriber.activity)) {
            return;
        }

        UserViewHelper.getInstance().loadRoundedImageWithRing(subscriber.activity, (ImageView) holder.getView(R.id.img),
                getItem(position), subscriber.ringColor,
                (int)subscriber.activity.getResources().getDimension(R.dimen.dp_6));

    }
}
