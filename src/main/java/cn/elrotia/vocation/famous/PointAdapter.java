/*
 * Shows one point inside a KnowledgePointAdapter row as an expandable group whose only child is
 * the same point. The child row lists the point's type 1 and 10 entries in a PointLiveItemAdapter
 * and gives the full entry list to the text, video and exercise buttons, whose listeners reach the
 * fragment through knowledgeAdapter.fragment. The group row shows the name, a try badge and a
 * playing marker when the point is currentSection. PointClickListener either toggles an all-live
 * point or plays its video.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointAdapter extends BaseExpandableAdapter<FamousService.NewContainer,FamousService.NewContainer> {

    /**
     * One-element list holding the point; indexOf on it gives 0 for currentSection and -1
     * otherwise.
     */
    final List selected;
    /**
     * Link to the owning chapter adapter and, through it, to the fragment.
     */
    final KnowledgePointAdapter knowledgeAdapter;

    PointAdapter(KnowledgePointAdapter knowledgePointAdapter, List list) {
        this.knowledgeAdapter = knowledgePointAdapter;
        this.selected = list;
    }

    @Override
    public int getChildLayoutId(int i) {
        return R.layout.element_item;
    }

    @Override
    public int getGroupLayoutId(int i) {
        return R.layout.point_item;
    }

    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition, int childPosition) {
        FamousService.NewContainer item = listViewHolder.getItem();
        List<FamousService.NewContainer> tempList = item.children;
        RecyclerView liveRecycler = (RecyclerView) listViewHolder.getView(R.id.live_recycler);
        RelativeLayout relativeLayout = (RelativeLayout) listViewHolder.getView(R.id.element_layout);
        TextView text = (TextView) listViewHolder.getView(R.id.text);
        TextView video = (TextView) listViewHolder.getView(R.id.video);
        TextView exe = (TextView) listViewHolder.getView(R.id.exe);
        // A point without an entry list binds no live list and no button listeners.
        if (tempList == null) {
            return;
        }
        List<FamousService.NewContainer> tempList2 = new ArrayList<>();
        for (FamousService.NewContainer container : tempList) {
            if (container.type == 1 || container.type == 10) {
                tempList2.add(container);
            }
        }
        BaseListAdapter2 liveAdapter = new PointLiveItemAdapter(this, R.layout.element_live_item, tempList2);
        liveRecycler.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(new PointLiveItemClickListener(this, liveAdapter, groupPosition));

        exe.setOnClickListener(new PointExerciseClickListener(this, tempList ,groupPosition));

        text.setOnClickListener(new PointTextClickListener(this, tempList ,groupPosition));

        video.setOnClickListener(new PointVideoClickListener(this, tempList ,groupPosition));
    }

    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition) {
        FamousService.NewContainer item = listViewHolder.getItem();
        listViewHolder.setText(R.id.point_name, item.name);
        // The learning-status view is always hidden.
        listViewHolder.setVisible(R.id.learn_status, false);
        ImageView arrow = (ImageView) listViewHolder.getView(R.id.pay_index_group_arrow);
        ConstraintLayout constraintLayout = (ConstraintLayout) listViewHolder.getView(R.id.item_click_body);
        // The free try badge shows for a free point while goodsId is not in purchasedGoodsIds.
        if (item.free && !(knowledgeAdapter.fragment.purchasedGoodsIds.contains(knowledgeAdapter.fragment.goodsId))) {
            listViewHolder.setVisible(R.id.free_try, true);
        } else {
            listViewHolder.setVisible(R.id.free_try, false);
        }

        List<FamousService.NewContainer> tempList = item.children;
        boolean isAllLive = true;
        // Unlike in onBindChild, children are iterated here without a null check, so they must be
        // non-null. An empty list counts as all live; for example, [1, 10] gives true and [5]
        // gives false.
        for (FamousService.NewContainer container : tempList) {
            if (!(container.type == 1 || container.type == 10)) {
                isAllLive = false;
                break;
            }
        }
        if (isAllLive) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            // A point that is not all live gets the gray_a100 name colour first; the current point
            // then overrides it.
            listViewHolder.setTextColor(R.id.point_name, knowledgeAdapter.fragment.getResources().getColor(R.color.gray_a100));

            if (knowledgeAdapter.fragment.currentSection != null) {
                // selected has one element, so this matches only at groupPosition == 0 when the point is
                // currentSection.
                if (groupPosition == selected.indexOf(knowledgeAdapter.fragment.currentSection)) {
                    listViewHolder.setVisible(R.id.course_play_ing, true);
                    listViewHolder.setVisible(R.id.pay_index_group_try, false);
                    arrow.setVisibility(View.GONE);
                    listViewHolder.setTextColor(R.id.point_name, knowledgeAdapter.fragment.getResources().getColor(R.color.color_fea232));
                } else {
                    listViewHolder.setVisible(R.id.course_play_ing, false);
                    arrow.setVisibility(View.VISIBLE);
                }
            } else {
                listViewHolder.setVisible(R.id.course_play_ing, false);
                arrow.setVisibility(View.VISIBLE);
            }
        }

        // The listener captures isAllLive as computed here.
        constraintLayout.setOnClickListener(new PointClickListener(this, isAllLive, groupPosition, item));
    }
}
