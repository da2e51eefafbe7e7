/*
 * Binds one industry row: its name, an expandable introduction, an optional full-width cover
 * image, and taps that open the industry detail screen. onBindItem fills the row and calls
 * addImageItem to build the image view inside the row's image container. The two sizes given to
 * the constructor set the pixel sizes of those image views. Every tap that opens the detail screen
 * first checks the network and shows a toast instead when it is down.
 */
package cn.elrotia.vocation.masterMatrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;
import cn.elrotia.vocation.masterMatrix.TextDetailsActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.masterMatrix.widget.MasterExpandableTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;

/**
 * 行业列表-内容
 */
public class SpaceTimeContentAdapter extends BaseListAdapter2<IndustryInfo> {

    /**
     * Side length in pixels for square images, used when addImageItem is called with fullWidth
     * false.
     */
    private int itemSize;
    /**
     * Width in pixels for full-width images. The height is derived from it in addImageItem.
     */
    private int fullWidth;

    public SpaceTimeContentAdapter(int itemSize,int fullWidth) {
        super(R.layout.adapter_space_time_list_content, false);
        this.itemSize=itemSize;
        this.fullWidth=fullWidth;
    }



    /**
     * 底部图片
     * fullWidth: 是否撑满宽度
     */
    private void addImageItem(Context context,LinearLayout container, String picPath,String id, boolean fullWidth,int first) {
        // A new image item is inflated on each call, with no root. The item's own layout params
        // are set later by addView.
        ConstraintLayout itemView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.item_item_image, null);
        final ImageView iv = itemView.findViewById(R.id.image_iv);
        ImageView big_image = itemView.findViewById(R.id.big_image);
        big_image.setVisibility(View.GONE);

        View flag = itemView.findViewById(R.id.flag);
        // The flag is made visible here first, but both branches below set its visibility again,
        // so only the branches decide it.
        itemView.findViewById(R.id.flag).setVisibility(View.VISIBLE);
        // The parameter fullWidth picks the mode, while this.fullWidth is the pixel width. For
        // example, a width of 1080 gives a height of (int)(1080 / 2.0588) = 524.
        if (fullWidth) {
            flag.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams margin = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            margin.width= this.fullWidth;
            margin.height= (int) (this.fullWidth/2.0588f);
            iv.setLayoutParams(margin);
        }else {
            // In square mode, only the item with first equal to 0 shows the flag.
            if (first ==0){
                flag.setVisibility(View.VISIBLE);
            }else {
                flag.setVisibility(View.GONE);
            }
            ViewGroup.MarginLayoutParams margin = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            margin.width= this.itemSize;
            margin.height= this.itemSize;
            iv.setLayoutParams(margin);
        }

        // Image corners use the dp_8 dimension from resources, and default_big is the placeholder.
        UserViewHelper.getInstance().loadRoundedImageWithRing(container.getContext(),
                iv, picPath, R.drawable.default_big,
                (int) container.getContext().getResources().getDimension(R.dimen.dp_8));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is captured when the item is built, so a tap opens the industry that was
                // bound at that time.
                if (NetworkUtils.isNetworkAvailable(v.getContext().getApplicationContext())) {

                    MasterMatrixDetailActivity.startActivity(v.getContext(), id);

                } else {
                    ToastUtils.show(v.getContext(), v.getResources().getString(R.string.api_error_network_not_available));
                }
            }
        });

        container.addView(itemView);
    }

    @Override
    public void onBindItem(ListViewHolder<IndustryInfo> holder, final int position) {

        // Rows with no data item are left as they are, so their views keep whatever an earlier
        // bind set.
        if (getItem(position) == null)
            return;
        holder.setText(R.id.title_tv, this.getItem(position).industryName);
        holder.setText(R.id.describe_tv, this.getItem(position).industryIntroduce);

        MasterExpandableTextView textView= (MasterExpandableTextView) holder.getView(R.id.describe_tv);
        // The text set on describe_tv above is set again here through setContent, with both extra
        // arguments 0.
        textView.setContent(this.getItem(position).industryIntroduce,0,0);

        // Expanding and collapsing both open TextDetailsActivity with the full introduction. The
        // text is never expanded in place.
        textView.setExpandListener(new MasterExpandableTextView.OnExpandListener(){
            @Override
            public void onExpand(MasterExpandableTextView view) {
                TextDetailsActivity.start(view.getContext(),getItem(position).industryIntroduce);
            }
            @Override
            public void onCollapse(MasterExpandableTextView view) {
                TextDetailsActivity.start(view.getContext(),getItem(position).industryIntroduce);
            }
        });
        // Listeners read getItem(position) when tapped, not at bind time. If the data changes
        // without a rebind, the tap opens whatever item is at that position then.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(holder.itemView.getContext().getApplicationContext())) {
                    MasterMatrixDetailActivity.startActivity(holder.itemView.getContext(), getItem(position).id);
                } else {
                    ToastUtils.show(holder.itemView.getContext(), holder.itemView.getResources().getString(R.string.api_error_network_not_available));
                }

            }
        });
        LinearLayout image_ll= (LinearLayout) holder.getView(R.id.image_ll);

        holder.setOnClickListener(R.id.ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(holder.itemView.getContext().getApplicationContext())) {
                    MasterMatrixDetailActivity.startActivity(holder.itemView.getContext(), getItem(position).id);
                } else {
                    ToastUtils.show(holder.itemView.getContext(), holder.itemView.getResources().getString(R.string.api_error_network_not_available));
                }
            }
        });
        // The container is cleared before adding, because it is rebound on recycled rows and would
        // otherwise pile up images. The only call passes fullWidth true, so the cover is full
        // width with no flag. An empty, non-null URL still shows the container.
        if (getItem(position).appCoverBImageUrl != null) {
            image_ll.setVisibility(View.VISIBLE);
            image_ll.removeAllViews();

            addImageItem(image_ll.getContext(), image_ll, this.getItem(position).appCoverBImageUrl,getItem(position).id, true,0);

        }else {
            image_ll.setVisibility(View.GONE);
        }


        ConstraintLayout constraintLayout = ((ConstraintLayout) holder.getView(R.id.calendarLayout));
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        // Only the last row stretches to MATCH_PARENT height. Other rows wrap their content, and
        // this is set on every bind because rows are recycled.
        if (position==getSize()-1){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        constraintLayout.setLayoutParams(layoutParams);


    }
}
