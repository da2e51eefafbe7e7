/*
 * Shows subject groups one per row, each row holding a three-column grid of child subjects.
 * Selection is single across all groups and is stored in each child's selected flag. A tap clears
 * every flag in every group, marks the tapped child, rebinds the whole outer list so each grid
 * redraws from the flags, and then tells the listener. The remaining overrides choose the header,
 * footer, loading and empty layouts and decide when footer and load-more text appear.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.SubjectBean;

public class PracticeSubjectAdapter extends BaseListAdapter2<SubjectBean> {

    private Context context;
    /**
     * May be null; taps still update the selection, but nothing is reported then.
     */
    public OnSubjectSelectListener listener;

    public interface OnSubjectSelectListener {
        void onSubjectSelected(SubjectBean.SubjectItemBean subject);
    }

    public void setListener(OnSubjectSelectListener listener) {
        this.listener = listener;
    }

    public PracticeSubjectAdapter(Context context) {
        super(R.layout.recycle_no_refresh_layout_2);
        this.context = context;
    }

    /**
     * Walks every group and every child, skipping null groups and groups whose subjects list is
     * null.
     */
    private void clearSelection() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) != null) {
                if (getItem(i).subjects != null) {
                    for (int j = 0; j < getItem(i).subjects.size(); j++) {
                        getItem(i).subjects.get(j).selected = false;
                    }
                }
            }
        }
    }

    @Override
    public int getSpanCount() {
        // One column, so each subject group fills a full row.
        return 1;
    }

    /** One header row, head_no_view, sits at position 0 before the groups. */
    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getHeaderLayoutId(int index) {
        return R.layout.head_no_view;
    }

    /**
     * Returns "" for a missing item, so callers can use the result without a null check.
     */
    public String getTitle(int position) {
        if (getItem(position) != null) {
            return getItem(position).name;
        }
        return "";
    }

    public boolean hasTitle(int position) {
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {
            return true;
        }
        return false;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getLoadingLayoutId(boolean b) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public int getEmptyLayoutId(boolean b) {
        return R.layout.info_empty_layout_subject;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean b) {
        super.onBindEmptyView(holder, b);
        holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        holder.setText(R.id.empty_hint, context.getString(R.string.content_is_empty));
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        super.onBindHeader(holder, position);
        holder.setVisible(R.id.tv_content, false);
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // With fewer than 5 groups, both the progress spinner and its text are hidden; for
        // example, 3 groups show an empty load-more row.
        if (getData().size() < 5) {
            holder.setVisible(R.id.progress_view, false);
            holder.setVisible(R.id.tv_content, false);
        } else {
            holder.setVisible(R.id.progress_view, true);
            holder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The "no more" text appears only with 2 or more groups; otherwise the footer text is
        // cleared and hidden.
        if (getData().size() >= 2) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more_1));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(final ListViewHolder<SubjectBean> holder, int position) {
        SubjectBean bean = holder.getItem();
        if (bean == null) {
            return;
        }


        RecyclerView recyclerView = holder.getView(R.id.recycle_view);

        // A new grid manager and child adapter are built on every bind, so each grid always
        // reflects the current selected flags.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);

        BaseListAdapter2<SubjectBean.SubjectItemBean> adapter = new BaseListAdapter2<SubjectBean.SubjectItemBean>(R.layout.famous_screen_child_item) {
            @Override
            public void onBindItem(ListViewHolder<SubjectBean.SubjectItemBean> holder, int position) {
                TextView labelView = holder.getView(R.id.screen_label);
                holder.setText(R.id.screen_label, getItem(position).name);
                labelView.setText(getItem(position).name);
                // The selected view state follows the flag set by the click handler below.
                if (getItem(position).selected) {
                    labelView.setSelected(true);
                } else {
                    labelView.setSelected(false);
                }
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setData(bean.subjects);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {
                // Clearing comes before marking so the tapped child is the only one left selected.
                // notifyDataSetChanged on the outer adapter then rebinds every group, which also
                // removes the highlight from other grids.
                clearSelection();
                adapter.getItem(childPosition).selected = true;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSubjectSelected(adapter.getItem(childPosition));
                }
            }
        });
    }

}
