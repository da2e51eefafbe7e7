/*
 * Shows a horizontal strip of associations for one association id and opens a detail page when a
 * logged-in user taps one. onCreateView reads the id and a view type from the arguments;
 * onViewCreated builds the adapter, calls loadDataIfReady, then adds spacing and the horizontal
 * layout manager. loadDataIfReady refreshes once the view exists and setUserVisibleHint has
 * reported the page visible. onDestroyView resets the flags so a recreated view loads again.
 */
package cn.elrotia.vocation.association;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.api.AssociationApi;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AssociationChildFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    private BaseListAdapter2<AssociationItem> adapter;
    private Unbinder unbinder;

    public static AssociationChildFragment newInstance() {
        return new AssociationChildFragment();
    }

    private String associationId;
    /**
     * Argument keys read in onCreateView: "id" fills associationId and "type" fills viewType.
     */
    public final String idKey = "id";
    /**
     * A value of 1 selects the _lin_ name background and dp_9 spacing; any other value gives the
     * other background and dp_16.
     */
    private int viewType;
    public final String typeKey = "type";


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        associationId = getArguments().getString(idKey);
        // A Bundle without "type" yields 0, which takes the non-1 branch.
        viewType = getArguments().getInt(typeKey);
        View view = inflater.inflate(R.layout.fragment_famous_classroom_child_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets loadDataIfReady run again for the next view.
        viewCreated = false;
        dataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initAdapter() {
        adapter = new BaseListAdapter2<AssociationItem>(R.layout.association_info_item) {

            @Override
            public void onBindItem(ListViewHolder<AssociationItem> holder, int position) {
                AssociationItem info = holder.getItem();
                // Names longer than 5 characters are cut to 5 plus "...", so "Robotics Club"
                // becomes "Robot..." while "Chess" stays as it is; name must not be null.
                holder.setText(R.id.name_tv,info.name.length()>5?(info.name.substring(0,5)+"..."): info.name);
                ImageView imageView = (ImageView) holder.getView(R.id.head_iv);
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, info.logoUrl, R.drawable.default_big,(int) getResources().getDimension(R.dimen.dp_0));
                if(viewType==1){
                    holder.setBackgroundRes(R.id.name_tv,R.drawable.while_radius_color_lin_6_bottom);
                }else{
                    holder.setBackgroundRes(R.id.name_tv,R.drawable.while_radius_color_6_bottom);
                }
            }

            @Override
            public Observable<List<AssociationItem>> loadPage(int page, int pageSize) {
                if (page < 1) {
                    page = 1;
                }

                return AssociationApi.getInstance()
                        .getAssociationList(associationId,pageSize,page)
                        .doOnNext(new Consumer<List<AssociationItem>>() {
                            @Override
                            public void accept(List<AssociationItem> activityRecordLists) throws Exception {

                            }
                        });
            }
        };



        adapter.setLoadMoreEnabled(false);

        adapter.bindRecyclerView(this.mClassroomChildRv, false);


        // Only when LoginUtils.ensureLoggedIn returns true is the detail activity started with the
        // tapped item's id.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(LoginUtils.ensureLoggedIn(getContext())){
                    AssociationItem associationItem = adapter.getItem(position);
                    AssociationDetailWebActivity.startActivity(getContext(),associationItem.id,true);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        initAdapter();
        // Loads now if the page was already reported visible; otherwise setUserVisibleHint
        // triggers the load later.
        loadDataIfReady();


        // getDimension returns pixels as a float, truncated by the int cast; the result is passed
        // to SpaceItemDecoration along with dp_12 and viewType.
        int space = (int) (viewType==1?getContext().getResources().getDimension(R.dimen.dp_9):getContext().getResources().getDimension(R.dimen.dp_16));
        mClassroomChildRv.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_12),viewType,space));
        mClassroomChildRv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));


    }

    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    // Loads the list once, after the view exists and the page has become visible
    private void loadDataIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            if(adapter!=null){
                adapter.refresh();
                dataLoaded = true;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        loadDataIfReady();
    }
}
