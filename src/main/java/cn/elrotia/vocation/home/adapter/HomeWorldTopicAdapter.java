package cn.elrotia.vocation.home.adapter;

import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.WorldTopicBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds world-topic cards on the home screen, setting only each rounded image. Items are loaded
 * from the world-topic repository and capped at four.
 */
public class HomeWorldTopicAdapter extends BaseListAdapter2<WorldTopicBean> {
    public HomeWorldTopicAdapter() {
        super(R.layout.info_topic_item_home, false);
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        WorldTopicBean item = getItem(position);

        ImageView imageView = (ImageView) holder.getView(R.id.topic_image);
        if (imageView != null) {
            // As in the subject adapter, only the image view is filled.
            UserViewHelper.getInstance().loadRoundedDefault(imageView.getContext(), imageView, item.image);
        }
    }

    @Override
    public Observable<List<WorldTopicBean>> loadPage(int page, int size) {
        // page and size are ignored; every load requests home topics with argument 2.
        return WorldTopicRepository.getInstance().getHomeTopics(2)
                .map(new Function<List<WorldTopicBean>, List<WorldTopicBean>>() {
                    @Override
                    public List<WorldTopicBean> apply(List<WorldTopicBean> list) throws Exception {
                        List<WorldTopicBean> need = new ArrayList<>();
                        // More than four topics yields a new list of the first four, so 7 topics
                        // give 4; otherwise the repository's own list is returned.
                        if(list.size() > 4) {
                            need.addAll(list.subList(0, 4));
                            return need;
                        }
                        return list;
                    }
                });
    }
}
