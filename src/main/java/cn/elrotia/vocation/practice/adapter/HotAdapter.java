/*
 * Binds topic entries to cards showing a rounded cover, an optional "#"-prefixed topic name, the
 * introduction with empty lines removed, and a hot flag driven by isHot. Each card is then given
 * an explicit width taken from the screen width. When the list holds more than three entries, the
 * leading cards are made narrower.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

public class HotAdapter extends BaseListAdapter2<TopicInfo> {

    private Context context;

    public HotAdapter(Context context) {
        super(R.layout.item_practice_sea_starts_top);
        this.context = context;
    }


    /**
     * 过滤掉多余空行
     */
    public static String removeBlankLines(String introduce) {
        // Null or empty input returns "". Lines of zero length are dropped and the rest are joined
        // with newlines, so "a\n\nb" splits into a, empty, b and becomes "a\nb". Lines holding
        // only spaces are not empty to this check and are kept.
        if (TextUtils.isEmpty(introduce))
            return "";
        String[] splits = introduce.split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < splits.length; i++) {
            if (!TextUtils.isEmpty(splits[i])) {
                sb.append(splits[i]);
                if (i != splits.length - 1)
                    sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void onBindItem(ListViewHolder<TopicInfo> holder, int position) {
        TopicInfo item = getItem(position);
        ImageView imageAwardAnimate = (ImageView) holder.getView(R.id.image_item);

        UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(), imageAwardAnimate, item.getImage(), R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.size_dp_5));
        if (StringUtils.isEmpty(item.getTopicName())) {
            holder.setVisible(R.id.item_name, false);
        } else {
            holder.setText(R.id.item_name, "#" + item.getTopicName());
            holder.setVisible(R.id.item_name, true);
        }

        holder.setText(R.id.item_content, removeBlankLines(item.getIntroduction()));

        holder.setVisible(R.id.flag_tv, item.isHot());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int mScreenWidth = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout layout_item = (ConstraintLayout) holder.getView(R.id.item);
        // With more than three items, positions 0 to 2 lose dp_60 of width and gain a dp_12 left
        // padding. For example, on a 1080 px screen where dp_60 resolves to 180 px, those cards
        // are 900 px wide, while later cards span the full 1080 px.
        if (getItemCount() > 3 && position < 3) {
            mScreenWidth = mScreenWidth - (int) context.getResources().getDimension(R.dimen.dp_60);
            layout_item.setPadding((int) context.getResources().getDimension(R.dimen.dp_12), 0, 0, 0);
        }
        params.width = mScreenWidth;
        layout_item.setLayoutParams(params);
    }
}
