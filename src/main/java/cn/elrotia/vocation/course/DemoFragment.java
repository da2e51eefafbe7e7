/*
 * Displays a horizontally scrolling, three-row staggered grid of rounded images that appears
 * endless. The adapter reports Integer.MAX_VALUE items and cycles through a fixed list of six
 * image URLs by position. The layout is inflated and bound with ButterKnife, set up in
 * onViewCreated, and released in onDestroyView.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DemoFragment extends LazyLoadFragment {


    private Unbinder unbinder;
    public static DemoFragment newInstance() {
        return new DemoFragment();
    }

    @BindView(R.id.course_rl)
    RecyclerView mCourseRl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_fragment,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder!=null){
            unbinder.unbind();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With HORIZONTAL orientation, the span count of 3 gives three rows that scroll sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.HORIZONTAL);
        // Gap handling is off, so items are not moved between spans automatically; instead, span
        // assignments are invalidated on each scroll-state change so the next layout pass
        // reassigns them.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mCourseRl.setLayoutManager(layoutManager);
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add("https://img2.baidu.com/it/u=2516700807,420944708&fm=11&fmt=auto&gp=0.jpg");
        imageUrls.add("https://img0.baidu.com/it/u=1234435944,2937820812&fm=11&fmt=auto&gp=0.jpg");
        imageUrls.add("https://img2.baidu.com/it/u=1099162266,2556071321&fm=224&fmt=auto&gp=0.jpg");
        imageUrls.add("https://img0.baidu.com/it/u=2725050119,2000261894&fm=11&fmt=auto&gp=0.jpg");
        imageUrls.add("https://img1.baidu.com/it/u=4157124160,3665389312&fm=11&fmt=auto&gp=0.jpg");
        imageUrls.add("https://img1.baidu.com/it/u=954496120,1621506021&fm=26&fmt=auto&gp=0.jpg");
        mCourseRl.setAdapter(new ImageAdapter(getContext(),imageUrls));
        mCourseRl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();

            }
        });
        // Starting at position 100 leaves earlier positions to scroll back to; 100 % 6 = 4, so
        // that item shows the fifth URL.
        layoutManager.scrollToPosition(100);
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{

        private LayoutInflater inflater;
        private Context context;

        public final List<String> imageUrls;

        /**
         * Keeps the inflater for onCreateViewHolder and the given URL list for binding.
         */
        public ImageAdapter(Context context,List<String> imageUrls){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageUrls = imageUrls;
        }

        @Override
        public void onBindViewHolder(@NonNull DemoFragment.ImageAdapter.ImageViewHolder holder, int position) {
            // The label shows the raw adapter position, not the URL index.
            holder.position.setText(""+position);
            // The URL index is the position modulo the list size, with the size taken as 1 when
            // the list is empty; for example, position 13 with six URLs loads index 1.
            UserViewHelper.getInstance().loadRoundedImageWithRing(holder.image.getContext(),holder.image,imageUrls.get(position % (imageUrls.size() == 0 ? 1:imageUrls.size())),R.drawable.default_mini,(int)getResources().getDimension(R.dimen.dp_15));
            // New FrameLayout params are built from the current ones on every bind, so margins
            // left on a recycled holder are overwritten. Only adapter positions 0 and 2 get the
            // dp_47 start margin; every item gets the dp_10 end margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(holder.image.getLayoutParams());
            if (position == 0 || position == 2) {
                layoutParams.setMargins((int) holder.image.getContext().getResources().getDimension(R.dimen.dp_47),0,(int) holder.image.getContext().getResources().getDimension(R.dimen.dp_10),0);
            } else {
                layoutParams.setMargins(0,0,(int) holder.image.getContext().getResources().getDimension(R.dimen.dp_10),0);
            }
            holder.image.setLayoutParams(layoutParams);
        }

        @NonNull
        @Override
        public DemoFragment.ImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.demo_item,parent,false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE makes the list effectively endless; onBindViewHolder maps each
            // position back onto the URL list.
            return Integer.MAX_VALUE;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder{

            private ImageView image;

            private TextView position;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public ImageViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                position=(TextView) itemView.findViewById(R.id.position);
            }
        }
    }

}
