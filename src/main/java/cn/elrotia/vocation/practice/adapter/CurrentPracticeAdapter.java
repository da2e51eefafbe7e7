/*
 * Shows a paged list of practice activities. Each row has a numbered task label, a name coloured
 * by status, a completion bar and a nested list of task steps that can be expanded. loadPage
 * fetches pages from ActivityRepository for the practiceType given at construction and reports
 * reset and load events to an optional LoadListener. Taps on the title or on either toggle area
 * flip the item's open flag and hand the row to an ItemToggleListener. updateExpandState then
 * shows or hides the nested list from that flag without a full rebind. After a first-page reload,
 * open items whose id and percentage are unchanged keep their expanded state and nested tasks.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.PracticeTaskDetailActivity;
import cn.elrotia.vocation.practice.api.ActivityRepository;
import cn.elrotia.vocation.practice.bean.ActivityBean;
import cn.elrotia.vocation.practice.decoration.VerticalSpacingDecoration;

import io.reactivex.Observable;

import java.util.List;
import io.reactivex.functions.Consumer;

public class CurrentPracticeAdapter extends BaseListAdapter2<ActivityBean> {

    private Context context;

    /**
     * Used both as the repository filter in loadPage and as the extra passed to
     * PracticeTaskDetailActivity when a nested task is tapped.
     */
    private String practiceType;

    public CurrentPracticeAdapter(Context context,  String practiceType) {
        super(R.layout.item_current_practice,false);
        this.context = context;
        this.practiceType = practiceType;
    }

    private ItemToggleListener itemToggleListener;

    public void setItemToggleListener(ItemToggleListener itemToggleListener) {
        this.itemToggleListener = itemToggleListener;
    }

    public interface ItemToggleListener {

        void onItemToggled(int position, ListViewHolder<ActivityBean> holder);

    }

    /**
     * Applies the item's open flag to the nested list and the lin view of an already bound row; a
     * null holder is ignored.
     */
    public void updateExpandState(int position, ListViewHolder<ActivityBean> holder) {
        if (holder != null) {
            holder.setVisible(R.id.recycler_view, getItem(position).open);
            holder.setVisible(R.id.lin,  getItem(position).open);
        }
    }
    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * onReset fires only for a page value of -2, before the request; onLoaded fires after every
     * successful page.
     */
    public interface LoadListener {
        void onReset();

        void onLoaded(boolean nomore);
    }

    @Override
    public void onBindItem(ListViewHolder<ActivityBean> holder, final int position) {

        // Set before the null check, so even a null item still gets its 1-based label, e.g.
        // position 0 shows "任务1".
        holder.setText(R.id.flag_tv, "任务" + (position + 1));
        if (getItem(position) == null) return;
        // Status 1 and 2 share the highlighted red styling; every other value, including 0, gets
        // the gray styling.
        switch (getItem(position).activityStatus) {
            case 1:
            case 2:
                holder.setBackgroundRes(R.id.flag_tv, R.drawable.cc5469_2);
                holder.setTextColor(R.id.name_tv, holder.itemView.getResources().getColor(R.color.gray_a200));
                holder.setTextColor(R.id.activityPercentage_tv, holder.itemView.getResources().getColor(R.color.color_ca4b61));
                break;
            default:
                holder.setBackgroundRes(R.id.flag_tv, R.drawable.dddddd_2);
                holder.setTextColor(R.id.name_tv, holder.itemView.getResources().getColor(R.color.gray_800));
                holder.setTextColor(R.id.activityPercentage_tv, holder.itemView.getResources().getColor(R.color.gray_800));
                break;

        }
        holder.setText(R.id.activityPercentage_tv, "已完成  " + getItem(position).activityPercentage + "%");
        holder.setImageDrawable(R.id.open_iv, getItem(position).open ?holder.itemView.getResources().getDrawable(R.mipmap.up_activity) :holder.itemView.getResources().getDrawable(R.mipmap.put_activity) );
        holder.setText(R.id.name_tv, getItem(position).name);
        holder.setText(R.id.rewardIntegral_tv, "+" + getItem(position).rewardIntegral + "积分");

        final View activityPercentage_bg_view = holder.getView(R.id.activityPercentage_bg_view);
        final View activityPercentage_view = holder.getView(R.id.activityPercentage_view);
            // The width is read in a posted runnable because the bar has no measured width until
            // layout has run. For example, a width of 300 px and activityPercentage "40" gives 300
            // * 40 / 100 = 120 px. A null or non-numeric percentage throws during parsing and
            // leaves the fill at 0.
            activityPercentage_bg_view.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activityPercentage_view.getLayoutParams();
                    int width = activityPercentage_bg_view.getWidth();
                    int p = 0;
                    try {
                        p = width * Integer.parseInt(getItem(position).activityPercentage) / 100;
                    } catch (Exception e) {
                        p = 0;
                    }
                    params.width = p;
                    activityPercentage_view.setLayoutParams(params);
                }
            });


        // Visibility is reapplied on every bind because holders are reused and may still carry
        // another item's expanded state.
        holder.setVisible(R.id.recycler_view,  getItem(position).open);
        holder.setVisible(R.id.lin,  getItem(position).open);
        holder.setOnClickListener(R.id.activity_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItem(position).open = !getItem(position).open;
                itemToggleListener.onItemToggled(position, holder);

            }
        });

        holder.setOnClickListener(R.id.one_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position) == null) return;
                getItem(position).open = !getItem(position).open;
                if (itemToggleListener != null) {
                    itemToggleListener.onItemToggled(position, holder);
                }
            }
        });
        holder.setOnClickListener(R.id.two_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItem(position) == null) return;
                getItem(position).open = !getItem(position).open;
                if (itemToggleListener != null) {
                    itemToggleListener.onItemToggled(position, holder);
                }
            }
        });





        // A new TaskAdapter is built on each bind. Tapping a step opens its detail screen with
        // that step's id, name and score, plus this list's practiceType.
        final TaskAdapter adapter = new TaskAdapter(context);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                    PracticeTaskDetailActivity.startActivity(v.getContext(),adapter.getItem(position).id,adapter.getItem(position).name,adapter.getItem(position).score,practiceType);


            }
        });
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // Added only when none is present, because a reused holder keeps its decorations and a
        // second one would double the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new VerticalSpacingDecoration(context, 10));

        }
        // If the item has no nested tasks, the new adapter is attached with no data set.
        if (getData().get(position).industryBeans != null){
            adapter.setData(getData().get(position).industryBeans);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Observable<List<ActivityBean>> loadPage(final int page, int pageSize) {

        // A page of -2 marks a reset. Any negative page is requested from the server as page 1.
        if (page == -2 && loadListener != null) {
            loadListener.onReset();
        }

        return ActivityRepository.getInstance().getPracticeActivities(page < 0 ? 1 : page, pageSize,practiceType)
                .doOnNext(new Consumer<List<ActivityBean>>() {
                    @Override
                    public void accept(List<ActivityBean> industryBeans) throws Exception {
                        // Always reports true, so the listener is told there are no more pages
                        // after every load.
                        if (loadListener != null) {
                            loadListener.onLoaded(true);
                        }
                        // keep the expanded state of items that are still the same after a refresh
                        if (page <= 1 && industryBeans != null) {
                            // Old and new items are matched by index only. For example, an open
                            // old item 0 with id "a" at "50" stays open if new item 0 is also "a"
                            // at "50", but collapses if its percentage is now "60". Null old items
                            // are skipped.
                            for (int i = 0; i < industryBeans.size(); i++) {
                                if (getItem(i) == null) continue;
                                if (getItem(i).open) {
                                    if (TextUtils.equals(getItem(i).id, industryBeans.get(i).id) &&
                                            TextUtils.equals(getItem(i).activityPercentage, industryBeans.get(i).activityPercentage)) {
                                        industryBeans.get(i).open = getItem(i).open;
                                        // The old nested tasks are carried over only when the
                                        // fresh item has none of its own.
                                        if (industryBeans.get(i).industryBeans == null){
                                            industryBeans.get(i).industryBeans = getItem(i).industryBeans;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {

                    @Override
                    public void accept(final Throwable throwable) {

                    }
                });

    }

}
