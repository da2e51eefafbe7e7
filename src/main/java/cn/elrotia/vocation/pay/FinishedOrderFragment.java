/*
 * Shows a paged list of the account's orders requested with status argument 2. Each order holds a
 * nested list of its products, and each product row has an agreement link and a start-learning
 * button. onViewCreated calls initOrderList, which subscribes to pay events, shows a loading box,
 * builds the adapter and refreshes it. The adapter's loadPage fetches each page from
 * PayManager.getOrders. An "action_pay" String posted on the EventBus refreshes the list. That
 * subscription is kept in eventDisposable and disposed in onDestroyView, together with the Butter
 * Knife unbind.
 */
package cn.elrotia.vocation.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.pay.api.PayService.Order;
import cn.elrotia.vocation.pay.api.PayService.OrderProduct;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.webview.BaseWebActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import io.reactivex.disposables.Disposable;

public class FinishedOrderFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;
    private Disposable eventDisposable;

    private static final int PAGE_SIZE = 2;

    // 购买服务协议
    private void openBuyAgreement() {
        CommonApiHelper.getInstance().getUrl("buy_agreement_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        BaseWebActivity.start(getActivity(), url, 2);
                    }
                });
    }

    /**
     * Null until initOrderList creates it. The pay-event handler checks for null because it is
     * subscribed first.
     */
    private BaseListAdapter2<PayService.Order> orderAdapter;

    private void initOrderList() {
        // Subscribing before the adapter exists is why onNext checks orderAdapter for null.
        subscribePayEvents();
        showLoading("加载中");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        (orderAdapter = new BaseListAdapter2<Order>(R.layout.new_finished_order_item) {
            // listview反馈无更多数据
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" footer appears only once at least 5 orders are loaded. Shorter
                // lists get an empty, hidden footer.
                if (getData().size() >= 5) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<Order> holder, int position) {
                Order order = holder.getItem();
                holder.setText(R.id.order_num, getString(R.string.order_number, order.orderNo));
                final RecyclerView mRecycleView = (RecyclerView) holder.getView(R.id.goods_recycle);
                mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
                // A fresh product adapter is built on every bind. It is given the order's products
                // before it is attached to the nested list.
                BaseListAdapter2<PayService.OrderProduct> orderProductAdapter = new BaseListAdapter2<OrderProduct>(R.layout.order_goods_message_item) {
                    @Override
                    public void onBindItem(ListViewHolder<OrderProduct> holder, int position) {
                        final OrderProduct orderProduct = holder.getItem();

                        LinearLayout examineProtocol = (LinearLayout) holder.getView(R.id.examine_protocol);
                        examineProtocol.setVisibility(View.VISIBLE);
                        examineProtocol.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBuyAgreement();
                            }
                        });

                        holder.setText(R.id.goods_name, orderProduct.productName);
                        // The price shown is the order's actualAmount, so every product row of one
                        // order shows the same amount.
                        holder.setText(R.id.goods_price, StringUtil.formatFloatString(order.actualAmount));

                        // Finished orders never offer cancelling.
                        holder.setVisible(R.id.cancle_order, false);


                        holder.setOnClickListener(R.id.start_learn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores taps that come too close together, as judged by
                                // ClickUtils, so repeated taps do not open several screens.
                                if (ClickUtils.isFastClick()) {
                                    return;
                                }
                                // If the fragment has no activity, the login check is skipped and
                                // handling continues.
                                if (getActivity() != null && !LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                                    return;
                                }

                                // A product linked to a practice posts a PracticeStepBean carrying
                                // the practiceId in its image-url field. It then opens
                                // MainActivity with 1 and returns before any course navigation.
                                if(orderProduct.relevancyPractice && !TextUtils.isEmpty(orderProduct.practiceId)){

                                    PracticeStepBean practiceLearnStepBean = new PracticeStepBean(1, "", -2);
                                    practiceLearnStepBean.setImageUrl(orderProduct.practiceId);
                                    EventBus.getInstance().post(practiceLearnStepBean);
                                    MainActivity.start(getActivity(),1);

                                    return;
                                }
                                // productType 1 opens the course detail for productId. Any other
                                // type reads "courseId" from the product's json: if json is null
                                // or fails to parse, courseId stays "", and the chapter screen is
                                // still opened.
                                if(orderProduct.productType ==1 ) {
                                    CourseInfoActivity.start(getActivity(), orderProduct.productId, 1);
                                }else{
                                    String courseId = "";
                                    try {
                                        if(orderProduct.json != null) {
                                            JSONObject jsonObject = JSON.parseObject(orderProduct.json);
                                            courseId = jsonObject.getString("courseId");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    CourseChapterNewActivity.startActivity(getActivity(), courseId,orderProduct.productId);
                                }
                            }
                        });
                    }
                };

                orderProductAdapter.setData(order.orderProducts);
                mRecycleView.setAdapter(orderProductAdapter);

            }

            // 订单分页请求
            @Override
            public Observable<List<Order>> loadPage(int page, int pageSize) {
                // The adapter supplies page and pageSize. The account id comes from UserCache, and
                // 2 is the status argument.
                return PayManager.getInstance()
                        .getOrders(UserCache.getAccountId(), 2, page, pageSize);
            }

            // The loading box shown in initOrderList closes once the orders are in.
            @Override
            public void onLoadSuccess(List<Order> result) {
                // Loading is hidden only on success, in this override.
                hideLoading();
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                // Layout shown when there are no orders.
                return R.layout.no_order_page;
            }
        }).setLoadMoreEnabled(true);

        // The list is attached and set before refresh, so the first page has a view to fill.
        orderAdapter.bindRecyclerView(mRecyclerView, true);
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.refresh();
    }

    private void subscribePayEvents() {
        // Disposes any earlier subscription so that calling initOrderList again does not stack
        // duplicate refresh handlers.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        // 收到支付事件后刷新订单列表
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String event) {
                        // Only the exact string "action_pay" triggers a refresh. Other String
                        // events on the bus are ignored.
                        if (TextUtils.equals("action_pay", event)) {
                            if (orderAdapter != null) {
                                orderAdapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable so that onDestroyView and the next
                        // subscribePayEvents can cancel this subscription.
                        super.onSubscribe(d);
                        eventDisposable = d;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragement,null,false);
        // The Unbinder is kept so onDestroyView can clear the bound view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing before unbind stops a late pay event from refreshing against a RecyclerView
        // that has already been cleared.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built only here, after onCreateView has bound mRecyclerView.
        initOrderList();
    }
}
