/*
 * Shows the career map detail for one industry and function pair, loading lazily once the view
 * exists, the fragment is visible to the user and no load has finished yet. The top ability list
 * is loaded first through CareerAbilityListAdapter. When it reports success (-1), the subject tabs
 * are built from its subject list, a child RecommendBookFragment is attached for the first
 * subject, and only then are the activity, competition and certificate lists fetched. When it
 * reports failure (-2), those three lists show empty views instead. The flags viewCreated,
 * userVisible and userRefreshed coordinate the two entry points, onViewCreated and
 * setUserVisibleHint.
 */
package cn.elrotia.vocation.careermap.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.SubjectTipDialog;
import cn.elrotia.vocation.careermap.adapter.CareerAbilityListAdapter;
import cn.elrotia.vocation.careermap.adapter.CareerActivityFirstAdapter;
import cn.elrotia.vocation.careermap.adapter.CareerQualificationAdapter;
import cn.elrotia.vocation.careermap.adapter.CareerSubjectTabAdapter;
import cn.elrotia.vocation.careermap.model.AdviceItem;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;
import cn.elrotia.vocation.careermap.model.QualificationItem;
import cn.elrotia.vocation.careermap.model.TargetGroup;
import cn.elrotia.vocation.careermap.service.CareerMapRepository;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：岗位地图
 */
public class CareerMapDetailFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; it stays null until the first view is
     * inflated.
     */
    private Unbinder unbinder;

    /**
     * Made visible by onDataLoaded when the ability adapter reports state -1.
     */
    @BindView(R.id.career_ability)
    LinearLayout career_ability;

    @BindView(R.id.career_ability_recycler)
    RecyclerView mAbilityRecyclerView;
    @BindView(R.id.career_subject_tab)
    RecyclerView mTabLayout;
    @BindView(R.id.career_book_tip)
    TextView career_book_tip;
    /**
     * Bound to the recommend-book view. The activity loader makes it visible whenever a response
     * arrives, even an empty one.
     */
    @BindView(R.id.career_recommend_book)
    LinearLayout career_task;

    /**
     * Made visible by the certificate loader only when the response holds at least one item.
     */
    @BindView(R.id.career_advice_cert)
    LinearLayout career_advice_cert;

    @BindView(R.id.career_cert_recycler)
    RecyclerView mCertRecyclerView;

    @BindView(R.id.career_cert_tip)
    TextView career_cert_tip;

    /**
     * Made visible by the competition loader only when the response holds at least one item.
     */
    @BindView(R.id.career_advice_competition)
    LinearLayout career_advice_competition;

    @BindView(R.id.career_competition_recycler)
    RecyclerView mCompetitionRecyclerView;

    @BindView(R.id.career_competition_tip)
    TextView career_competition_tip;

    /**
     * Rebuilt by each initRecyclerViews call. It stays null until then, so every use of it has to
     * wait for onViewCreated.
     */
    private CareerAbilityListAdapter careerAbilityAdapter;

    //实践超人
    @BindView(R.id.career_figure_recycler)
    RecyclerView mActivityRecyclerView;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Each of these holds an anonymous typed subclass created in initRecyclerViews. That method
     * must run before initSubjectTabs or onDataLoaded call refresh or showEmptyView on them.
     */
    private BaseListAdapter2 activityAdapter;
    private BaseListAdapter2 certAdapter;
    private BaseListAdapter2 competitionAdapter;

    /**
     * Created in initSubjectTabs; both the tab click listener and resetSubjectTabs use it.
     */
    private CareerSubjectTabAdapter subjectTabAdapter;

    /**
     * Replaced with a new instance on every successful load in initSubjectTabs. The tab listener
     * and resetSubjectTabs push subject ids into it.
     */
    private RecommendBookFragment recommendBookFragment;

    /**
     * A single dialog is created on the first tip click and reused for every later tip.
     */
    private SubjectTipDialog subjectTipDialog;

    /**
     * viewCreated and userVisible must both be true, and userRefreshed false, before a load
     * starts. userRefreshed becomes true through the ability adapter's data callback, and
     * onDestroyView clears it together with viewCreated.
     */
    private boolean viewCreated, userVisible, userRefreshed;

    /**
     * The ids are kept in fields and copied into the arguments Bundle, so they survive
     * recreation. A fragment created without newInstance keeps the empty defaults.
     */
    public static CareerMapDetailFragment newInstance(String industryId, String functionId) {
        CareerMapDetailFragment fragment = new CareerMapDetailFragment();
        // The arguments Bundle must be attached before the setters run, because each setter writes
        // its id into the Bundle only when arguments already exist.
        fragment.setArguments(new Bundle());
        fragment.setFunctionId(functionId);
        fragment.setIndustryId(industryId);
        return fragment;
    }

    private void initSubjectTabs() {

        // With a null or empty subject list, the method returns here. The tabs, the book fragment
        // and the three lower lists are then never loaded.
        final List<TargetGroup.TargetItem> subjects = getSubjectItems();
        if (subjects == null || subjects.size() == 0) {
            return;
        }
        // Marks the first subject on the shared list itself, so the first tab starts selected.
        subjects.get(0).selected = true;

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        mTabLayout.setLayoutManager(flexboxLayoutManager);
        subjectTabAdapter = new CareerSubjectTabAdapter(getContext());
        subjectTabAdapter.setData(subjects);

        subjectTabAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the tab that is already selected is ignored, so the book fragment is
                // not given the same id again.
                if (subjectTabAdapter.getItem(position).selected) {
                    return;
                }
                // The book fragment gets the new subject id before the tab selection and the tip
                // text change.
                recommendBookFragment.setSubjectId(subjectTabAdapter.getItem(position).targetId);
                subjectTabAdapter.selectTab(position);

                career_book_tip.setText(subjects.get(position).targetName + subjects.get(position).score + getString(R.string.career_book_foot));
            }

        });
        mTabLayout.setAdapter(subjectTabAdapter);

        // The tip is the subject name followed by its score and then the footer string. For
        // example, targetName "A" with score 80 gives "A80" followed by the footer text.
        career_book_tip.setText(subjects.get(0).targetName + subjects.get(0).score + getString(R.string.career_book_foot));

        // The first subject id is passed through arguments. replace() removes whatever book
        // fragment a previous successful load left in the container.
        recommendBookFragment = RecommendBookFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(RecommendBookFragment.SUBJECT_ID_KEY, subjects.get(0).targetId);
        recommendBookFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.career_subject_recommendBook, recommendBookFragment).commit();

        // The three lower lists are fetched only from here, so they load only after the ability
        // list has succeeded with at least one subject.
        activityAdapter.refresh();

        competitionAdapter.refresh();
        certAdapter.refresh();

    }

    private List<TargetGroup.TargetItem> getSubjectItems() {

        // Before initRecyclerViews has run, the adapter is null. A fresh empty list is returned
        // instead, which makes every caller return early.
        if (careerAbilityAdapter != null) {
            return careerAbilityAdapter.getSubjectList();
        }
        return new ArrayList<>();
    }

    /**
     * Runs on every onViewCreated and replaces all adapters from any earlier view. The ids must
     * already have been read from the arguments, because the ability adapter and every loader
     * capture them.
     */
    private void initRecyclerViews() {

        //顶部条目
        LinearLayoutManager topManager = new LinearLayoutManager(getContext());
        mAbilityRecyclerView.setLayoutManager(topManager);
        mAbilityRecyclerView.setHasFixedSize(true);
        mAbilityRecyclerView.setNestedScrollingEnabled(true);

        careerAbilityAdapter = new CareerAbilityListAdapter(getContext(), industryId, functionId);
        mAbilityRecyclerView.setAdapter(careerAbilityAdapter);
        careerAbilityAdapter.setSwipeRefreshLayout(mSwipeLayout);
        // onTipClick opens the shared subject tip dialog. onDataLoaded decides which sections
        // appear after the ability request finishes.
        careerAbilityAdapter.setTipListener(new CareerAbilityListAdapter.TipListener() {
            @Override
            public void onTipClick(String subjectId, String subjectName) {
                showSubjectTip(subjectId, subjectName);
            }

            @Override
            public void onDataLoaded(int state) {
                // -1：加载成功，-2：加载失败
                if (state == -1) {
                    // Success: the ability section is shown, and the tabs, book fragment and lower
                    // lists are started.
                    career_ability.setVisibility(View.VISIBLE);
                    initSubjectTabs();
                } else if (state == -2) {
                    // Failure: the tabs go back to the first subject and the lower lists show
                    // empty views without any request. Any other state value only stops the
                    // refresh spinner.
                    resetSubjectTabs();
                    activityAdapter.showEmptyView();
                    competitionAdapter.showEmptyView();
                    certAdapter.showEmptyView();
                }
                // The spinner stops for every reported state, not only -1 and -2.
                mSwipeLayout.setRefreshing(false);
            }
        });
        careerAbilityAdapter.setDataCallback(new OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Marks the data as loaded, so later visibility changes do not reload it until
                // onDestroyView clears the flag.
                userRefreshed = true;
            }
        });

        activityAdapter = new BaseListAdapter2<CareerMapInfo>(R.layout.item_career_figure) {

            @Override
            public void onBindItem(ListViewHolder holder, int position) {

                CareerMapInfo careerMapInfo = getItem(position);
                if (careerMapInfo == null) {

                    // An item that is null is skipped, leaving the holder's views untouched.
                    return;
                }
                List<CareerMapInfo.ActivityItem> activityItemList = careerMapInfo.activityList;

                // The nested list is hidden when activityList is null or empty. In that case the
                // new adapter below gets no data.
                holder.setVisible(R.id.career_activity_rv, activityItemList != null && activityItemList.size() > 0);
                // A new inner adapter is built on each bind, so a recycled holder never keeps the
                // previous item's adapter.
                CareerActivityFirstAdapter activityAdapter = new CareerActivityFirstAdapter();
                RecyclerView a_rv = (RecyclerView) holder.getView(R.id.career_activity_rv);
                // Nested scrolling is turned off so the inner list moves with the outer page
                // instead of scrolling on its own.
                a_rv.setNestedScrollingEnabled(false);
                if (careerMapInfo.activityList != null && careerMapInfo.activityList.size() > 0) {

                    activityAdapter.setData(careerMapInfo.activityList);
                }
                a_rv.setAdapter(activityAdapter);
                activityAdapter.setTipListener(new CareerActivityFirstAdapter.ActivityTipListener() {
                    @Override
                    public void onTipClick(String id) {
                        // An activity tip passes the activity id and uses a fixed title string in
                        // place of a subject name.
                        showSubjectTip(id, getString(R.string.career_activity_tip));
                    }
                });

                List<QualificationItem> qualificationList = careerMapInfo.qualificationList;

                // The qualification title and its list are shown or hidden together, based on the
                // same emptiness test.
                if (qualificationList != null && qualificationList.size() > 0) {
                    holder.setVisible(R.id.career_qualification_title_linear, true);
                    holder.setVisible(R.id.career_qualification_rv, true);

                } else {
                    holder.setVisible(R.id.career_qualification_title_linear, false);
                    holder.setVisible(R.id.career_qualification_rv, false);
                }
                BaseListAdapter2<QualificationItem> qualificationAdapter = new CareerQualificationAdapter();
                RecyclerView q_rv = (RecyclerView) holder.getView(R.id.career_qualification_rv);
                q_rv.setNestedScrollingEnabled(false);
                if (careerMapInfo.qualificationList != null && careerMapInfo.qualificationList.size() > 0) {
                    qualificationAdapter.setData(careerMapInfo.qualificationList);
                }
                q_rv.setAdapter(qualificationAdapter);

            }

            @Override
            public Observable<List<CareerMapInfo>> loadPage(int page, int limit) {
                // page and limit are ignored, and the whole list comes from one request. Because
                // the repository observes on the main thread, setData and the view change inside
                // doOnNext run there.
                return CareerMapRepository.getInstance().getActivities(industryId, functionId)
                        .doOnNext(new Consumer<List<CareerMapInfo>>() {
                            @Override
                            public void accept(List<CareerMapInfo> certItems) {
                                setData(certItems);
                                // Null checks are needed because the response can arrive after
                                // onDestroyView, when ButterKnife's unbind has cleared the bound
                                // fields.
                                if (null != career_task) {
                                    career_task.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .doOnError(error -> Log.e("doOnError", error.getMessage()));
            }
        };
        mActivityRecyclerView.setHasFixedSize(true);
        mActivityRecyclerView.setNestedScrollingEnabled(true);
        mActivityRecyclerView.setAdapter(activityAdapter);

        competitionAdapter = new BaseListAdapter2<AdviceItem>(R.layout.item_career_advice) {

            @Override
            public void onBindItem(ListViewHolder holder, int position) {

                // The divider is hidden only on the last row. For example, with 3 items, rows 0
                // and 1 show it and row 2 does not.
                holder.setVisible(R.id.career_advice_line, position != getData().size() - 1);

                AdviceItem item = getItem(position);
                if (item == null) {
                    return;
                }
                ConstraintLayout adviceContainer = (ConstraintLayout) holder.getView(R.id.career_advice_parent);
                adviceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click does nothing when articleId is empty. Otherwise it opens
                        // EssenceDetailActivity with the article id and item name.
                        if (item == null || TextUtils.isEmpty(item.articleId)) {
                            return;
                        }
                        EssenceDetailActivity.startFromShare(getActivity(), 1, item.articleId, item.name);
                    }
                });

                holder.setText(R.id.famous_title, getItem(position).name);
                ImageView famous_img = (ImageView) holder.getView(R.id.famous_img);
                // item.image is not passed; the row always shows the competition icon resource.
                UserViewHelper.getInstance().loadRoundedImageWithRing(famous_img.getContext(), famous_img, "", R.mipmap.ic_career_competition, 0);
            }

            @Override
            public Observable<List<AdviceItem>> loadPage(int page, int limit) {
                return CareerMapRepository.getInstance().getCompetitions(industryId, functionId)
                        .doOnNext(new Consumer<List<AdviceItem>>() {
                            @Override
                            public void accept(List<AdviceItem> adviceItemList) {
                                // The adapter data is replaced even when the response is empty. In
                                // that case the section's visibility and the tip text stay as they
                                // were.
                                setData(adviceItemList);
                                if (adviceItemList != null && adviceItemList.size() > 0) {
                                    if (null != career_advice_competition) {
                                        career_advice_competition.setVisibility(View.VISIBLE);
                                    }
                                    if (null != career_competition_tip) {
                                        // The tip comes from the first item's text only.
                                        // Concatenating with "" makes a null text display as
                                        // "null".
                                        career_competition_tip.setText("" + adviceItemList.get(0).text);
                                    }

                                }
                            }
                        })
                        .doOnError(error -> Log.e("doOnError", error.getMessage()));
            }
        };
        mCompetitionRecyclerView.setHasFixedSize(true);
        mCompetitionRecyclerView.setNestedScrollingEnabled(true);
        mCompetitionRecyclerView.setAdapter(competitionAdapter);

        // Works like the competition adapter but uses the certificate request, the certificate
        // icon, and the certificate section and tip.
        certAdapter = new BaseListAdapter2<AdviceItem>(R.layout.item_career_advice) {

            @Override
            public void onBindItem(ListViewHolder holder, int position) {

                holder.setVisible(R.id.career_advice_line, position != getData().size() - 1);

                AdviceItem item = getItem(position);
                if (item == null) {
                    return;
                }
                ConstraintLayout adviceContainer = (ConstraintLayout) holder.getView(R.id.career_advice_parent);
                adviceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item == null || TextUtils.isEmpty(item.articleId)) {
                            return;
                        }
                        EssenceDetailActivity.startFromShare(getActivity(), 1, item.articleId, item.name);
                    }
                });
                holder.setText(R.id.famous_title, getItem(position).name);
                ImageView famous_img = (ImageView) holder.getView(R.id.famous_img);
                UserViewHelper.getInstance().loadRoundedImageWithRing(famous_img.getContext(), famous_img, "", R.mipmap.ic_career_cert, 0);

            }

            @Override
            public Observable<List<AdviceItem>> loadPage(int page, int limit) {
                return CareerMapRepository.getInstance().getCerts(industryId, functionId)
                        .doOnNext(new Consumer<List<AdviceItem>>() {
                            @Override
                            public void accept(List<AdviceItem> certItemList) {
                                // An empty response still replaces the list, while the section and
                                // tip are left unchanged.
                                setData(certItemList);
                                if (certItemList != null && certItemList.size() > 0) {
                                    if (null != career_advice_cert) {
                                        career_advice_cert.setVisibility(View.VISIBLE);
                                    }

                                    if (null != career_cert_tip) {
                                        career_cert_tip.setText("" + certItemList.get(0).text);
                                    }
                                }
                            }
                        })
                        .doOnError(error -> Log.e("doOnError", error.getMessage()));
            }
        };
        mCertRecyclerView.setHasFixedSize(true);
        mCertRecyclerView.setNestedScrollingEnabled(true);
        mCertRecyclerView.setAdapter(certAdapter);

    }

    /**
     * Called on a failed load to put the tabs, the book fragment and the tip back on the first
     * subject. It returns early when there are no subjects.
     */
    private void resetSubjectTabs() {
        List<TargetGroup.TargetItem> subjects = getSubjectItems();
        if (subjects == null || subjects.size() == 0) {
            return;
        }
        subjects.get(0).selected = true;
        subjectTabAdapter.setData(subjects);
        recommendBookFragment.setSubjectId(subjects.get(0).targetId);
        career_book_tip.setText(subjects.get(0).targetName + subjects.get(0).score + getString(R.string.career_book_foot));
        subjectTabAdapter.selectTab(0);
    }

    /**
     * Reuses the one dialog and updates its content. show() is called only when the dialog is not
     * already added, because adding the same fragment twice makes the FragmentManager throw.
     */
    private void showSubjectTip(String id, String name) {
        if (subjectTipDialog == null) {
            subjectTipDialog = new SubjectTipDialog(id, name);
        } else {
            subjectTipDialog.update(id, name);
        }
        if (!subjectTipDialog.isAdded()) {
            subjectTipDialog.show(getChildFragmentManager(), "SubjectTipDialog");
        }
    }


    /**
     * Start empty and are overwritten by the setters or, in onCreateView, by the arguments.
     */
    private String industryId = "";
    private String functionId = "";

    /**
     * Updates the field always, but writes the Bundle only when arguments exist. newInstance
     * attaches them first, so its calls reach the Bundle.
     */
    public void setFunctionId(String functionId) {
        this.functionId = functionId;
        if (getArguments() != null) {
            getArguments().putString("functionId", functionId);
        }
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
        if (getArguments() != null) {
            getArguments().putString("industryId", industryId);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Values from the arguments win. A missing key falls back to the current field value, so
        // the ids survive recreation.
        if (getArguments() != null) {
            industryId = getArguments().getString("industryId", industryId);
            functionId = getArguments().getString("functionId", functionId);
        }
        View root = inflater.inflate(R.layout.fragment_career_map_detail, null);
        // Binding must happen here, before onViewCreated, because initRecyclerViews uses the bound
        // views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are cleared. That is why the loaders check them for
        // null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clearing both flags makes the next view creation start a full load again.
        viewCreated = false;
        userRefreshed = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Adapters must exist before the check below refreshes the ability adapter.
        initRecyclerViews();
        // Starts the load when the fragment was already visible before its view was created.
        if (viewCreated && userVisible && !userRefreshed) {
            careerAbilityAdapter.refresh();

            // The loading dialog closes after a fixed 700 ms, whatever the state of the requests.
            LoadingDialog.show(getContext(), R.string.progress_msg);
            mActivityRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss();
                }
            }, 700);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The visibility hint can arrive before the view exists. The viewCreated check keeps
        // careerAbilityAdapter, still null then, from being used. Whichever of the two hooks
        // completes the condition second starts the load.
        if (viewCreated && userVisible && !userRefreshed) {

            careerAbilityAdapter.refresh();

            LoadingDialog.show(getContext(), R.string.progress_msg);
            mActivityRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss();
                }
            }, 700);
        }
    }

}
