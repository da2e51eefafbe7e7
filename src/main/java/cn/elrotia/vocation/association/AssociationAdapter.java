/*
 * Backs the paged list of associations shown by AssociationListActivity. loadPage asks
 * AssociationRepository for one page at a time with an empty search string. Each onBindItem call
 * fills a row from an AssociationItem and gives its join button a new JoinClickListener. The
 * footer and empty view read their text from the owning activity, and the footer also reads the
 * activity's listAdapter, which is this same adapter.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

class AssociationAdapter  extends BaseListAdapter2<AssociationItem> {
    /**
     * The owning activity, used for strings, resources and dimensions, and as the Context that
     * JoinClickListener navigates from.
     */
    final AssociationListActivity listActivity;

    AssociationAdapter(AssociationListActivity activity, int layoutId) {
        super(layoutId);
        listActivity = activity;
    }

    @Override
    public void onBindEmptyView(ListViewHolder vh, boolean loading) {
        super.onBindEmptyView(vh, loading);
        // The base binding runs first, and then the hint is replaced with the association-specific
        // empty text.
        vh.setText(R.id.hint, listActivity.getString(R.string.association_all_empty));
    }

    @Override
    public void onBindFooter(final ListViewHolder vh) {
        super.onBindFooter(vh);
        // The "no more" footer appears only once at least 10 items have loaded, which is one full
        // page. For example, 7 items leave the footer blank and hidden. listAdapter is this same
        // adapter, assigned in setupList.
        if (null != listActivity.listAdapter.getData() && listActivity.listAdapter.getData().size() >= 10) {
            vh.setText(R.id.tv_content, listActivity.getString(R.string.list_no_more));
            vh.setVisible(R.id.tv_content, true);
        } else {
            vh.setText(R.id.tv_content, "");
            vh.setVisible(R.id.tv_content, false);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindItem(ListViewHolder vh, int position) {
        final AssociationItem item = getItem(position);
        // The ring size is the 5dp dimension converted to pixels and truncated to int. For
        // example, 13.125px becomes 13.
        UserViewHelper.getInstance().loadRoundedImageWithRing(vh.itemView.getContext(), (ImageView) vh.getView(R.id.image_item), item.logoUrl, R.drawable.default_big, ((int) listActivity.getResources().getDimension(R.dimen.size_dp_5)));
        vh.setText(R.id.item_name, item.name);
        vh.setText(R.id.item_school, item.schoolName);
        ((TextView) vh.getView(R.id.item_content)).setText(listActivity.getString(R.string.association_join_number, item.memberCount));
        // Both branches set visibility because row views are recycled. Without the else, a hot
        // row's badge would stay on a later non-hot row.
        if (item.hot) {
            vh.setVisible(R.id.flag_tv, true);
        } else {
            vh.setVisible(R.id.flag_tv, false);
        }
        TextView textView = (TextView) vh.getView(R.id.join_association);
        // The button is made visible on every bind, whatever state an earlier bind left it in.
        textView.setVisibility(View.VISIBLE);
        // There are three button states: joined is selected with gray text; not joined with verify
        // set gets the blue outline; otherwise it gets the selector background with white text.
        if (item.join) {
            textView.setSelected(true);
            textView.setText(listActivity.getString(R.string.association_has_join));
            textView.setBackground(listActivity.getResources().getDrawable(R.drawable.selector_rectangle_ca4b61_line_dddddd_30));
            textView.setTextColor(listActivity.getResources().getColor(R.color.gray_800));
        } else {
            if (item.verify) {
                textView.setText(listActivity.getString(R.string.association_join_6));
                textView.setTextColor(listActivity.getResources().getColor(R.color.color_207dd4));
                textView.setBackground(listActivity.getResources().getDrawable(R.drawable.rectangle_round_207dd4_30));
            } else {
                textView.setText(listActivity.getString(R.string.association_join));
                textView.setBackground(listActivity.getResources().getDrawable(R.drawable.selector_rectangle_ca4b61_line_dddddd_30));
                textView.setTextColor(listActivity.getResources().getColor(R.color.color_ffffff));
            }
            // Clearing selection in both not-joined branches stops a recycled row from keeping the
            // joined look.
            textView.setSelected(false);
        }
        // A new listener is made per bind, so it captures this bind's item and position.
        textView.setOnClickListener(new JoinClickListener(this, item, position));
    }

    @Override
    public Observable<List<AssociationItem>> loadPage(int page, int pageSize) {
        // Page numbers below 1 are clamped. For example, a request for page 0 fetches page 1.
        if (page < 1) page = 1;
        // The repository takes the page size before the page number; the empty string means no
        // search filter.
        return AssociationRepository.getInstance().searchItems(pageSize, page, "");
    }

    @Override
    public int getEmptyLayoutId(boolean emptyEnable) {
        // emptyEnable is ignored, and the same empty layout is returned either way.
        return R.layout.adapter_empty_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

}
