/*
 * Renders a subject-detail list of mixed SubjectKnowledge items, where each item's type field
 * picks one of three layouts. Type 0 is an empty head view, type 1 is a horizontal grid of book
 * entries, and type 2 is an article card with cover, title, excerpt and labels. getItemViewType
 * chooses the view type, getItemLayoutId maps it to a layout, and onBindItem fills only types 1
 * and 2. Tapping a book checks login and rapid clicks, records an analytics event, and opens
 * EssenceDetailActivity with the book's id.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.SubjectClassKnowledgeAdapter;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.seastars.GridSpacingDecoration;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;
import cn.elrotia.vocation.util.LoginUtils;

import java.util.List;

public class PracticeSubjectDetailAdapter extends BaseListAdapter2<SubjectKnowledge> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_ESSENCE = 2;

    private Context mContext;


    public PracticeSubjectDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Any view type other than the three constants falls back to the base class's layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == TYPE_ONE) {
            return R.layout.item_subject_detail_one_no_shadow;
        } else if (viewType == TYPE_ESSENCE) {
            return R.layout.item_essence_layout_subject_no_shadow;
        } else if (viewType == TYPE_HEAD) {
            return R.layout.head_no_view;
        } else {
            return super.getItemLayoutId(viewType);
        }
    }

    /**
     * Type 1 maps to TYPE_ONE, 2 to TYPE_ESSENCE and 0 to TYPE_HEAD. A null item or any other type
     * value defers to the base class.
     */
    @Override
    public int getItemViewType(int position) {
        if ( getItem(position) != null) {
            SubjectKnowledge subjectKnowledges = getItem(position);
            if (subjectKnowledges != null){
                if (subjectKnowledges.type == 1) {
                    return TYPE_ONE;
                }  if (subjectKnowledges.type == 2) {
                    return TYPE_ESSENCE;
                } else if (subjectKnowledges.type == 0) {
                    return TYPE_HEAD;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindItem(final ListViewHolder<SubjectKnowledge> holder, final int position) {
        // Recomputed from the position rather than from the holder; the head type matches neither
        // branch and needs no binding.
        int itemViewType = getItemViewType(position);
        final SubjectKnowledge subjectKnowledges = holder.getItem();
        if (subjectKnowledges == null) return;

        if (itemViewType == TYPE_ONE) {
            RecyclerView flexBoxLayout = holder.getView(R.id.subject_class_recycle);
            //专业目录
             renderSubjectClasses(flexBoxLayout,subjectKnowledges);

        }else if (itemViewType == TYPE_ESSENCE) {
            //文章
            ImageView imageView = holder.getView(R.id.cover_img);
            UserViewHelper.getInstance().loadRoundedImageAlt(mContext, imageView, subjectKnowledges.cover, R.drawable.default_big, (int) mContext.getResources().getDimension(R.dimen.dp_0));
            holder.setText(R.id.title, subjectKnowledges.title);
            holder.setText(R.id.excerpt, subjectKnowledges.excerpt);
            List<InfoLabel> labels = subjectKnowledges.labels;

            LinearLayout linearLayout =holder.getView(R.id.label_layout);
            // The label row is hidden when labels is null or empty and filled by LabelLayoutUtils
            // otherwise.
            if (labels != null && labels.size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                LabelLayoutUtils.fillLabels(mContext, linearLayout, labels);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds a horizontal grid for the item's books, with the span count following the book count
     * up to 3. Because the orientation is horizontal, spans are rows: 5 books give 3 rows, 2 books
     * give 2 and 1 book gives 1. A missing or empty book list hides the view.
     */
    private void renderSubjectClasses(final RecyclerView recyclerView, final SubjectKnowledge knowledge) {

        if (recyclerView == null || knowledge == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // 布局管理器
        final LinearLayoutManager layoutManager;

        if (knowledge.books != null
                &&  knowledge.books.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            if ( knowledge.books
                    .size() > 2) {
                layoutManager = new GridLayoutManager(mContext, 3);
                // Only lists with more than two books clear the fling listener and attach
                // GridSpacingDecoration.
                recyclerView.setOnFlingListener(null);
                new GridSpacingDecoration(3, 1).attachToRecyclerView(recyclerView);
            } else if ( knowledge.books.size() > 1) {
                layoutManager = new GridLayoutManager(mContext, 2);
            } else  {
                layoutManager = new GridLayoutManager(mContext, 1);
            }
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            // RecyclerView的适配器
            //专题
            final SubjectClassKnowledgeAdapter adapter = new SubjectClassKnowledgeAdapter(mContext);
            // The book adapter is rebuilt on every bind, so the click listener below always reads
            // from the current item's books.
            adapter.setData(knowledge.books);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The checks run in order: login and online state first, then rapid-click
                    // suppression, then the id test, so a blocked tap never reaches analytics.
                    if (!LoginUtils.ensureLoggedInAndOnline(mContext)) return;
                    if (ClickUtils.isFastClick()) return;
                    SubjectKnowledge.SubjectKnowledgeBook book = adapter.getItem(position);
                    // A null id and the ids "00" and "000" are not opened.
                    if (book.id == null || "00".equals(book.id) || "000".equals(book.id)) {
                        return;
                    }
                    // The analytics event is keyed by the book id, and only the id is set on the
                    // Info handed to the detail screen.
                    AnalyticsTracker.getInstance().trackPageWithId(mContext, "2_101_knowledge_article", book.id);
                    Info info = new Info();
                    info.id = book.id;
                    EssenceDetailActivity.start(mContext,info);

                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

}
