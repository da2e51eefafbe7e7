/*
 * Binds one row per target item, showing the item's name and either its score or, for a score of
 * -1, a fixed level label. Position 0 is drawn as a header row, with the "first" backgrounds,
 * white title text and no tip icon. Every other row gets a title background and tip icon chosen by
 * styleType, plus a level badge chosen by score band. A tap on a non-header row's title area is
 * passed, after the fast-click check, to the AbilityClickListener with the item's text.
 * CareerAbilityListAdapter builds one of these per group and passes the group's targetType as
 * styleType.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.TargetGroup;

public class CareerAbilityAdapter extends BaseListAdapter2<TargetGroup.TargetItem> {
    /**
     * Used for the string and color lookups in onBindItem.
     */
    private Context context;
    /**
     * Chooses the drawable set. Values 1, 2 and 3 each have their own resources, and any other
     * value takes the fallback branches in onBindItem.
     */
    private int styleType = 1;
    /**
     * Receives taps on non-header rows. While it is null, taps are ignored.
     */
    private AbilityClickListener parentListAdapter;

    /**
     * styleType is normally the targetType of the group this adapter shows.
     */
    public CareerAbilityAdapter(Context context, int styleType) {
        super(R.layout.item_career_ability, false);
        this.context = context;
        this.styleType = styleType;
    }

    public void setClickListener(AbilityClickListener parentListAdapter) {
        this.parentListAdapter = parentListAdapter;
    }

    /**
     * The header row's backgrounds depend only on styleType. A body row's backgrounds depend on
     * styleType and, for the level badge, on the score.
     */
    @Override
    public void onBindItem(ListViewHolder<TargetGroup.TargetItem> h, final int position) {
        final TargetGroup.TargetItem item = getItem(position);
        if (item == null) {
            return;
        }
        h.setText(R.id.ability_title, item.targetName);
        // -1 marks the header item that CareerAbilityListAdapter inserts at index 0 of each group,
        // so it shows a fixed label. Any other score is shown as text, for example 5 becomes "5".
        if (item.score == -1) {
            h.setText(R.id.ability_level, context.getString(R.string.career_advice_level));
        } else {
            h.setText(R.id.ability_level, "" + item.score);
        }

        LinearLayout gradeLayout = h.getView(R.id.ability_title_linear);
        // A new listener is set on every bind, so a recycled view reports the item and position of
        // its latest bind.
        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.isFastClick reports as too quick are dropped.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The header row at position 0 does not react to taps.
                if (position == 0) {
                    return;
                }
                if (parentListAdapter != null) {
                    // The listener receives the item's text field, not the targetName shown on
                    // screen.
                    parentListAdapter.onAbilityClick(item.text);
                }
            }
        });
        if (position == 0) {
            if (styleType == 1) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_first_left);
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_first_right);
            } else if (styleType == 2) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_first_left_1);
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_first_right_1);
            } else if (styleType == 3) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_first_left_2);
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_first_right_2);
            } else {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_first_left);
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_first_right);
            }
            // The title color and tip visibility are set in both branches, so a recycled view
            // never keeps header styling on a body row.
            h.setTextColor(R.id.ability_title, context.getResources().getColor(R.color.color_ffffff));
            h.setVisible(R.id.ability_tip, false);
        } else {
            if (styleType == 1) {
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_other_left_1);
                h.setBackgroundRes(R.id.ability_tip, R.mipmap.ic_career_subject_tip_yellow);
            } else if (styleType == 2) {
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_other_left);
                h.setBackgroundRes(R.id.ability_tip, R.mipmap.ic_career_subject_tip_blue);
            } else if (styleType == 3) {
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_other_left_2);
                h.setBackgroundRes(R.id.ability_tip, R.mipmap.ic_career_subject_tip_red);
            } else {
                h.setBackgroundRes(R.id.ability_title_linear, R.mipmap.ic_career_ability_other_left);
                h.setBackgroundRes(R.id.ability_tip, R.mipmap.ic_career_subject_tip_red);
            }
            // Score bands: 7 and above uses other_right, from 4 up to 7 uses other_right_1, and
            // from 1 up to 4 uses other_right_2. Anything below 1, such as 0, falls to the last
            // branch, which also uses other_right. For example, a score of 5 gives other_right_1.
            if (item.score >= 7) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_other_right);
            } else if (item.score >= 4 && item.score < 7) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_other_right_1);
            } else if (item.score >= 1 && item.score < 4) {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_other_right_2);
            } else {
                h.setBackgroundRes(R.id.ability_level, R.mipmap.ic_career_ability_other_right);
            }
            h.setTextColor(R.id.ability_title, context.getResources().getColor(R.color.gray_a200));
            h.setVisible(R.id.ability_tip, true);
        }
    }

    /**
     * Receives the text of a tapped non-header row.
     */
    public interface AbilityClickListener {
        void onAbilityClick(String title);
    }
}
