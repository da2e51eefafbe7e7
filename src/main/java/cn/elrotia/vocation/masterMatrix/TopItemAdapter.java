package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.ImageView;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.List;

/**
 * Binds the industry cover images of the top strip. Edge markers appear only on the first and last
 * items.
 */
class TopItemAdapter extends BaseListAdapter2<IndustryInfo> {
    final TopListSubscriber listSubscriber;
    /**
     * Raw list, the same instance as the items. Its size and elements drive the markers and cover
     * URLs.
     */
    final List topItems;

    TopItemAdapter(TopListSubscriber listSubscriber, int itemId, List<IndustryInfo> items, List topItems) {
        super(itemId, items);
        this.listSubscriber = listSubscriber;
        this.topItems = topItems;
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryInfo> viewHolder, final int position) {
        ImageView itemView = (ImageView) viewHolder.getView(R.id.item);
        viewHolder.setVisible(R.id.flag_iv, getItem(position).isFollow);
        View bodyView = viewHolder.getView(R.id.line_body);
        View bodyView2 = viewHolder.getView(R.id.line_body_left);
        // Only the last item shows the right-hand line. With a single item, both lines show.
        if (position == topItems.size() - 1) {
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setVisibility(View.GONE);
        }
        if (position == 0) {
            bodyView2.setVisibility(View.VISIBLE);
        } else {
            bodyView2.setVisibility(View.GONE);
        }
        UserViewHelper.getInstance().loadRoundedImageWithRing(itemView.getContext(), itemView, ((IndustryInfo) topItems.get(position)).appCoverSImageUrl,
                R.drawable.default_big,(int) listSubscriber.activity.getResources().getDimension(R.dimen.size_dp_8));
        // The listener captures the position at bind time and is replaced on each rebind.
        itemView.setOnClickListener(new TopItemClickListener(this, position));
    }
}
