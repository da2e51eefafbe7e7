/*
 * Shows the career's target groups as cards, one per TargetGroup, each with a nested
 * CareerAbilityAdapter for its items. loadPage fetches the groups for the career and category
 * codes from CareerMapRepository and prepends a header item with score -1 to each group's list.
 * For the targetType 1 group it first copies the items into subjectList. It then sets the data and
 * notifies tipListener and dataCallback. A tap in a nested list reaches tipListener through the
 * inner adapter's listener, together with a tip title chosen by group type.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.TargetGroup;
import cn.elrotia.vocation.careermap.service.CareerMapRepository;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Consumer;

public class CareerAbilityListAdapter extends BaseListAdapter2<TargetGroup> {
    /**
     * careerCode and categoryCode are passed unchanged to getTargets on every load.
     */
    private String careerCode;
    private String categoryCode;
    /**
     * Host callback for taps and load results. It may be null.
     */
    private TipListener tipListener;
    /**
     * Notified after each successful load, after setData and after tipListener.
     */
    private OnDataChangedListener dataCallback;
    private Context context;
    /**
     * Filled from the targetType 1 group before its header item is inserted, so it holds only real
     * items. A load with no group of type 1 leaves the previous contents in place.
     */
    private List<TargetGroup.TargetItem> subjectList = new ArrayList<>();

    public CareerAbilityListAdapter(Context context, String careerCode, String categoryCode) {
        super(R.layout.item_career_abilitylist, false);
        this.context = context;
        this.careerCode = careerCode;
        this.categoryCode = categoryCode;
    }

    /**
     * Returns the field itself, and later loads clear and refill this same list.
     */
    public List<TargetGroup.TargetItem> getSubjectList() {
        return subjectList;
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    public void setDataCallback(OnDataChangedListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Cards are styled by targetType. Types 1, 2 and 3 get their own title string and the org,
     * blue or red resource sets. Any other type gets an empty title and the red set.
     */
    @Override
    public void onBindItem(ListViewHolder<TargetGroup> h, int position) {
        final TargetGroup item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.targetType == 1) {
            h.setText(R.id.career_title_tv, context.getString(R.string.career_map_ability_1));
            h.setBackgroundRes(R.id.career_ability_recycler, R.drawable.rectangle_round_ff9648_8);
            h.setTextColor(R.id.career_title_tv, context.getResources().getColor(R.color.color_FFFF9648));
            h.setBackgroundRes(R.id.career_title_left, R.mipmap.ic_career_ability_left_org);
            h.setBackgroundRes(R.id.career_title_right, R.mipmap.ic_career_ability_right_org);
        } else if (item.targetType == 2) {
            h.setText(R.id.career_title_tv, context.getString(R.string.career_map_ability_2));
            h.setBackgroundRes(R.id.career_ability_recycler, R.drawable.rectangle_round_4e96f8_8);
            h.setTextColor(R.id.career_title_tv, context.getResources().getColor(R.color.color_FF4E96F8));
            h.setBackgroundRes(R.id.career_title_left, R.mipmap.ic_career_ability_left_blue);
            h.setBackgroundRes(R.id.career_title_right, R.mipmap.ic_career_ability_right_blue);
        } else if (item.targetType == 3) {
            h.setText(R.id.career_title_tv, context.getString(R.string.career_map_ability_3));
            h.setBackgroundRes(R.id.career_ability_recycler, R.drawable.rectangle_round_e76565_8);
            h.setTextColor(R.id.career_title_tv, context.getResources().getColor(R.color.color_FFFF6262));
            h.setBackgroundRes(R.id.career_title_left, R.mipmap.ic_career_ability_left_red);
            h.setBackgroundRes(R.id.career_title_right, R.mipmap.ic_career_ability_right_red);
        } else {
            h.setText(R.id.career_title_tv, "");
            h.setBackgroundRes(R.id.career_ability_recycler, R.drawable.rectangle_round_e76565_8);
            h.setTextColor(R.id.career_title_tv, context.getResources().getColor(R.color.color_FFFF6262));
            h.setBackgroundRes(R.id.career_title_left, R.mipmap.ic_career_ability_left_red);
            h.setBackgroundRes(R.id.career_title_right, R.mipmap.ic_career_ability_right_red);
        }
        List<TargetGroup.TargetItem> list = item.targetList;
        // The nested list is hidden when targetList is null or empty. After loadPage, any non-null
        // list holds at least the header item.
        h.setVisible(R.id.career_ability_recycler, list != null && list.size() > 0);

        // A new inner adapter is made on each bind, so its styleType always matches this group's
        // targetType and nothing carries over from a recycled view.
        CareerAbilityAdapter tabAdapter = new CareerAbilityAdapter(context, item.targetType);
        RecyclerView recyclerView = h.getView(R.id.career_ability_recycler);
        //禁用滑动
        recyclerView.setNestedScrollingEnabled(false);
        // Groups of type 1 pass tip title 1, and all other groups pass tip title 2. The inner
        // adapter already drops header taps and fast repeats.
        tabAdapter.setClickListener(new CareerAbilityAdapter.AbilityClickListener() {
            @Override
            public void onAbilityClick(String title) {
                if (tipListener != null) {
                    if (item.targetType == 1) {
                        tipListener.onTipClick(title, context.getString(R.string.career_map_tip_title_1));
                    } else {
                        tipListener.onTipClick(title, context.getString(R.string.career_map_tip_title_2));
                    }
                }
            }
        });

        // This reads the same element as item. When targetList is null, the inner adapter gets no
        // data and the nested list is hidden above.
        if (getData().get(position).targetList != null) {
            tabAdapter.setData(getData().get(position).targetList);
        }
        recyclerView.setAdapter(tabAdapter);
    }

    /**
     * Host callbacks. onTipClick fires for a tapped item, and onDataLoaded fires after each load
     * with -1 when it succeeded and -2 when it failed.
     */
    public interface TipListener {
        void onTipClick(String title, String text);

        void onDataLoaded(int state);
    }

    /**
     * The fetched lists are changed in place before setData. For example, a type 2 group with
     * items [A, B] becomes [header, A, B], where the header has the career_ability name and score
     * -1. Because the work runs in doOnNext, it happens only once the Observable is subscribed,
     * and again for every emission.
     */
    @Override
    public Observable<List<TargetGroup>> loadPage(final int page, final int pageSize) {
        return CareerMapRepository.getInstance().getTargets(careerCode, categoryCode)
                .doOnNext(new Consumer<List<TargetGroup>>() {
                    @Override
                    public void accept(List<TargetGroup> targetGroups) {
                        //在每组列表前插入标题项
                        for (int i = 0; i < targetGroups.size(); i++) {
                            // Groups with a null targetList get no header but are still passed to
                            // setData.
                            if (targetGroups.get(i).targetList != null) {
                                TargetGroup.TargetItem bean = new TargetGroup.TargetItem();
                                if (targetGroups.get(i).targetType == 1) {
                                    // subjectList is cleared for each type 1 group, so if several
                                    // arrive only the last one's items remain.
                                    subjectList.clear();
                                    subjectList.addAll(targetGroups.get(i).targetList);
                                    bean.targetName = context.getString(R.string.career_subject);
                                } else {
                                    bean.targetName = context.getString(R.string.career_ability);
                                }
                                // CareerAbilityAdapter checks for -1 to show the level label
                                // instead of a number.
                                bean.score = -1;
                                targetGroups.get(i).targetList.add(0, bean);
                            }
                        }
                        // tipListener receives -1 before dataCallback runs.
                        setData(targetGroups);
                        if (tipListener != null) {
                            tipListener.onDataLoaded(-1);
                        }
                        if (dataCallback != null) {
                            dataCallback.onDataChanged();
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // String.valueOf keeps a null message from failing the log call. doOnError
                        // does not consume the error, so it still reaches the subscriber.
                        Log.e("doOnError", String.valueOf(throwable.getMessage()));
                        if (tipListener != null) {
                            tipListener.onDataLoaded(-2);
                        }
                    }
                });
    }
}
