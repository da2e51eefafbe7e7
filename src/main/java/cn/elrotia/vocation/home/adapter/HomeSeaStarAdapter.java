/*
 * Binds hot topics to home cards, showing the image, a "#name#" label, the introduction with blank
 * lines removed, and a "hot" flag. Loading keeps at most the first three topics from the trend
 * repository.
 */
package cn.elrotia.vocation.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeSeaStarAdapter extends BaseListAdapter2<TopicInfo> {

    public HomeSeaStarAdapter() {
        super(R.layout.adapter_item_home_sea_starts, false);
    }

    /**
     * Drops empty lines. For example, "a\n\nb" splits into ["a","","b"] and comes back as "a\nb".
     * Lines made only of spaces are not empty here and are kept.
     */
    public static String formatContent(String content){
        if (TextUtils.isEmpty(content)){
            return "";
        }
        // String.split removes trailing empty strings, so the last element is never empty and the
        // result never ends with a newline.
        String[] split = content.split("\n");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0 ;i<split.length;i++) {
            if (!TextUtils.isEmpty(split[i])) {
                stringBuffer.append(split[i]);
                if (i!= split.length-1) {
                    stringBuffer.append("\n");
                }
            }
        }
        return stringBuffer.toString();

    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        TopicInfo topicInfo = getItem(position);
        UserViewHelper.getInstance()
                .loadRoundedImageWithRing(
                        holder.itemView.getContext(),
                        (ImageView) holder.getView(R.id.image_item),
                        topicInfo.getImage(), R.drawable.default_big,
                        (int) holder.itemView.getContext().getResources().getDimension(R.dimen.size_dp_5));
        // An empty name hides the label. The final setText below still overwrites the text with
        // "#name#" but leaves the label hidden.
        if (StringUtils.isEmpty(topicInfo.getTopicName())) {
            holder.setVisible(R.id.item_name,false);
        } else {
            holder.setText(R.id.item_name,"#" + topicInfo.getTopicName());
            holder.setVisible(R.id.item_name,true);
        }
        holder.setText(R.id.item_content,formatContent(topicInfo.getIntroduction()));

        if (topicInfo.isHot()) {
            holder.setVisible(R.id.flag_tv,true);
        } else {
            holder.setVisible(R.id.flag_tv,false);
        }

        // 这里加话题的"##"符号
        holder.setText(R.id.item_name,"#" + topicInfo.getTopicName() + "#");
    }

    @Override
    public Observable<List<TopicInfo>> loadPage(int page, int size) {
        return TrendRepository.getInstance().getHotTopics().map(new Function<List<TopicInfo>, List<TopicInfo>>() {
            @Override
            public List<TopicInfo> apply(List<TopicInfo> infos) throws Exception {
                // More than two topics are cut to a copy of the first three, so at most three are
                // shown; lists of two or fewer are returned unchanged.
                if (infos.size() > 2) {
                    return new ArrayList<>(infos.subList(0, 3));
                }
                return infos;
            }
        });
    }
}
