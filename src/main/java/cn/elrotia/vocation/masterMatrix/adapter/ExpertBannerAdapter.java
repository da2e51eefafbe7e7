/*
 * Shows one expert per banner page, filling a card with the expert's photo, name, title and up to
 * three achievement lines. The banner library calls onCreateHolder to inflate a card and cache its
 * views in an ExpertViewHolder, then calls onBindView with each ExpertInfo from the list given to
 * the constructor. Cards are reused across pages, so binding sets the visibility of every optional
 * view each time.
 */
package cn.elrotia.vocation.masterMatrix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.youth.banner.adapter.BannerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 轮播图，显示专家信息
 */

public class ExpertBannerAdapter extends BannerAdapter<IndustryDetail.ExpertInfo,ExpertBannerAdapter.ExpertViewHolder> {
    /**
     * Kept only to get a LayoutInflater in onCreateHolder; binding takes its context from the item
     * view instead.
     */
    private Context context;
    public ExpertBannerAdapter(List<IndustryDetail.ExpertInfo> mDatas, Context context) {
        super(mDatas);
        this.context=context;
    }

    /**
     * The size argument is not used here; only the holder and the data item decide what is shown.
     */
    @Override
    public void onBindView(ExpertViewHolder holder, IndustryDetail.ExpertInfo data, int position, int size) {

        // An empty or null photo hides the avatar instead of showing the placeholder. Setting
        // VISIBLE in the other branch undoes a GONE left on this recycled view by an earlier
        // expert.
        if (TextUtils.isEmpty(data.photo)) {
            holder.headImage.setVisibility(View.GONE);
        } else {
            holder.headImage.setVisibility(View.VISIBLE);
            // Loads the photo with 8dp rounded corners and uses default_big as the placeholder
            // image.
            UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(),
                    holder.headImage, data.photo, R.drawable.default_big,
                    DensityUtils.dp2px(8.0F));
        }
        // Name and title are set without empty checks, so a null value shows as empty text.
        holder.nameText.setText(data.realName);
        holder.titleText.setText(data.expertTitle);

        // With no achievement text, all three lines are hidden and no split is done.
        if (TextUtils.isEmpty(data.expertAchieve)){
            holder.achieveText1.setVisibility(View.GONE);
            holder.achieveText2.setVisibility(View.GONE);
            holder.achieveText3.setVisibility(View.GONE);
        }else {
            // Lines are split on "\n" and blank ones are skipped. The first three non-empty lines
            // are trimmed and filled from the bottom up: first into achieveText3, second into
            // achieveText2, third into achieveText1. Any further lines are ignored. Example:
            // "A\n\nB" puts "A" in achieveText3 and "B" in achieveText2, and leaves achieveText1
            // hidden. A line of only spaces passes the emptiness test and shows as empty text.
            holder.achieveText1.setVisibility(View.GONE);
            // All three lines are hidden before the loop because the holder may still show lines
            // from another expert. Only the lines the loop reaches are made visible again.
            holder.achieveText2.setVisibility(View.GONE);
            holder.achieveText3.setVisibility(View.GONE);
            String [] achives = data.expertAchieve.split("\n");
            List<String> list = Arrays.asList(achives);
            int count = 0;
            for (int i=0;i<list.size();i++){
                if (!TextUtils.isEmpty(list.get(i))){
                    if (count==0){
                        holder.achieveText3.setVisibility(View.VISIBLE);
                        holder.achieveText3.setText(list.get(i).trim());
                    }else if (count==1){
                        holder.achieveText2.setVisibility(View.VISIBLE);
                        holder.achieveText2.setText(list.get(i).trim());
                    }else if (count==2){
                        holder.achieveText1.setVisibility(View.VISIBLE);
                        holder.achieveText1.setText(list.get(i).trim());
                    }
                    count++;
                }
            }
        }
    }

    @Override
    public ExpertViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params, and the banner adds the view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_top_daniu, parent, false);
        return new ExpertViewHolder(view);
    }

    /**
     * Looks up the avatar, the name and title texts and the three achievement texts once per
     * inflated card, so binding does no view searches.
     */
    static class ExpertViewHolder extends RecyclerView.ViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView titleText;
        TextView achieveText1;
        TextView achieveText2;
        TextView achieveText3;

        public ExpertViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            titleText = itemView.findViewById(R.id.tv_1);
            achieveText1 = itemView.findViewById(R.id.teacherAchieve_tv_1);
            achieveText2 = itemView.findViewById(R.id.teacherAchieve_tv_2);
            achieveText3 = itemView.findViewById(R.id.teacherAchieve_tv_3);
        }
    }
}
