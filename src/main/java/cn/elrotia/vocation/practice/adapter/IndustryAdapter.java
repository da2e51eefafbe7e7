/*
 * Shows the industry list from MasterMatrixRepository as image cards with a selection marker, and
 * reports card taps through SelectListener. With hasHeader set, a first item that is null or has
 * an empty id is drawn as a placeholder hint card, and taps on it are ignored. Selection lives in
 * each IndustryInfo's isSelect flag.
 */
package cn.elrotia.vocation.practice.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

public class IndustryAdapter extends BaseListAdapter2<IndustryInfo> {

    private boolean hasHeader;

    private SelectListener listener;

    public IndustryAdapter(boolean hasHeader) {
        super(R.layout.adapter_industry_item,false);
        this.hasHeader = hasHeader;
    }

    /**
     * Sets isSelect to false on every non-null item, then redraws the whole list.
     */
    public void clearSelection() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData() == null || getData().get(i) == null) continue;

            getData().get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onSelect(int position);
    }


    @Override
    public void onBindItem(final ListViewHolder<IndustryInfo> holder, final int position) {
        // The header placeholder gets an empty image URL and a rounded gray drawable, and shows
        // the hint instead of the selection marker.
        if (hasHeader && position == 0 && (getItem(position) == null || TextUtils.isEmpty(getItem(position).id))) {
            ImageView imageView =  (ImageView) holder.getView(R.id.image);
            UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(), imageView, "", R.drawable.rectangle_round_f4f5f6_2, DensityUtils.dp2px(8.0F));
            holder.setVisible(R.id.flag_body, false);
            holder.setVisible(R.id.industry_hint, true);
        } else {
            View topView = holder.getView(R.id.top_vie);
            // Without a header, positions 0, 1 and 2 show the top spacer and all later positions
            // hide it. With a header, the spacer is left as inflated.
            if (!hasHeader) {
                if (position == 0 || position == 1 || position == 2){
                    topView.setVisibility(View.VISIBLE);
                }else {
                    topView.setVisibility(View.GONE);
                }
            }

            ImageView imageView = (ImageView) holder.getView(R.id.image);
            UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(), imageView, getItem(position).appCoverSImageUrl, R.drawable.default_big, DensityUtils.dp2px(8.0F));
            holder.setVisible(R.id.industry_hint, false);
            holder.setVisible(R.id.flag_body, true);
            // Both the background and the icon of the marker follow isSelect, so changing the flag
            // needs a rebind to show.
            holder.setBackgroundRes(R.id.flag_iv, getData().get(position).isSelect ? R.drawable.ca4b61_ban_right_yuan_8 : R.drawable.right_ban_gray_8);
            holder.setImageResource(R.id.flag_iv, getData().get(position).isSelect ? R.mipmap.select_dui : R.mipmap.add_no_select);
        }

    holder.setOnClickListener(R.id.flag_body, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the placeholder test from binding so a tap on the header card is not
            // reported.
            if (hasHeader && position == 0 && (getItem(position) == null || TextUtils.isEmpty(getItem(position).id))) return;
            if (listener != null) {
                listener.onSelect(position);
            }
        }
    });

    }

    @Override
    public Observable<List<IndustryInfo>> loadPage(final int page, int pageSize) {
        // page and pageSize are ignored; every call fetches the full industry list.
        return MasterMatrixRepository.getInstance().fetchAllIndustries();
	}

}
