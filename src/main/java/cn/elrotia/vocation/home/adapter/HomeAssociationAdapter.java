/*
 * Binds association cards on the home screen, showing the name, a formatted member count, a
 * rounded logo and a "hot" flag. Items are loaded from the repository's top list for the category
 * given to the constructor.
 */
package cn.elrotia.vocation.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

public class HomeAssociationAdapter extends BaseListAdapter2<AssociationItem> {
    /**
     * Used for the member-count string and the corner-radius dimension.
     */
    private Context context;
    private int categoryId;

    public HomeAssociationAdapter(Context context, int categoryId) {
        super(R.layout.item_home_association, false);
        this.context = context;
        this.categoryId = categoryId;
    }

    @Override
    public void onBindItem(ListViewHolder<AssociationItem> holder, int position) {
        AssociationItem item = holder.getItem();
        holder.setText(R.id.name_tv, item.name);
        // Fills memberCount into a string resource.
        holder.setText(R.id.item_content, context.getString(R.string.association_join_number, item.memberCount));
        ImageView cover = (ImageView) holder.getView(R.id.image_item);
        if(cover != null) {
            // The corner radius comes from the size_dp_5 dimension, converted to whole pixels;
            // default_big is the fallback image.
            UserViewHelper.getInstance().loadRoundedImageWithRing(cover.getContext(), cover, item.logoUrl,
                    R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.size_dp_5));
        }
        // The flag view's visibility is set on every bind, so a recycled row never keeps a stale
        // flag.
        if (item.hot) {
            holder.setVisible(R.id.flag_tv, true);
        } else {
            holder.setVisible(R.id.flag_tv, false);
        }
    }

    @Override
    public Observable<List<AssociationItem>> loadPage(int page, int size) {
        // page and size are ignored, so every load returns the same top list for categoryId.
        return AssociationRepository.getInstance().listTopItems(categoryId);
    }
}
