/*
 * Shows an association's introduction page from an AssociationDetail passed in the fragment
 * arguments. onCreateView reads the arguments and binds the views. onViewCreated then calls
 * initViews, which renders the introduction HTML in a WebView and builds the member adapter, and
 * after that adds spacing and refreshes the adapter. The adapter's loadPage emits at most the
 * first four members of the shared detail, so a later setDetail followed by a refresh shows the
 * new detail's members. Tapping "more" opens AssociationPeopleActivity with the association id,
 * but only after the login check passes.
 */
package cn.elrotia.vocation.association;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.model.AssociationDetail;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class AssociationIntroduceFragment extends LazyLoadFragment {

    @BindView(R.id.people_rl)
    RecyclerView peopleRl;
    @BindView(R.id.title_two_tv)
    TextView titleTwoTv;
    @BindView(R.id.department_tv)
    TextView departmentTv;
    @BindView(R.id.more_tv)
    TextView moreTv;
    @BindView(R.id.web_view)
    WebView web_view;
    private AssociationDetail detail;
    /**
     * Bundle key under which onCreateView reads the serialized AssociationDetail.
     */
    public final String detailKey = "AssociationDetailBeanInfo";
    private String associationId;
    private Unbinder unbinder;
    private BaseListAdapter2<AssociationDetail.Member> peopleAdapter;
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    /**
     * Wraps an HTML fragment in a full page whose viewport turns off user scaling and whose style
     * stretches images to the screen width and removes margins. For example, "<p>Hi</p>" becomes
     * "<html><head>…meta and style…</head><body><p>Hi</p></body></html>".
     */
    private String wrapInHtml(String body)
    {
        //设置body头和尾
        String css = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>";

        String embedHTML = "<html><head>" + css + "</head><body>" + body + "</body></html>";
        return embedHTML;
    }
    public AssociationIntroduceFragment() {
        // Required empty public constructor
    }

    public static AssociationIntroduceFragment newInstance() {
        AssociationIntroduceFragment fragment = new AssociationIntroduceFragment();
        return fragment;
    }
    /**
     * Needs detail to be set and the views to be bound, and it builds a new peopleAdapter on each
     * call. Both onViewCreated and setDetail rely on that adapter existing before they call
     * refresh.
     */
    private void initViews() {
        // A null or empty member list hides all four member widgets together. Otherwise the
        // department label shows the first member's department name.
        if (detail.saAssociationMemberDTOList != null && detail.saAssociationMemberDTOList.size() > 0) {
            departmentTv.setVisibility(View.VISIBLE);
            peopleRl.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.VISIBLE);
            titleTwoTv.setVisibility(View.VISIBLE);
            departmentTv.setText(detail.saAssociationMemberDTOList.get(0).departmentName);
        } else {
            departmentTv.setVisibility(View.GONE);
            peopleRl.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
            titleTwoTv.setVisibility(View.GONE);
        }

//介绍信息
        WebSettings webSettings = web_view.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Loads the wrapped introduction as inline HTML with a null base URL, so the page text
        // comes only from detail.introduction.
        web_view.loadDataWithBaseURL(null, wrapInHtml(detail.introduction), "text/html", "utf-8", null);

        peopleAdapter = new BaseListAdapter2<AssociationDetail.Member>(R.layout.association_info_people_item) {

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return super.getEmptyLayoutId(isError);
            }

            @Override
            public int getHeaderLayoutId(int index) {
                return super.getHeaderLayoutId(index);
            }

            @Override
            public void onBindHeader(ListViewHolder holder, int index) {
                super.onBindHeader(holder, index);
            }

            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int position) {
                super.onBindLoadMoreView(holder, position);
                // Shows the load-more spinner and text only when at least 10 items are loaded.
                // With 4 items, as loadPage emits at most, both stay hidden.
                if (peopleAdapter.getData().size() < 10) {
                    holder.setVisible(R.id.progress_view, false);
                    holder.setVisible(R.id.tv_content, false);
                } else {
                    holder.setVisible(R.id.progress_view, true);
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" footer text appears only from 20 loaded items upward. Below that
                // the text is cleared and hidden.
                if (peopleAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<AssociationDetail.Member> holder, int position) {
                AssociationDetail.Member item = holder.getItem();
                ImageView imgView = holder.getView(R.id.head_iv);
                // Reads the fields through getItem(position). The avatar is looked up by the
                // member's uid turned into a string.
                holder.setText(R.id.name_tv, getItem(position).name);
                holder.setText(R.id.position_tv, getItem(position).positionName);
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(getItem(position).uid), imgView);
            }

            @Override
            public Observable<List<AssociationDetail.Member>> loadPage(int page, int pageSize) {
                return Observable.create(new ObservableOnSubscribe<List<AssociationDetail.Member>>() {

                    @Override
                    public void subscribe(ObservableEmitter<List<AssociationDetail.Member>> emitter) throws Exception {
                        // Reads detail when the observable is subscribed, not when it is created,
                        // so refresh picks up whatever detail holds at that moment. A list of 7
                        // emits subList(0, 4), which is the first four members as a view over the
                        // original list.
                        if (detail.saAssociationMemberDTOList.size() > 4) {
                            emitter.onNext(detail.saAssociationMemberDTOList.subList(0, 4));
                        } else {
                            emitter.onNext(detail.saAssociationMemberDTOList);
                        }
                        emitter.onComplete();
                    }
                });
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getLoadingLayoutId(boolean loadEmpty) {
                return R.layout.recycler_default_loading;
            }

        };
        peopleAdapter.bindRecyclerView(peopleRl, true);
        peopleAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
    }

    private void loadMembersIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            peopleAdapter.refresh();
            dataLoaded=true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Requires non-null arguments carrying "association_id" and the serialized detail
            // under detailKey.
            associationId = getArguments().getString ("association_id");
            detail = (AssociationDetail) getArguments().getSerializable(detailKey);
        View inflate = inflater.inflate(R.layout.fragment_association_introduce, container, false);
        // Binding fills the @BindView fields and hooks more_tv to peopleClick. The Unbinder is
        // kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        if (web_view != null) {
            web_view.stopLoading();
            web_view.clearHistory();
            web_view.loadUrl("about:blank");
            web_view.pauseTimers();
            web_view = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks that the views exist. initViews must run before the refresh below because it
        // creates peopleAdapter.
        viewCreated = true;

        initViews();
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        int hGapMargin = (int) getResources().getDimension(R.dimen.dp_20);
        int hGapWidth = (int) getContext().getResources().getDimension(R.dimen.dp_9);

        SpaceItemDecoration itemSpaceDecoration = new SpaceItemDecoration(hGapMargin, 1, hGapWidth);
        peopleRl.addItemDecoration(itemSpaceDecoration);
        peopleAdapter.refresh();
    }


    @OnClick(R.id.more_tv)
    void peopleClick() {
        // Continues only when ensureLoggedIn returns true. detail.id is sent as the "id" extra,
        // which AssociationPeopleActivity reads as its association id.
        boolean out=LoginUtils.ensureLoggedIn(getContext());
        if (out){
            AssociationPeopleActivity.startActivity(getContext(),detail.id);

        }

    }


    /**
     * Replaces the shown detail, then rebuilds the views and the adapter through initViews and
     * reloads the members. It must only be called after onViewCreated, because initViews touches
     * the bound views.
     */
    public void setDetail(AssociationDetail detail) {
        this.detail=  detail;
        initViews();
        peopleAdapter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
