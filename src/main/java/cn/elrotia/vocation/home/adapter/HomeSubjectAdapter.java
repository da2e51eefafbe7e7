/*
 * Binds home subject cards, setting only each rounded image. Loading fetches the repository's home
 * topics, drops a leading "subordinate" entry and keeps at most four.
 */
package cn.elrotia.vocation.home.adapter;

import android.widget.ImageView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.api.SubJectBean;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeSubjectAdapter extends BaseListAdapter2<SubJectBean> {
    public HomeSubjectAdapter() {
        super(R.layout.info_topic_item_home, false);
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        SubJectBean item = getItem(position);

        ImageView imageView = (ImageView) holder.getView(R.id.topic_image);
        if (imageView != null) {
            // The image view is the only view bound, and loadRoundedDefault supplies the rounding
            // and the fallback.
            UserViewHelper.getInstance().loadRoundedDefault(imageView.getContext(), imageView, item.image);
        }
    }

    @Override
    public Observable<List<SubJectBean>> loadPage(int page, int size) {
        // page and size are ignored; every load asks for the same topic set with argument 1.
        return InfoRepository.getInstance().loadHomeTopics(1)
                .map(new Function<List<SubJectBean>, List<SubJectBean>>() {
                    @Override
                    public List<SubJectBean> apply(List<SubJectBean> list) {
                        // Only the first entry is checked, and remove changes the list the
                        // repository returned. For example, 6 items with a subordinate first item
                        // become 5, then the first 4.
                        if(list != null && list.size() > 0 && list.get(0) != null) {
                            if(list.get(0).subordinate) {
                                list.remove(0);
                            }
                        }
                        // The copy of the first four is cut off from the original list; lists of
                        // four or fewer, or null, are returned as they are.
                        return list != null && list.size() > 4 ? new ArrayList<>(list.subList(0, 4)) :
                                list;
                    }
                });
    }
}
