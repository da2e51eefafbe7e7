/*
 * Binds an article's label list into small rows, each showing the label's name.
 */
package cn.elrotia.vocation.worldtopic;

import android.text.TextUtils;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.InfoLabel;

import java.util.List;

class LabelAdapter extends BaseListAdapter2<InfoLabel> {


    /**
     * The list is used as given; WorldTopicAdapter passes an article's labels straight in.
     */
    LabelAdapter(int nonFullRowLayoutResId, List data) {
        super(nonFullRowLayoutResId, data);
    }

    @Override
    public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
        // A null label or an empty name leaves the row unbound, so a recycled row may keep the
        // text it showed before.
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {
            String name = getItem(position).name;
            TextView tv = holder.getView(R.id.label_content);
            tv.setText(name);
        }
    }
}
