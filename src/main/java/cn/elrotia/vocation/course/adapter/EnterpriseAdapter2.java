/*
 * Shows companies as rows with a rounded logo and name. Tapping a row opens that company's detail
 * screen after a login and network check.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import java.util.List;

public class EnterpriseAdapter2 extends RecyclerView.Adapter<EnterpriseAdapter2.EnterpriseViewHolder>{

    private Context context;
    /**
     * Stored but not read in this class. CourseChapterAdapter2 passes its course id here.
     */
    private String name;
    private List<CourseApi.CompanyInfo> enterprises;

    public EnterpriseAdapter2(Context context, String name, List<CourseApi.CompanyInfo> enterprises){
        this.context = context;
        this.name = name;
        this.enterprises = enterprises;
    }

    @NonNull
    @Override
    public EnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curriculum_enterprise, parent, false);
        return new EnterpriseViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // enterprises must be non-null, because its size is read directly.
        return enterprises.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EnterpriseViewHolder holder, int position) {
        holder.setText(R.id.title,enterprises.get(position).companyName);
        ImageView image = (ImageView) holder.getView(R.id.image);
        // The logo is loaded with 6dp rounded corners and a default placeholder.
        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context,image,enterprises.get(position).companyLogo,R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_6));
        // The click uses the position captured at bind time. It opens the company detail only when
        // LoginUtils.ensureLoggedInAndOnline passes for the tapped view's context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.ensureLoggedInAndOnline(v.getContext())){
                    CompanyDetailActivity.start(holder.itemView.getContext(),enterprises.get(position).companyId);
                }
            }
        });
    }

    class EnterpriseViewHolder extends ListViewHolder{
        public EnterpriseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
