/*
 * Shows the top associations of one category in the same row layout as the search list: name,
 * member count, rounded logo, a left line on the first row and a hot flag. Loading asks
 * AssociationRepository for the category's top list, so every page request returns that same list.
 */
package cn.elrotia.vocation.association.member;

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

public class HotAssociationAdapter extends BaseListAdapter2<AssociationItem> {
    private Context context;
    /**
     * Kept for loadPage, which passes it to the repository.
     */
    private int categoryId;

    public HotAssociationAdapter(Context context, int categoryId) {
        super(R.layout.item_association_hot_list, false);
        this.context = context;
        this.categoryId = categoryId;
    }

    @Override
    public void onBindItem(ListViewHolder<AssociationItem> holder, int position) {
        AssociationItem item = holder.getItem();
        // Only position 0 shows the left line.
        if (position == 0) {
            holder.setVisible(R.id.line_body_left, true);
        } else {
            holder.setVisible(R.id.line_body_left, false);
        }
        holder.setText(R.id.name_tv, item.name);
        // The member count is formatted into the association_join_number string resource.
        holder.setText(R.id.item_content, context.getString(R.string.association_join_number,
                item.memberCount));
        ImageView imageView = (ImageView) holder.getView(R.id.image_item);
        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, item.logoUrl,
                R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.size_dp_5));
        // The flag view shows only for hot items.
        if (item.hot) {
            holder.setVisible(R.id.flag_tv, true);
        } else {
            holder.setVisible(R.id.flag_tv, false);
        }
    }


    @Override
    public Observable<List<AssociationItem>> loadPage(int pageNo, int pageSize) {
        // pageNo and pageSize are not used; each call asks for the whole top list of the category.
        return AssociationRepository.getInstance().listTopItems(categoryId);
    }
}
