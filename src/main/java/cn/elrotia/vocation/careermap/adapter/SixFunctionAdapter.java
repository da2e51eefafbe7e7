/*
 * Shows career function cards. Each card is an image with a rounded dark cover and a caption laid
 * over it, all sized from the screen width. A tap on an image opens CareerMapDetailActivity with
 * the tapped position, the whole data list, and the career code given through setCareerCode.
 */
package cn.elrotia.vocation.careermap.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.CareerMapDetailActivity;
import cn.elrotia.vocation.careermap.model.CareerFunctionItem;
import cn.elrotia.vocation.user.image.CenterCropRoundedCorners;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.bumptech.glide.Glide;

public class SixFunctionAdapter extends BaseListAdapter2<CareerFunctionItem> {
    private AppCompatActivity activity;
    /**
     * Empty until setCareerCode is called. A tap sends the value current at tap time, not the
     * value at bind time.
     */
    private String careerCode = "";

    public SixFunctionAdapter(AppCompatActivity activity) {
        super(R.layout.adapter_six_function_item, false);
        this.activity = activity;
    }

    public void setCareerCode(String careerCode) {
        this.careerCode = careerCode;
    }

    @Override
    public void onBindItem(ListViewHolder<CareerFunctionItem> h, final int position) {
        CareerFunctionItem item = getItem(position);
        if (item == null) {
            return;
        }
        // The line view is shown only when showCurrency is true. Its width is still set below
        // either way.
        h.setVisible(R.id.line, item.showCurrency);
        h.setText(R.id.tv_content, item.name);
        ImageView imageView = h.getView(R.id.img_content);
        // Width is the screen width minus 130dp, and height is 0.3428 of that width, truncated.
        // For example, a 1080px screen where 130dp is 390px gives a width of 690 and a height of
        // (int) 236.53 = 236.
        int big_img_width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(130.0F);
        int small_img_height = (int) (big_img_width * 0.3428);
        // These casts require the image, cover and caption to sit in a RelativeLayout and the line
        // view in a LinearLayout. Any other parent layout throws ClassCastException.
        RelativeLayout.LayoutParams params_img_con = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params_img_con.height = small_img_height;
        params_img_con.width = big_img_width;
        imageView.setLayoutParams(params_img_con);
        ImageView imageCover = h.getView(R.id.img_cover);
        // The cover gets the same size as the image so it lies exactly over it.
        RelativeLayout.LayoutParams cover_param = (RelativeLayout.LayoutParams) imageCover.getLayoutParams();
        cover_param.height = small_img_height;
        cover_param.width = big_img_width;
        imageCover.setLayoutParams(cover_param);
        // The translucent rounded drawable is loaded with the same dp_8 corner transform as the
        // image, so the cover's corners match.
        Glide.with(activity).load(R.drawable.rectangle_round_80000000_8).transform(
                new CenterCropRoundedCorners((int) activity.getResources().getDimension(R.dimen.dp_8))).into(imageCover);
        TextView tv = h.getView(R.id.tv_content);
        RelativeLayout.LayoutParams params_tv = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        // The caption box matches the image size too, so the text sits over the image area.
        params_tv.height = small_img_height;
        params_tv.width = big_img_width;
        tv.setLayoutParams(params_tv);

        View textView = h.getView(R.id.line);
        LinearLayout.LayoutParams params_textView = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params_textView.width = big_img_width;
        textView.setLayoutParams(params_textView);

        // The image is loaded after sizing, with morentu as the placeholder and dp_8 as the corner
        // value.
        UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView, item.image, R.mipmap.morentu,
                (int) imageView.getContext().getResources().getDimension(R.dimen.dp_8));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed at bind time, while getData() and careerCode are read when the
                // tap happens.
                CareerMapDetailActivity.startActivity(activity, position, getData(), careerCode);
            }
        });
    }

}
