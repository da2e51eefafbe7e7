/*
 * Runs an Info search page by page and draws the results. setKeyword stores the keyword and calls
 * refresh. The base adapter then calls loadPage for each page, which asks InfoRepository with the
 * keyword and searchType. onLoadSuccess decides whether to post the data event, and onBindItem
 * fills each row with its cover, title and excerpt.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.EventKeys;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * Paged search results for the keyword set last. After the first page arrives it posts
 * search_info_has_data or search_info_no_data on the EventBus, so the screen can show or hide its
 * title row.
 */
public class SearchInfoAdapter extends BaseListAdapter2<Info> {

    /**
     * Sent as the "type" of the search.
     */
    private final int searchType;
    /**
     * Null until setKeyword runs. loadPage reads it on every page request, so a new value only
     * takes effect through the refresh in setKeyword.
     */
    private String keyword;

    public SearchInfoAdapter(Context context, int searchType) {
        super(R.layout.info_activity_info_item_type_2);
        // Kept for the image loading in onBindItem.
        this.context = context;
        this.searchType = searchType;
        setLoadMoreEnabled(true);
    }

    /**
     * A new keyword reloads the list from the first page; the same keyword again is ignored.
     */
    public void setKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal, so setKeyword(null) on a fresh adapter does
        // nothing. Going from a keyword to "" or null still refreshes, and loadPage then returns
        // null.
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        refresh();
    }

    @Override
    public Observable<List<Info>> loadPage(int page, int pageSize) {
        // Nothing is asked for before a keyword is set.
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // page and pageSize come from the base adapter unchanged, and searchType is passed last.
        return InfoRepository.getInstance().searchArticles(page, pageSize, keyword, searchType);
    }

    @Override
    public void onLoadSuccess(List<Info> result) {
        // Only the first page tells whether the search found anything.
        if (getData().size() == result.size()) {
            // For example, an empty result on a list that was empty gives 0 == 0 and posts
            // SEARCH_INFO_NO_DATA.
            EventBus.getInstance().post(result.isEmpty() ? EventKeys.SEARCH_INFO_NO_DATA : EventKeys.SEARCH_INFO_HAS_DATA);
        }
    }

    @Override
    public int getEmptyLayoutId(boolean isError) {
        return R.layout.info_empty_layout;
    }

    @Override
    public void onBindItem(ListViewHolder<Info> holder, int position) {
        Info info = getItem(position);
        ImageView cover = holder.getView(R.id.cover_img);
        // The context given to the constructor and info.cover are passed to the loader as they
        // are.
        UserViewHelper.getInstance().loadImageWithDefault(context, cover, info.cover);
        holder.setText(R.id.title, info.title);
        holder.setText(R.id.excerpt, info.excerpt);
    }
}
