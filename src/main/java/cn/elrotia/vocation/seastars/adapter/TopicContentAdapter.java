/*
 * Paged list of topics that match a keyword, loaded through TrendRepository. Each row shows the
 * topic image, "#" plus the name, the introduction with line breaks removed, and a hot flag that
 * also turns the name red. The footer shows the "no more" text only once at least 10 topics are
 * loaded. The last row has no divider.
 */
package cn.elrotia.vocation.seastars.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TopicContentAdapter extends BaseListAdapter2<TopicDetail> {
    private Context context;
    private String topicKeyword;

    public TopicContentAdapter(Context context, String topicKeyword) {
        super(R.layout.adapter_topic_content, false);
        this.context = context;
        this.topicKeyword = topicKeyword;
    }

    @Override
    public void onBindFooter(ListViewHolder h) {
        super.onBindFooter(h);
        // The threshold is 10 loaded items: with 8 topics the footer text is blank and hidden, and
        // with 12 it shows list_no_more.
        if (getData().size() >= 10) {
            h.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            h.setVisible(R.id.tv_content, true);
        } else {
            h.setText(R.id.tv_content, "");
            h.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<TopicDetail> holder, int position) {
        ImageView user_icon = holder.getView(R.id.image_item);
        TextView name = holder.getView(R.id.item_name);
        TextView introductionHot = holder.getView(R.id.flag_tv);
        UserViewHelper.getInstance().loadRoundedImageWithRing(user_icon.getContext(), user_icon, getItem(position).image, R.drawable.default_big, (int)context.getResources().getDimension( R.dimen.size_dp_5));
        // getSize() is compared with position + 1, so only the final data row hides its divider;
        // with 5 topics that is position 4.
        if (position + 1 == getSize()) {
            holder.setVisible(R.id.lin, false);
        } else {
            holder.setVisible(R.id.lin, true);
        }
        // An empty topic name hides the name view instead of showing a bare "#".
        if (StringUtils.isEmpty(getItem(position).topicName)) {
            holder.setVisible(R.id.item_name, false);
        } else {
            holder.setText(R.id.item_name, "#" + getItem(position).topicName);
            holder.setVisible(R.id.item_name, true);
        }
        // introduction must be non-null. Newlines are removed, not replaced with spaces, so "a\nb"
        // shows as "ab".
        holder.setText(R.id.item_content, getItem(position).introduction.replaceAll("\n", ""));
        if (getItem(position).hot) {
            introductionHot.setVisibility(View.VISIBLE);
            name.setTextColor(holder.itemView.getResources().getColor(R.color.red_select));
        } else {
            introductionHot.setVisibility(View.GONE);
            name.setTextColor(holder.itemView.getResources().getColor(R.color.gray_a200));
        }
    }

    @Override
    public Observable<List<TopicDetail>> loadPage(int p, int l) {
        // Page numbers below 1 are raised to 1 before the request.
        if (p < 1) {
            p = 1;
        }
        // The argument order is keyword, page size, page number.
        return TrendRepository.getInstance().getTopicListByType(topicKeyword, l, p).doOnNext(new Consumer<List<TopicDetail>>() {
            @Override
            public void accept(List<TopicDetail> list) throws Exception {
            }
        });
    }
}
