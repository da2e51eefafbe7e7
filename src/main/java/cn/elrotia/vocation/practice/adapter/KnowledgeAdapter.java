/*
 * Binds subject knowledge entries to rows showing a cover image, title, excerpt and a strip of
 * labels that LabelLayoutUtils fills from the entry's labels.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;

import java.util.List;

public class KnowledgeAdapter extends BaseListAdapter2<SubjectKnowledge> {

    private Context context;

    public KnowledgeAdapter(Context context) {
        super(R.layout.item_essence_layout_subject);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder<SubjectKnowledge> holder, int position) {
        SubjectKnowledge subjectKnowledge = getItem(position);
        ImageView imageAwardAnimate = (ImageView) holder.getView(R.id.cover_img);
        // The cover goes through loadRoundedImageAlt with the dp_0 dimension passed as its size
        // argument.
        UserViewHelper.getInstance().loadRoundedImageAlt(context, imageAwardAnimate, subjectKnowledge.cover, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_0));
        holder.setText(R.id.title, subjectKnowledge.title);
        holder.setText(R.id.excerpt, subjectKnowledge.excerpt);
        List<InfoLabel> infoLabels = subjectKnowledge.labels;
        LinearLayout label_layout = (LinearLayout) holder.getView(R.id.label_layout);
        // The label strip is shown and filled only when labels is non-null and non-empty.
        // Otherwise it is set to GONE, which leaves no gap and hides labels left by a previously
        // bound item.
        if (null != infoLabels && infoLabels.size() > 0) {
            label_layout.setVisibility(View.VISIBLE);
            LabelLayoutUtils.fillLabels(context, label_layout, infoLabels);
        } else {
            label_layout.setVisibility(View.GONE);
        }
    }
}
