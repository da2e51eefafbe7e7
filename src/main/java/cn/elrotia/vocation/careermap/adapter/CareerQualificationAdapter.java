/*
 * Lists qualifications by name, each with an image loaded through UserViewHelper, using
 * default_big as the placeholder.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.QualificationItem;
import cn.elrotia.vocation.user.image.UserViewHelper;

public class CareerQualificationAdapter extends BaseListAdapter2<QualificationItem> {

    public CareerQualificationAdapter() {
        super(R.layout.item_career_qualification, false);
    }

    @Override
    public void onBindItem(ListViewHolder<QualificationItem> h, int position) {
        QualificationItem item = getItem(position);
        if (item == null) {
            return;
        }
        h.setText(R.id.career_title_tv, item.name);
        ImageView imageLeft = h.getView(R.id.career_title_left);
        // Uses the image view's own context. The last argument is 0 here, where SixFunctionAdapter
        // passes the dp_8 dimension in the same position.
        UserViewHelper.getInstance().loadRoundedImageWithRing(imageLeft.getContext(), imageLeft, item.image, R.drawable.default_big, 0);
    }
}
