/*
 * Binds HomeData.HomeItem entries into energy cards, each with a rounded cover, a title and an
 * intro converted from HTML to plain text.
 */
package cn.elrotia.vocation.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.home.model.HomeData;
import cn.elrotia.vocation.user.image.UserViewHelper;

public class HomeEnergyAdapter extends BaseListAdapter2<HomeData.HomeItem> {
    private Context context;

    public HomeEnergyAdapter(Context context) {
        super(R.layout.item_energy_item_layout, false);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        HomeData.HomeItem item = getItem(position);
        // A null item returns early, so a recycled row keeps whatever it showed before.
        if(item == null) {
            return;
        }
        ImageView cover = (ImageView) holder.getView(R.id.item_energy_cover);
        if(cover != null) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(cover.getContext(), cover, item.img,
                    R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.size_dp_5));
        }
        holder.setText(R.id.item_energy_title, item.name);
        String content = item.intro;
        // Html.fromHtml then toString drops markup; for example, "<b>Go</b> now" becomes "Go now".
        // A null or empty intro shows "".
        holder.setText(R.id.item_energy_content, TextUtils.isEmpty(content) ? "" :
                Html.fromHtml(item.intro).toString());
    }

}
