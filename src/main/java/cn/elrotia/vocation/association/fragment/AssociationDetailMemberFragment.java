/*
 * Lists an association's members in a paged, swipe-to-refresh list and opens a member's detail
 * dialog on tap. onViewCreated reads the association id and bean from the arguments, decides
 * whether the list or a hint layout is shown, then builds the adapter. The adapter's loadPage
 * fetches each page from AssociationRepository, updates the member count and the hint, and hands
 * the records to the list. An event bus subscription refreshes the list on certain Category
 * events. In onDestroyView the views are unbound and both that subscription and any pending detail
 * request are disposed.
 */
package cn.elrotia.vocation.association.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.association.util.AssociationKeys;
import cn.elrotia.vocation.association.widget.AssociationMemberDialog;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.jetbrains.annotations.NotNull;

public class AssociationDetailMemberFragment extends LazyLoadFragment {
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Created in setupList; the footer binder and the event handler both read it, so they depend
     * on setupList having run.
     */
    private BaseListAdapter2<ClubMember> adapter;
    private Unbinder unbinder;
    private String associationId;
    private AssociationItem associationBean;
    /**
     * True when there is no bean or the bean marks the member foreign; together with identityType
     * it decides whether the list may be shown.
     */
    private boolean isForeign;
    /**
     * Taken from the bean, or 4 when the bean is missing. With isForeign false, 4 is the one value
     * that keeps the hint in place of the list. It stays 0 if no arguments were given.
     */
    private int identityType ;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.custom_hint_layout)
    View hintLayout;
    @BindView(R.id.hint)
    TextView hitText;
    @BindView(R.id.img)
    ImageView hitImg;
    /**
     * Event bus subscription; it is replaced on each subscribeMemberEvents call and disposed in
     * onDestroyView.
     */
    private Disposable refreshDisposable;
    /**
     * Pending member-detail request, kept so onDestroyView can dispose it.
     */
    private Disposable detailDisposable;

    public static AssociationDetailMemberFragment newInstance() {
        AssociationDetailMemberFragment fragment = new AssociationDetailMemberFragment();
        return fragment;
    }

    public static AssociationDetailMemberFragment newInstance(Bundle bundle) {
        AssociationDetailMemberFragment fragment = new AssociationDetailMemberFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swip_recycle_layout_title, container, false);
        // Binding must happen here because onViewCreated uses hintLayout, hitText, hitImg and
        // mSwipeRefresh directly, without null checks.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Without this, a later Category event would refresh an adapter whose RecyclerView belongs
        // to the destroyed view.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        // A member detail still loading would open its dialog on a fragment no longer attached.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, associationId stays null, both flags keep their defaults, and the
        // hint and list keep the visibility they were inflated with.
        if (bundle != null) {
            associationId = bundle.getString(AssociationKeys.associationId);
            associationBean = (AssociationItem) bundle.getSerializable(AssociationKeys.associationBean);
            identityType=null==associationBean?4:associationBean.identityType;
            isForeign= null==associationBean || associationBean.memberIsForeign;
           // Example: a bean with identityType 4 and memberIsForeign false shows the hint and
           // hides the list. identityType 2, or a foreign member, shows the list. A missing bean
           // counts as foreign, so the list is shown.
           if (isForeign || identityType != 4) {
                hintLayout.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                hitText.setText(getString(R.string.association_member_1));
                hitImg.setImageResource(R.mipmap.ic_club_style);
                mSwipeRefresh.setVisibility(View.GONE);
            }
        }
        // setupList runs even when the hint is shown, so the first page is still requested and
        // titleRight still gets the member count.
        setupList();
        subscribeMemberEvents();
    }
    private void showMemberDetail(String userId) {
        // The loading dialog is closed only from onNext or onError below, so every request path
        // must reach one of them.
        LoadingDialog.show(getActivity(), R.string.api_loading);
        AssociationRepository.getInstance().fetchRecord(associationId,userId)
                .subscribe(new CommonSubscriber<ClubMember>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ClubMember member) {

                        LoadingDialog.dismiss();
                        // The detail dialog is shown through the child fragment manager, which
                        // ties it to this fragment rather than to the activity.
                        AssociationMemberDialog.newInstance(getActivity(),member)
                                .show(getChildFragmentManager(), "");

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Saved so onDestroyView can cancel a request that is still in flight.
                        detailDisposable = d;
                    }
                });
    }
    private void setupList() {
        adapter = new BaseListAdapter2<ClubMember>(R.layout.association_info_people_item_all) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean header) {
                super.onBindEmptyView(holder, header);
                holder.setText(R.id.empty_title, getString(R.string.association_all_empty_1));
                holder.setImageResource(R.id.study_circle_empty_image, R.drawable.ic_info_list_empty);

            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text appears only once at least 10 members are loaded. With 7
                // members the footer text is cleared and hidden; with 10 or more it reads
                // list_no_more.
                if (adapter.getData().size() >= 10) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);

                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                ClubMember item = getItem(position);

                ImageView imageView = (ImageView) holder.getView(R.id.head_iv);
                holder.setText(R.id.name_tv, item.userName);
                TextView textView = (TextView) holder.getView(R.id.identity_type);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
               // A shown position label sits to the tag's right, so the identity tag's right
               // margin shrinks to dp_4; without a label it gets dp_12. The params are reapplied
               // on every bind because rows are recycled.
               if (!TextUtils.isEmpty(item.position)) {
                    holder.setText(R.id.position_tv, item.position);
                    holder.setVisible(R.id.position_tv, true);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_4);

                } else {
                    holder.setVisible(R.id.position_tv, false);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_12);


                }
               textView.setLayoutParams(layoutParams);
                //这里才是判断角色身份的
                if (item.jurisdiction==1||item.jurisdiction==2) {
                    textView.setVisibility(View.VISIBLE);
                   // jurisdiction 1 shows association_department_7 on the fe3271 background and 2
                   // shows association_department_8 on 00d8da; any other value hides the tag.
                   if (item.jurisdiction==1) {
                        textView.setText(getString(R.string.association_department_7));
                        textView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                    } else {
                        textView.setText(getString(R.string.association_department_8));
                        textView.setBackground(getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
                    UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar), imageView);

            }

            @Override
            @SuppressLint("CheckResult")
            public Observable<List<ClubMember>> loadPage(int page, int pageSize) {
                // Page numbers below 1 are raised to 1, so a request for page 0 fetches page 1.
                // pageRecords takes pageSize before the page number.
                int finalPage = page < 1 ? 1 : page;
                return AssociationRepository.getInstance()
                        .pageRecords(associationId, pageSize,finalPage)
                        .map(new Function<Page<ClubMember>, List<ClubMember>>() {
                            @Override
                            public List<ClubMember> apply(@io.reactivex.annotations.NonNull Page<ClubMember> page) throws Exception {
                                // These views are null-checked because a page can arrive after
                                // onDestroyView has unbound them.
                                if (titleRight!=null){
                                    titleRight.setText(String.valueOf(page.total));
                                }
                                // A zero total swaps the list for the hint; a later load with
                                // members swaps it back, unless the list is not public to this user.
                                if (page.total ==0) {
                                    if(hintLayout!=null&&hitText!=null&&hitImg!=null&&mSwipeRefresh!=null) {
                                        hintLayout.setVisibility(View.VISIBLE);
                                        hitText.setText(getString(R.string.association_member_1));
                                        hitImg.setImageResource(R.mipmap.ic_club_style);
                                        mSwipeRefresh.setVisibility(View.GONE);
                                    }
                                } else if ((isForeign || identityType != 4) && hintLayout!=null&&mSwipeRefresh!=null) {
                                    hintLayout.setVisibility(View.GONE);
                                    mSwipeRefresh.setVisibility(View.VISIBLE);
                                }
                                // Only the records reach the adapter; total is used just for the
                                // count text and the hint.
                                return page.records;
                            }
                        });
            }

            @Override
            public int getFooterLayoutId() {

                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean header) {
                return R.layout.layout_study_circle_empty;
            }

        };

        // The list and swipe layout are attached before refresh so the first page has views to
        // fill.
        adapter.setLoadMoreEnabled(true);
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.refresh();
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Detail is requested only when ensureLoggedInAndOnline returns true; otherwise
                // the tap does nothing here.
                if (LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    //成员详情
                    ClubMember item = adapter.getItem(position);
                    showMemberDetail(item.userId);
                }

            }
        });
    }

    private void subscribeMemberEvents() {

        // Disposing any earlier subscription first keeps a single listener per fragment even when
        // the view is created again.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }

        // Events are delivered on the main thread, so adapter.refresh runs where views may be
        // touched.
        EventBus.getInstance()
                .toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(@NotNull Category value) {

                        // Any exception from reading the event or refreshing is printed and
                        // swallowed inside onNext, so one bad event does not end the subscription.
                        try {
                            int eventType = value.getType2();
                            // Only type2 values 11, 15, 16 and 17 trigger a reload; all other
                            // Category events are ignored.
                            if (11 == eventType ||
                                    15 == eventType ||
                                    16 == eventType ||
                                    17 == eventType
                            ) {
                                if (adapter != null) {
                                    adapter.refresh();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        refreshDisposable = d;
                    }
                });
    }
}
