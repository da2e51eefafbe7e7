/*
 * Adapter for the three-cell grid built by GridImageSubscriber. It draws each cell as a ringed,
 * rounded image and, on the third cell, shows how many of the owner's imageList entries are not
 * displayed.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.List;

/**
 * 只显示前三项，第三项上显示剩余图片数量
 */
class PreviewImageAdapter extends BaseListAdapter2<String> {
    final GridImageSubscriber subscriber;

    PreviewImageAdapter(GridImageSubscriber subscriber, int resId, List<String> list) {
        super(resId, list);
        this.subscriber = subscriber;
    }

    @Override
    public void onBindItem(ListViewHolder<String> holder, int position) {
        // Binding is skipped once the activity is destroyed, leaving the recycled cell unchanged.
        if (ActivityUtil.isDestroyed(subscriber.activity)) {
            return;
        }

        // Any position past index 2 hides its container, so no more than three cells are ever
        // visible.
        if (position > 2) {
            holder.setVisible(R.id.MyRelativeView, false);
        } else {
            holder.setVisible(R.id.MyRelativeView, true);
            if (position == 2) {
                // The badge counts the whole imageList, not the three-item list shown. For
                // example, 7 images show "+4" on the third cell.
                if (subscriber.imageList.size() > 3) {
                    holder.setVisible(R.id.text_num_tv, true);
                    holder.setText(R.id.text_num_tv, "+" + (subscriber.imageList.size() - 3));
                } else {
                    // The badge is hidden explicitly because a recycled cell may still show one
                    // from an earlier bind.
                    holder.setVisible(R.id.text_num_tv, false);
                }
            }
        }

        UserViewHelper.getInstance().loadRoundedImageWithRing(subscriber.activity, (ImageView) holder.getView(R.id.img),
                getItem(position), subscriber.ringColor, (int) subscriber.activity.getResources().getDimension(R.dimen.dp_6));
    }
}
