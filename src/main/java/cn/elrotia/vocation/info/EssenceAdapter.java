/*
 * Paged list adapter for articles filtered by a chosen subject. loadPage raises the page index to
 * at least 1, and fetchEssence asks InfoRepository for filtered articles using the subject's id
 * and three extra text fields, or "0" and nulls when no subject is set. setSubject swaps the
 * filter and refreshes, so the list loads again with it. Rows show a cover, a title, an excerpt
 * and optional labels.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.api.SubJectBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;

import io.reactivex.Observable;

import java.util.List;

public class EssenceAdapter extends BaseListAdapter2<Info> {
    /**
     * Current filter. It stays null until setSubject is called, and while null fetchEssence sends
     * "0" as the subject id.
     */
    private SubJectBean subject;
    private Context context;

    public EssenceAdapter(Context context) {
        super(R.layout.item_essence_layout, true);
        this.context = context;
    }

    @Override
    public void onBindEmptyView(ListViewHolder listViewHolder, boolean b) {
        super.onBindEmptyView(listViewHolder, b);
        listViewHolder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        listViewHolder.setText(R.id.empty_hint, context.getString(R.string.essence_empty_info));
    }

    @Override
    public void onBindFooter(ListViewHolder listViewHolder) {
        super.onBindFooter(listViewHolder);
        // The no-more footer text appears only with more than 2 items. For example, 3 items show
        // it, while 2 items hide it and blank it.
        if (getData() != null && getData().size() > 2) {
            listViewHolder.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            listViewHolder.setVisible(R.id.tv_content, true);
        } else {
            listViewHolder.setText(R.id.tv_content, "");
            listViewHolder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<Info> listViewHolder, int i) {
        Info infos = getItem(i);
        ImageView cover = (ImageView) listViewHolder.getView(R.id.cover_img);
        UserViewHelper.getInstance().loadCoverImage(context, cover, infos.cover);
        listViewHolder.setText(R.id.title, infos.title);
        listViewHolder.setText(R.id.excerpt, infos.excerpt);
        LinearLayout labelLayout = (LinearLayout) listViewHolder.getView(R.id.label_layout);
        // Visibility is set in both branches, so a recycled row does not keep the previous item's
        // label state.
        if (infos.labels != null && infos.labels.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            LabelLayoutUtils.fillLabels(context, labelLayout, infos.labels);
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getEmptyLayoutId(boolean b) {
        return R.layout.info_empty_collect_layout;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public Observable<List<Info>> loadPage(int i, int i1) {
        // A page index below 1 is raised to 1, so 0 becomes 1.
        if (i < 1) {
            i = 1;
        }
        return fetchEssence(i, i1);
    }

    private Observable<List<Info>> fetchEssence(Integer pageIndex, Integer pageSize) {
        // The three extra text fields also become null when there is no subject.
        String subjectId = subject == null ? "0" : subject.id;
        return InfoRepository.getInstance().loadFilteredArticles(pageIndex, pageSize, subjectId,
                subject == null ? null : subject.extraText,
                subject == null ? null : subject.extraTextTwo,
                subject == null ? null : subject.extraTextThree);
    }

    public void setSubject(SubJectBean subject) {
        // Refreshing right after the assignment makes the next load use the new subject.
        this.subject = subject;
        refresh();
    }
}
