/*
 * Shows a list of named links as centered text rows built in code. Tapping a row may open its link
 * in a web view, and any tap hides the container passed to the constructor.
 */
package cn.elrotia.vocation.course.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.model.LinkItem;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;

import java.util.List;

public class CourseLinkAdapter extends RecyclerView.Adapter<CourseLinkAdapter.LinkViewHolder> {

    private List<LinkItem> links;
    /**
     * The view that is hidden after any tap on a row.
     */
    private ConstraintLayout container;

    public CourseLinkAdapter(List<LinkItem> links, ConstraintLayout container){
        this.links = links;
        this.container = container;
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
        holder.textView.setText(links.get(position).name);
        // Clean items are drawn gray and open nothing when tapped. Other items are drawn black and
        // open their link in ThirdPartyWebVIew, but only when LoginUtils.ensureLoggedInAndOnline passes.
        if (links.get(position).clean){
            holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.gray_700));
        }
        else {
            holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.black));
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!links.get(position).clean){
                    if (LoginUtils.ensureLoggedInAndOnline(v.getContext())){
                        ThirdPartyWebVIew.start(v.getContext(),links.get(position).link);
                    }
                }
                // The container is hidden after every tap, whether the item is clean or not and
                // whether the login check passes or not.
                container.setVisibility(View.GONE);
            }
        });
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are plain TextViews with no inflated layout: full width, 50dp tall and centered.
        TextView textView = new TextView(parent.getContext());
        ViewGroup.LayoutParams params =  new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int) parent.getContext().getResources().getDimension(R.dimen.dp_50));
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // The size is given in pixels, already converted from the dimension resource, so it is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,parent.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_16));
        return new LinkViewHolder(textView);
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must refresh it.
     */
    public void setLinks(List<LinkItem> links){
        this.links = links;
    }

    @Override
    public int getItemCount() {
        // links must be non-null, because its size is read directly.
        return links.size();
    }

    class LinkViewHolder extends ListViewHolder{

        private TextView textView;

        public LinkViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
