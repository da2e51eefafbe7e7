package cn.elrotia.vocation.masterMatrix;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Fills the activity's top strip with the fetched industries and stores its disposable on the
 * activity.
 */
class TopListSubscriber extends CommonSubscriber<List<IndustryInfo>> {
    final MasterMatrixListActivity activity;

    TopListSubscriber(MasterMatrixListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<IndustryInfo> items) {
        // The same list is passed as both the items and topItems.
        TopItemAdapter mAdapter = new TopItemAdapter(this, R.layout.adapter_master_matrix_top_item, items, items);
        RecyclerView recyclerView = activity.topRecyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            // A new adapter starts at position 0, so the scroll sum is reset and the back button
            // hidden to match.
            activity.scrollOffset = 0;
            activity.animateBackToFirst(false);
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        System.out.println(t);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // Stored on the activity so onDestroy can dispose it.
        activity.topListDisposable = disposable;
    }
}
