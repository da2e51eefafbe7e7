/*
 * Binds each enterprise course entry to a row built from item_practice_enterprise. Each row shows
 * its title, an industry tag when one is present, and a cover loaded through
 * loadRoundedImageWithRing.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.user.image.UserViewHelper;

public class EnterpriseAdapter extends BaseListAdapter2<IndustryHomeBean.CourseItem> {

    private Context context;

    public EnterpriseAdapter(Context context) {
        super(R.layout.item_practice_enterprise);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        IndustryHomeBean.CourseItem item = getItem(position);
        holder.setText(R.id.item_enterprise_name, item.title);
        // The tag is hidden when industryName is null or empty. Its text is still assigned below
        // either way, so a recycled row gets fresh text even while the tag is hidden.
        if (TextUtils.isEmpty(item.industryName)) {
            holder.setVisible(R.id.item_enterprise_tv, false);
        } else {
            holder.setVisible(R.id.item_enterprise_tv, true);
        }
        // Only position 0 shows view_left. Every other position hides it explicitly, which keeps
        // recycled rows from carrying it over.
        if (position == 0) {
            holder.setVisible(R.id.view_left, true);
        } else {
            holder.setVisible(R.id.view_left, false);
        }
        holder.setText(R.id.item_enterprise_tv, item.industryName);
        ImageView imageAwardAnimate = (ImageView) holder.getView(R.id.item_enterprise_img);
        UserViewHelper.getInstance().loadRoundedImageWithRing(context, imageAwardAnimate, item.cover, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_4));
    }
}
