/*
 * Lists articles for the chosen info label with paging and pull-to-refresh, and lets the user
 * switch labels through InfoLabelPopupWindow. onCreate reads the cached label, then builds the
 * popup, the list adapter, the two label requests that fill the popup and an EventBus
 * subscription. The popup posts the picked label; this activity retitles the screen, replaces
 * currentLabel and refreshes, so loadPage queries by the new label's id. Item taps need a login
 * before the detail screen opens, and all three subscriptions are disposed in onDestroy.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Info list filtered by the current label. Tapping the title opens the label popup, and labels
 * picked there arrive over EventBus.
 */
public class InfoMoreActivity extends NavBaseActivity implements View.OnClickListener {
    /**
     * View types: items with coverTypeFlag use a LinearLayout of labels, all others use a nested
     * flexbox RecyclerView.
     */
    public static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    /**
     * These four fields are assigned by InfoMoreActivity_ViewBinding and are used in onCreate
     * after super.onCreate returns, so binding has to happen by then.
     */
    @BindView(R.id.more_swiperefresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.info_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.info_more_title)
    TextView mInfoTitle;
    private BaseListAdapter2<Info> infoAdapter;
    /**
     * Label the list is filtered by; when it is null, loadPage passes a null label id.
     */
    private InfoLabel currentLabel;
    /**
     * Disposables are kept so onDestroy can cancel the requests and the bus subscription.
     */
    private Disposable labelBusSubscription;
    private InfoLabelPopupWindow labelPopup;
    private Disposable allLabelsSubscription;
    private Disposable myLabelsSubscription;

    /**
     * No extras are passed; the activity reads the label from UserCache itself.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InfoMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_more_info;
    }

    /**
     * Viewing the list needs no login; the check happens when an item is tapped.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mToolbar);
        // This local shadows the field; the field is set from it just below.
        InfoLabel currentLabel = UserCache.getInfoLabel();
        if (currentLabel != null) {
            this.currentLabel = currentLabel;
            // The label whose name is the all-labels string gets a fixed title instead of its own
            // name.
            if (getResources().getString(R.string.all_info_label).equals(this.currentLabel.name)) {
                mInfoTitle.setText("前瞻");
            } else {
                mInfoTitle.setText(this.currentLabel.name);
            }
        } else {
            this.currentLabel = null;
        }
        mToolbar.setNavigationOnClickListener(this);

        // Created before loadLabels, whose callbacks feed labels into it.
        labelPopup = new InfoLabelPopupWindow(this);

        // initData reads currentLabel through loadPage, so currentLabel is set first.
        // observeCurrentLabel runs after initData because its handler calls infoAdapter.refresh.
        initData();
        loadLabels();
        observeCurrentLabel();
    }

    @Override
    protected void onDestroy() {
        // All three subscriptions are disposed before super.onDestroy, so no callback reaches the
        // views after that.
        if (labelBusSubscription != null)
            labelBusSubscription.dispose();
        if (allLabelsSubscription != null) {
            allLabelsSubscription.dispose();
        }
        if (myLabelsSubscription != null) {
            myLabelsSubscription.dispose();
        }
        super.onDestroy();
    }

    private void observeCurrentLabel() {
        // Disposing first keeps one bus subscription even if this is called again.
        if (labelBusSubscription != null) {
            labelBusSubscription.dispose();
        }
        EventBus.getInstance().toObservable(InfoLabel.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<InfoLabel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored from onSubscribe, so it can be disposed before any label has
                        // arrived.
                        labelBusSubscription = d;
                    }

                    @Override
                    public void onNext(InfoLabel label) {
                        if (label != null) {
                            // The same title rule as in onCreate.
                            if (getResources().getString(R.string.all_info_label).equals(label.name)) {
                                mInfoTitle.setText("前瞻");
                            } else {
                                mInfoTitle.setText(label.name);
                            }
                            currentLabel = label;
                            // Called after currentLabel is replaced, so loadPage uses the new
                            // label's id.
                            infoAdapter.refresh();
                        }
                    }
                });
    }


    private void initData() {
        infoAdapter = new BaseListAdapter2<Info>() {
            @Override
            public int getItemLayoutId(int viewType) {
                if (viewType == TYPE_ONE) {
                    return R.layout.info_activity_info_item_type_1;
                } else if (viewType == TYPE_TWO) {
                    return R.layout.info_activity_info_item_type_2;
                }
                return super.getItemLayoutId(viewType);
            }

            @Override
            public int getItemViewType(int position) {
                Info item = getItem(position);
                if (item != null) {
                    // Items with coverTypeFlag get TYPE_ONE and every other item TYPE_TWO; a null
                    // item falls back to the base type.
                    if (item.coverTypeFlag) {
                        return TYPE_ONE;
                    }
                    return TYPE_TWO;
                }
                return super.getItemViewType(position);
            }

            @Override
            public int getEmptyLayoutId(boolean isVirtual) {
                return R.layout.info_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint, "当前暂无内容");
            }

            @Override
            public void onBindItem(ListViewHolder<Info> holder, int position) {
                // The view type is recomputed here to choose between the two label layouts.
                int viewType = getItemViewType(position);
                Info info = getItem(position);
                ImageView coverImage = (ImageView) holder.getView(R.id.cover_img);
                UserViewHelper.getInstance().loadImageWithDefault(InfoMoreActivity.this, coverImage, info.cover);

                holder.setText(R.id.title, info.title);
                TextView excerpt = (TextView) holder.getView(R.id.excerpt);
                if (!TextUtils.isEmpty(info.excerpt)) {
                    // The excerpt is wrapped in quote marks and spaces, and only the two marks are
                    // bold and 13 dp. Example: "abc" becomes a 7-character string with spans on
                    // [0,1) and [6,7).
                    SpannableString content = new SpannableString("“ " + info.excerpt + " ”");
                    content.setSpan(new StyleSpan(Typeface.BOLD), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new AbsoluteSizeSpan(13, true), content.length() - 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    excerpt.setText(content);
                } else {
                    excerpt.setText("");
                }

                List<InfoLabel> labels = info.labels;
                if (viewType == TYPE_ONE) {
                    LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.label_layout);
                    fillLabelLayout(labelLayout, labels);
                } else {
                    RecyclerView labelRecycler = (RecyclerView) holder.getView(R.id.label_recycler);
                    // A new layout manager and label adapter are created on every bind; each chip
                    // shows only the label's name.
                    FlexboxLayoutManager manager = new FlexboxLayoutManager(InfoMoreActivity.this, FlexDirection.ROW, FlexWrap.WRAP);
                    labelRecycler.setLayoutManager(manager);
                    labelRecycler.setAdapter(new BaseListAdapter2<InfoLabel>(R.layout.info_activity_info_item_label_2, labels) {
                        @Override
                        public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                            String name = getItem(position).name;
                            TextView textView = (TextView) holder.getView(R.id.label_content);
                            textView.setText(name);
                        }
                    });
                }
            }

            @Override
            public Observable<List<Info>> loadPage(int currentPage, int newSize) {
                // Pages are 1-based here: 0 or a negative page is raised to 1.
                currentPage = currentPage < 1 ? 1 : currentPage;
                // Filters by the label's id, not its name.
                String labelName = currentLabel == null ? null : currentLabel.id;
                return InfoRepository.getInstance().loadArticlesByLabel(currentPage, newSize, labelName);
            }
        };
        infoAdapter.bindRecyclerView(mRecyclerView, true);
        infoAdapter.setSwipeRefreshLayout(mRefreshLayout);
        // Starts the first load as soon as the adapter is bound.
        infoAdapter.refresh();

        infoAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!MyApplication.getApp().isLogined()) {
                    // Without a login the tap opens the login screen instead of the detail screen.
                    LoginSelectActivity.start(InfoMoreActivity.this);
                } else {
                    Info info = infoAdapter.getItem(position);
                    InfoDetailActivity.startInfo(InfoMoreActivity.this, info, false);
                }
            }
        });
    }

    /**
     * The two requests are independent and may finish in either order; the previous ones are
     * disposed first.
     */
    private void loadLabels() {
        if (allLabelsSubscription != null) {
            allLabelsSubscription.dispose();
        }
        if (myLabelsSubscription != null) {
            myLabelsSubscription.dispose();
        }
        InfoRepository.getInstance().loadAllLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<InfoLabel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        allLabelsSubscription = d;
                    }

                    @Override
                    public void onNext(List<InfoLabel> labels) {
                        // The popup gives this list to both its browse list and its edit list.
                        labelPopup.updateLabels(labels);
                    }
                });

        InfoRepository.getInstance().loadMyLabels(UserCache.getAccountId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<InfoLabel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        myLabelsSubscription = d;
                    }

                    @Override
                    public void onNext(List<InfoLabel> labels) {
                        // checkCurrent true marks the label cached in UserCache.
                        labelPopup.setMyLabels(labels, true);
                    }
                });
    }

    /**
     * Builds label, separator, label, …, end cap. Example: 3 labels give L0, bg_2, L1, bg_2, L2,
     * bg_3. An empty list clears the layout and adds nothing.
     */
    private void fillLabelLayout(LinearLayout labelLayout, List<InfoLabel> labels) {
        if (labels == null) {
            // A null list returns before removeAllViews, leaving whatever views the holder already
            // had.
            return;
        }
        labelLayout.removeAllViews();
        int size = labels.size();

        // One end view, added once after the last label.
        ImageView endView = new ImageView(this);
        endView.setBackgroundResource(R.drawable.info_label_bg_3);

        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.info_activity_info_item_label_1, null);
            TextView labelContent = view.findViewById(R.id.label_content);
            labelContent.setText(labels.get(i).name);
            labelLayout.addView(view);

            // With one label, this case gives the same result as the last-index case below.
            if (size == 1) {
                labelLayout.addView(endView);
            } else {
                if (i == size - 1) {
                    labelLayout.addView(endView);
                } else {
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.drawable.info_label_bg_2);
                    labelLayout.addView(imageView);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * A title tap opens the label popup just below the toolbar.
     */
    @OnClick(R.id.info_more_title)
    void onClick() {
        labelPopup.showAsDropDown(mToolbar);
    }
}
