/*
 * Feeds an endless carousel of industry cards by reporting Integer.MAX_VALUE items and mapping
 * each position onto the real list with a modulo, so the cards repeat in order. A click checks the
 * network first, then records a tracking event, then requires login, and only then opens the
 * detail screen for that card's id.
 */
package cn.elrotia.vocation.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import java.util.List;

public class HomeMatrixAdapter extends RecyclerView.Adapter<HomeMatrixAdapter.MatrixViewHolder> {
    /**
     * Held by reference, so changes made to the caller's list show up on the next bind.
     */
    private List<IndustryInfo> matrixList;

    private Context context;

    public HomeMatrixAdapter(List<IndustryInfo> matrixList, Context context) {
        this.matrixList = matrixList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final MatrixViewHolder holder, final int position) {
        // With a null or empty list or a null context the holder stays unbound, which also keeps
        // the modulo below from dividing by zero.
        if(matrixList == null || matrixList.size() <= 0 || context == null){
            return;
        }
        if(holder.cover != null) {
            // With 3 items, position 7 maps to index 7 % 3 = 1, the second card.
            UserViewHelper.getInstance().loadRoundedImageWithRing(holder.cover.getContext(),
                    holder.cover, matrixList.get(position % (matrixList.size() == 0 ?
                                    1 : matrixList.size()) ).appCoverSImageUrl,
                    R.drawable.default_mini, (int) context.getResources().getDimension(R.dimen.dp_15));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the click only shows a network-error toast.
                if(context == null || !NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    if(context != null) {
                        ToastUtils.show(context, context.getString(R.string.api_error_network_not_available));
                    }
                }else {
                    // The id is resolved at click time from the captured position with the same
                    // modulo, so it reads the list as it is at that moment.
                    String id = matrixList.get(position % (matrixList.size() == 0 ? 1 : matrixList.size())).id;
                    // The event is recorded before the login check, so it is counted even when the
                    // check stops navigation.
                    AnalyticsTracker.getInstance().trackPageWithId(context, "home_matrix_card", id);
                    if(!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    MasterMatrixDetailActivity.startActivity(context, id);
                }

            }
        });
    }

    class MatrixViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;

        public MatrixViewHolder(View itemView) {
            super(itemView);
            // Stays null if the inflated layout has no R.id.image view, which is why binding
            // checks cover first.
            cover = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public MatrixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.killer_item, parent, false);
        return new MatrixViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The real list size is used only in the modulo; the reported count just lets scrolling
        // look unlimited.
        return Integer.MAX_VALUE; //显示无限数据轮播
    }
}
