/*
 * Shows industry categories in two linked RecyclerViews, a type list and a content list, both
 * filled from one list that getData fetches in onCreate. When the content list scrolls, its first
 * visible item becomes the selected type, the title text and the item that a click on ll opens.
 * Picking a type scrolls the content list to that item. previousPosition and nextPosition hold the
 * neighbours of the current item and are exposed through getFirstPosition and getLastPosition. The
 * disposable field holds the running fetch, so a new fetch or onDestroy can cancel it.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.adapter.SpaceTimeContentAdapter;
import cn.elrotia.vocation.masterMatrix.adapter.SpaceTimeTypeAdapter;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 产业时空
 */
public class SpaceTimeListActivity extends NavBaseActivity {

    @BindView(R.id.type_rl)
    RecyclerView type_rl;
    @BindView(R.id.content_rl)
    RecyclerView content_rl;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.ll)
    LinearLayout ll;

    @OnClick(R.id.ll)
    void Onclick(){
        // Opens the detail page only when the network is available, otherwise shows a toast. The
        // size check covers a click before data has loaded, and a firstVisiblePosition left over
        // from a longer list; with an empty list nothing happens.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if(items!=null&& items.size()>firstVisiblePosition){
                MasterMatrixDetailActivity.startActivity(this,items.get(firstVisiblePosition).id);
            }
        }else {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
        }

    }

    /**
     * 之滚动后的前一个类型的position
     */
    private int previousPosition = -1;
    /**
     * 只滚动后，后一个类型的position
     */
    private int nextPosition = 1;
    /**
     * Index of the first visible content item, updated in onScrolled. It starts at 0, so a click
     * before any scroll opens the first item.
     */
    private int firstVisiblePosition = 0;

    /**
     * Subscription of the latest fetch, stored in onSubscribe and disposed before a new fetch and
     * in onDestroy, so onNext does not run after the activity is gone.
     */
    private Disposable disposable;

    public static void start(Context context) {
        Intent starter = new Intent(context, SpaceTimeListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_space_time_list;
    }

    /**
     * Width of a small content card: screen width minus dp_100 and two dp_16, then one dp_8 gap
     * removed and the rest halved. The cast applies before the division, so the division is on
     * integers. Example: screen 1080 with the dimens at 300, 48 and 24 px gives 684, then (int)660
     * / 2 = 330.
     */
    public int getMiniWidth() {

        float contentWidth = DensityUtils.getScreenWidth() - getResources().getDimension(R.dimen.dp_100) - getResources().getDimension(R.dimen.dp_16) * 2;
        return (int) (contentWidth - getResources().getDimension(R.dimen.dp_8)) / 2;
    }

    /**
     * Returns -1 while the first item is current.
     */
    public int getFirstPosition(){
        return previousPosition;
    }
    public int getLastPosition(){
        return nextPosition;
    }
    /**
     * Same arithmetic as getMiniWidth without the gap and the halving; the example there gives
     * 684.
     */
    public int getBigWidth() {
        float contentWidth = DensityUtils.getScreenWidth() - getResources().getDimension(R.dimen.dp_100) - getResources().getDimension(R.dimen.dp_16) * 2;
        return (int) contentWidth;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.industry_time_and_space_new);
        // The list is fetched once here. A later call to getData replaces the previous
        // subscription.
        getData();
    }

    /**
     * Backing list read by the ll click; its contents are replaced on each onNext.
     */
    private List<IndustryInfo> items = new ArrayList<>();

    public void getData() {
        // Cancels an earlier fetch still in flight, so two responses cannot both rebuild the
        // adapters.
        if (disposable != null) disposable.dispose();
        MasterMatrixRepository.getInstance().fetchIndustryCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<IndustryInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<IndustryInfo> s) {
                        // The view fields are null if the binding has been cleared, so the
                        // response is dropped instead of touching views.
                        if (content_rl == null || type_rl == null) {
                            return;
                        }
                        items.clear();
                        items.addAll(s);
                        // Marks the first category selected so the type list starts highlighted on
                        // it, and nextPosition is reset to match that state.
                        if(s!=null&&s.size()>0){
                            s.get(0).isSelect=true;
                        }
                        nextPosition=1;
                        // The content adapter gets both card widths computed from the screen
                        // width.
                        BaseListAdapter2<IndustryInfo> adapter = new SpaceTimeContentAdapter(getMiniWidth(), getBigWidth());
                        SpaceTimeTypeAdapter contentAdapter = new SpaceTimeTypeAdapter(SpaceTimeListActivity.this);
                        contentAdapter.setOnTypeSelectListener(new SpaceTimeTypeAdapter.OnTypeSelectListener() {
                            @Override
                            public void onTypeSelected(int position) {
                                // Same neighbour arithmetic as in onScrolled. Position 3 gives 2
                                // and 4; position 0 gives -1 and 1. The content list is then
                                // scrolled so the chosen item sits at the top with no offset.
                                if(position==0){
                                    previousPosition=-1;
                                    nextPosition=1;
                                }else{
                                    previousPosition = position -1;
                                    nextPosition = position+1;
                                }
                                if (content_rl == null || type_rl == null) {
                                    return;
                                }
                                LinearLayoutManager layoutManager = (LinearLayoutManager) content_rl.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(position, 0);

                            }
                        });
                        // The type list is bound and filled before the content list, because the
                        // scroll listener below reads the type adapter's data.
                        if (content_rl == null || type_rl == null) return;
                        contentAdapter.bindRecyclerView(type_rl, false);
                        contentAdapter.setData(s);
                        // Keeps the type list, the title and the neighbour positions in step with
                        // the content list's first visible item.
                        content_rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if (content_rl == null) {
                                    return;
                                }
                                LinearLayoutManager layoutManager = (LinearLayoutManager) content_rl.getLayoutManager();
                                if (layoutManager == null) return;
                                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                                // NO_POSITION comes back when the content list has no laid-out
                                // items, and the listener then does nothing.
                                if (firstPosition == RecyclerView.NO_POSITION) return;
                                firstVisiblePosition = firstPosition;

                                // Uses the type adapter's data for the title. Both adapters
                                // receive s, so their indices line up.
                                if (contentAdapter.getData() != null&& contentAdapter.getData().size()>firstPosition) {
                                    title_tv.setText(contentAdapter.getData().get(firstPosition).industryName);
                                }
                                //清除内容视图中所有选择
                                contentAdapter.clearSelection();
                                // The item at the content list's first visible index becomes the
                                // single selected type.
                                IndustryInfo industryInfo = contentAdapter.getItem(firstPosition);
                                industryInfo.isSelect = true;
                                if(firstPosition==0){
                                    previousPosition=-1;
                                    nextPosition=1;
                                }else{
                                    previousPosition = firstPosition -1;
                                    nextPosition = firstPosition+1;
                                }
                                // Scrolls the type list so the selected type is on screen, then
                                // redraws every row so the old highlight disappears.
                                type_rl.scrollToPosition(firstPosition);
                                contentAdapter.notifyDataSetChanged();
                            }
                        });
                        // The content adapter is bound last, after the listener is attached, and
                        // gets the same list s.
                        adapter.bindRecyclerView(content_rl, false);
                        adapter.setData(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the fetch so no response reaches a destroyed activity.
        if (disposable != null) disposable.dispose();
    }
}
