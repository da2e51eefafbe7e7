/*
 * Shows login-screen banner pages. Each page is inflated from one layout and filled with a local
 * image resource, a title and a body text taken from a BannerItem.
 */
package cn.elrotia.vocation.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.banner.model.BannerItem;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class LoginBannerAdapter extends BannerAdapter<BannerItem, LoginBannerAdapter.LoginBannerViewHolder> {


    private Context context;


    public LoginBannerAdapter(List<BannerItem> datas, Context context) {
        super(datas);
        this.context = context;
    }


    @Override
    public void onBindView(LoginBannerViewHolder holder, BannerItem data, int position, int size) {
        // imageRes is unboxed to an int resource id here, so every BannerItem needs a non-null
        // imageRes.
        holder.image.setImageResource(data.imageRes);
        holder.title.setText(data.title);
        holder.content.setText(data.content);
    }

    @Override
    public LoginBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the banner's RecyclerView attaches the view itself; parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.account_login_banner_layout, parent, false);
        return new LoginBannerViewHolder(view);
    }


    static class LoginBannerViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        TextView content;

        /**
         * Finds the three child views once per holder, so onBindView only sets values.
         */
        public LoginBannerViewHolder(@NonNull View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.login_banner_image);
            title = (TextView) view.findViewById(R.id.login_banner_title);
            content = (TextView) view.findViewById(R.id.login_banner_content);
        }
    }
}
