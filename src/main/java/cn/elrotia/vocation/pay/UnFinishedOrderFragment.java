/*
 * Shows the account's order list and runs cancel and delete through confirmation dialogs.
 * onViewCreated subscribes to two event-bus streams before starting the first load: the
 * "action_pay" message reloads the list, and "buy_the_same_lesson" finishes the host activity. Row
 * listeners call showConfirmDialog, and on confirm cancelOrder or deleteOrder sends the request;
 * on success the order is found by id so that its row can be updated or removed. onDestroyView
 * releases both subscriptions and the view binding.
 */
package cn.elrotia.vocation.pay;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.widget.CommonDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UnFinishedOrderFragment extends BaseFragment {

    /**
     * Written into a cancelled order so the rebound row shows the cancelled label, the delete
     * button and buy again.
     */
    private static final int STATUS_CANCELLED = 1;
    private static final int STATUS_CLOSED = 1;
    private static final int STATUS_WAITING_PAY = 5;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;
    /**
     * Each Disposable is captured in onSubscribe so it can be disposed on resubscribe and in
     * onDestroyView.
     */
    private Disposable finishDisposable;
    private Disposable actionDisposable;
    /**
     * Holds the OrderListAdapter; the event handler and the cancel and delete callbacks read and
     * change its data.
     */
    private BaseListAdapter2<PayService.Order> orderAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; ButterKnife then fills mRecyclerView, and the
        // returned unbinder is kept for onDestroyView.
        View rootView = inflater.inflate(R.layout.order_fragement, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {//应该在onDestoryView里取消订阅关系
        // Disposing both streams stops events from refreshing the list or finishing the activity
        // after the view is gone; unbinding afterwards sets mRecyclerView to null.
        if (actionDisposable != null) {
            actionDisposable.dispose();
        }
        if (finishDisposable != null) {
            finishDisposable.dispose();
        }
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        // Subscriptions are made before the first load; the loading box shown next is closed by
        // the list adapter.
        subscribeEvents();
        showLoading("加载中");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter keeps this fragment so rows can call showConfirmDialog and read resources.
        orderAdapter = new OrderListAdapter(this, R.layout.new_finished_order_item);
        orderAdapter.setLoadMoreEnabled(true);// 加载更多
        orderAdapter.bindRecyclerView(mRecyclerView, true);
        orderAdapter.refresh();
    }

    private void subscribeEvents() {
        // Disposing the earlier subscription first means a recreated view leaves one live
        // subscription per stream, not two.
        if (actionDisposable != null) {
            actionDisposable.dispose();
        }
        // Both streams take every String on the bus and filter by content, delivering on the main
        // thread so refresh and finish touch the UI there.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onNext(String msg) {
                if (TextUtils.equals("action_pay", msg)) {
                    if (orderAdapter != null) {
                        // Reloads from the first page; the null check covers a message that
                        // arrives before setupList has built the adapter.
                        orderAdapter.refresh();// 刷新购买的数据
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable s) {
                super.onSubscribe(s);
                actionDisposable = s;
            }
        });
        if (finishDisposable != null) {
            finishDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onNext(String msg) {
                if (msg.equals("buy_the_same_lesson")) {// 结束当前页面
                    if (getActivity() != null) {
                        // Closes the whole host activity, not only this fragment, when the
                        // repeat-purchase message arrives.
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable s) {
                super.onSubscribe(s);
                finishDisposable = s;
            }
        });
    }

    /**
     * 弹出提示框
     */
    final void showConfirmDialog(String title, String orderId, boolean isCancle, int position) {
        // isCancle chooses cancel or delete. position is the row index in orderAdapter, taken when
        // the row was bound; when the request returns, the order is looked up by orderId instead,
        // as a refresh or another delete may have moved it.
        CommonDialogFragment dialog = CommonDialogFragment.newInstance(title);
        dialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                if (isCancle) {
                    cancelOrder(orderId, position);
                } else {
                    deleteOrder(orderId, position);
                }
            }
        });
        // getFragmentManager supplies the manager, and "dialog" is the tag the dialog is shown
        // under.
        dialog.show(getFragmentManager(), "dialog");
    }

    private void cancelOrder(String orderId, int position) {
        PayManager.getInstance().cancelOrder(orderId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onError(Throwable rrowable) {
                super.onError(rrowable);
                // When the fragment is no longer attached, the failure toast is skipped.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.order_cancel_fail));
            }

            @Override
            public void onNext(Object results) {
                // When the response arrives after the fragment is detached, both the toast and the
                // list update are skipped.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.order_cancel_success));
                // 刷新当前item, found by its id: the list may have changed since the row was bound
                int index = indexOfOrder(orderId);
                if (index >= 0) {
                    // The status changes in place and only that row is rebound; onBindItem then
                    // builds a new goods adapter, so the buttons switch to delete and buy again.
                    orderAdapter.getItem(index).status = STATUS_CANCELLED;
                    orderAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    private void deleteOrder(String orderId, int position) {
        PayManager.getInstance().deleteOrder(orderId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onError(Throwable rrowable) {
                super.onError(rrowable);
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.order_delete_fail));
            }

            @Override
            public void onNext(Object results) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.order_delete_success));
                // 刷新orders, the order found by its id as in cancelOrder
                int index = indexOfOrder(orderId);
                if (index >= 0) {
                    // Deleting order index 2 of 5 leaves 4 orders; the old rows 3 and 4 become 2
                    // and 3.
                    orderAdapter.getData().remove(index);
                }
                // A full rebind refreshes the positions stored by every OrderGoodsAdapter, and it
                // runs even when the id was not found.
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    /** The order's row index in orderAdapter now, or -1 when the list no longer holds it. */
    private int indexOfOrder(String orderId) {
        // A linear scan that returns the first match; TextUtils.equals treats two null ids as
        // equal.
        List<PayService.Order> orders = orderAdapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            if (TextUtils.equals(orders.get(i).id, orderId)) {
                return i;
            }
        }
        return -1;
    }
}
