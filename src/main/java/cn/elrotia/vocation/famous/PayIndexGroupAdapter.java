/*
 * Shows a two-level tree as an expandable list in which each group and its only child are the same
 * top-level container, as set up by setupPointList. The child row splits that container's entries:
 * types 1 and 10 go to a nested LiveItemAdapter, while the full list goes to the text, video and
 * exercise buttons, whose listeners let the fragment pick the type it needs. The group row shows
 * the try badge, and the group at currentChapter's index shows a playing marker. Through
 * PayIndexGroupClickListener, tapping the group toggles an all-live group and plays video for the
 * rest.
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

class PayIndexGroupAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {


    /**
     * The same list as the groups, used to look up currentChapter's position.
     */
    final List containers;
    /**
     * Shared state and play methods; the click listeners also reach the fragment through this
     * field.
     */
    final ClassroomPlayFragment fragment;

    PayIndexGroupAdapter(ClassroomPlayFragment fragment, List list) {
        this.fragment = fragment;
        this.containers = list;
    }

    @Override
    public int getChildLayoutId(int i) {
        return R.layout.element_item_two_layer;
    }

    @Override
    public int getGroupLayoutId(int i) {
        return R.layout.adapter_course_detail_classroom_index_group_item;
    }

    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition, int childPosition) {
        // item.children must be non-null, because it is iterated without a check.
        FamousService.NewContainer item = listViewHolder.getItem();
        List<FamousService.NewContainer> tempList = item.children;

        RecyclerView liveRecycler = (RecyclerView) listViewHolder.getView(R.id.live_recycler);
        RelativeLayout relativeLayout = (RelativeLayout) listViewHolder.getView(R.id.element_layout);
        TextView text = (TextView) listViewHolder.getView(R.id.text);
        TextView video = (TextView) listViewHolder.getView(R.id.video);
        TextView exe = (TextView) listViewHolder.getView(R.id.exe);
        List<FamousService.NewContainer> tempList2 = new ArrayList<>();
        // Only live and playback entries go to the nested list; the other types reach the fragment
        // through the buttons.
        for (FamousService.NewContainer container : tempList) {
            if (container.type == 1 || container.type == 10) {
                tempList2.add(container);
            }
        }
        BaseListAdapter2 liveAdapter = new LiveItemAdapter(this, R.layout.element_live_item, tempList2);
        liveRecycler.setAdapter(liveAdapter);
        // The listener keeps the group position, so the entry it plays gets this group as its
        // parent.
        liveAdapter.setOnItemClickListener(new LiveItemClickListener(this, liveAdapter, groupPosition));

        exe.setOnClickListener(new ExerciseClickListener(this, tempList, groupPosition));

        text.setOnClickListener(new TextClickListener(this, tempList, groupPosition));

        video.setOnClickListener(new VideoClickListener(this, tempList, groupPosition));
    }

    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> listViewHolder, int groupPosition) {
        FamousService.NewContainer item = listViewHolder.getItem();
        if (item.free && !(fragment.purchasedGoodsIds.contains(fragment.goodsId))) {
            listViewHolder.setVisible(R.id.pay_index_group_try, true);
        } else {
            listViewHolder.setVisible(R.id.pay_index_group_try, false);
        }
        listViewHolder.setText(R.id.pay_index_group_name, item.name);
        ImageView arrow = (ImageView) listViewHolder.getView(R.id.pay_index_group_arrow);
        ConstraintLayout constraintLayout = (ConstraintLayout) listViewHolder.getView(R.id.pay_index_group_layout);

        // isAllLive is true when every entry is type 1 or 10, and also for an empty list; for
        // example, [1, 10] gives true and [1, 2] gives false. children must be non-null.
        List<FamousService.NewContainer> tempList = item.children;
        boolean isAllLive = true;
        for (FamousService.NewContainer container : tempList) {
            if (!(container.type == 1 || container.type == 10)) {
                isAllLive = false;
                break;
            }
        }
        // An all-live group hides the arrow and skips the name colour and playing-marker settings
        // below.
        if (isAllLive) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            listViewHolder.setTextColor(R.id.pay_index_group_name, fragment.getResources().getColor(R.color.gray_a100));

            if (fragment.currentChapter != null) {
                // The group whose index in containers matches currentChapter shows the playing
                // marker and the color_fea232 name colour, and hides its try badge and arrow.
                if (groupPosition == containers.indexOf(fragment.currentChapter)) {
                    listViewHolder.setVisible(R.id.course_play_ing, true);
                    listViewHolder.setVisible(R.id.pay_index_group_try, false);
                    arrow.setVisibility(View.GONE);
                    listViewHolder.setTextColor(R.id.pay_index_group_name, fragment.getResources().getColor(R.color.color_fea232));
                } else {
                    listViewHolder.setVisible(R.id.course_play_ing, false);
                    arrow.setVisibility(View.VISIBLE);
                }
            } else {
                listViewHolder.setVisible(R.id.course_play_ing, false);
                arrow.setVisibility(View.VISIBLE);
            }
        }

        // The arrow image is always ic_play; only its visibility varies.
        arrow.setImageResource(R.drawable.ic_play);
        // The listener captures isAllLive as computed here.
        constraintLayout.setOnClickListener(new PayIndexGroupClickListener(this, isAllLive, groupPosition, item));
    }
}
