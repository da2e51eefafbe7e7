/*
 * Binds the horizontal row of sub-label cards in the detail header. Each card gets a tinted
 * background, a bold title and the cleaned analysis text that the activity prepared in
 * analysisTexts at the same index. A click opens that sub-label's page through
 * AnalysisItemClickListener, so the item list and analysisTexts must stay aligned by position.
 */
package cn.elrotia.vocation.masterMatrix;

import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.model.MasterMatrixDetail;

import java.util.List;

class AnalysisAdapter extends BaseListAdapter2<MasterMatrixDetail.SubLabel> {
    final MasterMatrixDetailsNewActivity activity;

    AnalysisAdapter(MasterMatrixDetailsNewActivity activity, int layoutResId, List list) {
        super(layoutResId, list);
        this.activity = activity;
    }

    @Override
    public void onBindItem(ListViewHolder<MasterMatrixDetail.SubLabel> holder, final int position) {
        FrameLayout itemFl = (FrameLayout) holder.getView(R.id.item_fl);
        FrameLayout itemFlBg = (FrameLayout) holder.getView(R.id.item_fl_bg);
        ConstraintLayout.LayoutParams lay = (ConstraintLayout.LayoutParams) itemFlBg.getLayoutParams();
        // The layout's own width and left margin are saved as a tag on the first bind, before
        // anything changes them, so a recycled view that once showed the wider first card can be
        // put back. Example: a view first bound at position 0 records its XML values, and when
        // later bound at position 3 it gets them back.
        int[] defaults = (int[]) itemFlBg.getTag(R.id.item_fl_bg);
        if (defaults == null) {
            defaults = new int[]{lay.width, lay.leftMargin};
            itemFlBg.setTag(R.id.item_fl_bg, defaults);
        }
        // Only the first card is widened to dp_200 with a dp_8 left margin.
        if (position == 0) {
            lay.width = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_200);
            lay.leftMargin = (int) activity.getResources().getDimension(R.dimen.dp_8);
        } else {
            lay.width = defaults[0];
            lay.leftMargin = defaults[1];
        }
        itemFlBg.setLayoutParams(lay);
        itemFl.setOnClickListener(new AnalysisItemClickListener(this, position));
        // Backgrounds repeat every six cards: position 7 gives 7 % 6 = 1, so color_2.
        switch (position % 6) {
            case 0:
                itemFl.setBackgroundResource(R.drawable.color_1);
                break;
            case 1:
                itemFl.setBackgroundResource(R.drawable.color_2);
                break;
            case 2:
                itemFl.setBackgroundResource(R.drawable.color_3);
                break;
            case 3:
                itemFl.setBackgroundResource(R.drawable.color_4);
                break;
            case 4:
                itemFl.setBackgroundResource(R.drawable.color_5);
                break;
            default:
                itemFl.setBackgroundResource(R.drawable.color_6);
                break;
        }
        TextView titleTv = (TextView) holder.getView(R.id.energy_title);
        TextView contentTv = (TextView) holder.getView(R.id.energy_content);
        // A null analysis shows empty text. Otherwise the text comes from analysisTexts rather
        // than from the item, so the position must be in range there too.
        if (getItem(position).analysis != null) {
            // The text was already stripped of tags. fromHtml still decodes any entities left,
            // such as &amp;.
            contentTv.setText(Html.fromHtml(activity.analysisTexts.get(position)));
        } else {
            contentTv.setText("");
        }
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setText(getItem(position).lableName);
    }
}
